/*
 * Reads the sticky battery broadcast once and shows health, temperature and a warning line colored
 * red or green. zhBatteryIntent and zhHealthText are shared with the other battery screens.
 */
package com.xw.powersave.hottest.ui.home

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Bundle
import android.widget.TextView
import com.xw.powersave.hottest.R
import com.xw.powersave.hottest.ui.base.ZHBaseActivity

/** The sticky ACTION_BATTERY_CHANGED intent, or null. */
fun Context.zhBatteryIntent(): Intent? =
    registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

/**
 * Codes not listed here, such as the 0 used when the health extra is missing, give the unknown
 * label.
 */
fun zhHealthText(health: Int): String = when (health) {
    BatteryManager.BATTERY_HEALTH_GOOD -> "良好"
    BatteryManager.BATTERY_HEALTH_OVERHEAT -> "过热"
    BatteryManager.BATTERY_HEALTH_DEAD -> "损坏"
    BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> "电压过高"
    BatteryManager.BATTERY_HEALTH_COLD -> "过冷"
    else -> "未知"
}

/** Battery health and temperature, warning when health is not good or it is 40℃ or hotter. */
class ZHBatteryLifeWarnActivity : ZHBaseActivity() {
    override fun setLayoutId(): Int = R.layout.zh_activity_battery_life_warn

    override fun initView(savedInstanceState: Bundle?) {
        zhBackBar("电池寿命预警")
    }

    override fun initData() {
        val i = zhBatteryIntent()
        val health = i?.getIntExtra(BatteryManager.EXTRA_HEALTH, 0) ?: 0
        // The extra is in tenths of a degree, so 315 becomes 31.5.
        val temp = (i?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0) / 10f
        findViewById<TextView>(R.id.tv_health).text =
            "电池健康：" + if (i == null) "-" else zhHealthText(health)
        findViewById<TextView>(R.id.tv_temp).text =
            "电池温度：" + if (i == null) "-" else "%.1f℃".format(temp)
        // No broadcast means no warning; good health at 40.0 still warns, while 39.9 does not.
        val warn = i != null && (health != BatteryManager.BATTERY_HEALTH_GOOD || temp >= 40f)
        findViewById<TextView>(R.id.tv_warn).apply {
            text = when {
                i == null -> "暂无电池信息"
                warn -> "警告：电池健康异常或温度过高，请停止充电并让手机降温"
                else -> "电池状态良好，请放心使用"
            }
            // Red marks a warning; green is used otherwise, including when no battery data is
            // available.
            setTextColor(if (warn) 0xFFD32F2F.toInt() else 0xFF2E7D32.toInt())
        }
    }
}
