/*
 * Builds a single text block from Build fields, the screen size in pixels and the sticky battery
 * broadcast, joined with line breaks.
 */
package com.xw.powersave.hottest.ui.home

import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import com.xw.powersave.hottest.R
import com.xw.powersave.hottest.ui.base.ZHBaseActivity

/** Phone and battery facts, one line each. */
class ZHPhoneDetailActivity : ZHBaseActivity() {
    override fun setLayoutId(): Int = R.layout.zh_activity_phone_detail

    override fun initView(savedInstanceState: Bundle?) {
        zhBackBar("手机详情")
    }

    override fun initData() {
        // Without the broadcast, every battery line shows a dash.
        val i = zhBatteryIntent()
        // Width and height follow the current orientation.
        val dm = resources.displayMetrics
        // Voltage arrives in millivolts and temperature in tenths of a degree, so 4200 shows as
        // 4.20V and 315 as 31.5℃.
        findViewById<TextView>(R.id.tv_phone_info).text = listOf(
            "品牌型号：${Build.BRAND} ${Build.MODEL}",
            "安卓版本：Android ${Build.VERSION.RELEASE}",
            "屏幕尺寸：${dm.widthPixels} x ${dm.heightPixels}",
            "电池技术：" + (i?.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY) ?: "-"),
            "电池健康：" + (i?.let { zhHealthText(it.getIntExtra(BatteryManager.EXTRA_HEALTH, 0)) } ?: "-"),
            "电池电压：" + (i?.let { "%.2fV".format(it.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000f) } ?: "-"),
            "电池温度：" + (i?.let { "%.1f℃".format(it.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f) } ?: "-")
        ).joinToString("\n")
    }
}
