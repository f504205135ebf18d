/*
 * Live charging screen. Two LiveData streams from ZHBatteryViewModel update the stored percent and
 * the connection flag, and after each update showState recomputes the state label from both values
 * plus the sticky battery status.
 */
package com.xw.powersave.hottest.ui.home

import android.os.BatteryManager
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.xw.powersave.hottest.R
import com.xw.powersave.hottest.bean.ZHBatteryChangeEvent
import com.xw.powersave.hottest.bean.ZHBatteryConnectEvent
import com.xw.powersave.hottest.ui.base.ZHBaseActivity
import com.xw.powersave.hottest.vm.ZHBatteryViewModel

/** Opened on plugging in: live percent, charging / full, voltage and temperature. */
class ZHChargingPowerActivity : ZHBaseActivity() {
    /**
     * Starts as true, so the label reads charging before any connect event arrives.
     */
    private var connected = true
    /**
     * Stays -1 until the first change event; events without a percent are ignored and leave every
     * label untouched.
     */
    private var percent = -1

    override fun setLayoutId(): Int = R.layout.zh_activity_charging_power

    override fun initView(savedInstanceState: Bundle?) {
        zhBackBar("充电")
        findViewById<TextView>(R.id.tv_close).setOnClickListener { finish() }
    }

    override fun initData() {
        val vm = ViewModelProviders.of(this).get(ZHBatteryViewModel::class.java)
        vm.getBatteryChangeLiveData().observe(this, Observer<ZHBatteryChangeEvent> { e ->
            percent = e.percent ?: return@Observer
            findViewById<TextView>(R.id.tv_percent).text = "$percent%"
            findViewById<TextView>(R.id.tv_voltage).text = "电压：${e.batteryVoltage}"
            findViewById<TextView>(R.id.tv_temp).text = "温度：${e.batteryTem}"
            showState()
        })
        vm.getBatteryConnectLiveData().observe(this, Observer<ZHBatteryConnectEvent> { e ->
            connected = e.isConnected
            showState()
        })
    }

    private fun showState() {
        // Full takes priority: 100 percent, or a full status in the broadcast, shows full even
        // after unplugging; otherwise the connection flag chooses charging or not charging.
        val full = percent >= 100 || zhBatteryIntent()?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ==
            BatteryManager.BATTERY_STATUS_FULL
        findViewById<TextView>(R.id.tv_state).text =
            if (full) "已充满" else if (connected) "充电中" else "未充电"
    }
}
