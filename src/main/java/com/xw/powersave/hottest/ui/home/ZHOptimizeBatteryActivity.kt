/*
 * Battery optimization screen. initData counts how many of four drains are on. The optimize button
 * switches them to their saving values, stores the same keys that ZHModeCustomActivity uses, opens
 * ZHOptFinishActivity and finishes with RESULT_OK.
 */
package com.xw.powersave.hottest.ui.home

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView
import com.xw.powersave.hottest.R
import com.xw.powersave.hottest.ui.base.ZHBaseActivity
import com.xw.powersave.hottest.util.SJMmkvUtil
import com.xw.powersave.hottest.util.SJRxUtils

/** Counts the settings that drain the battery and switches them to the saving values. */
class ZHOptimizeBatteryActivity : ZHBaseActivity() {
    override fun setLayoutId(): Int = R.layout.zh_activity_optimize_battery

    override fun initView(savedInstanceState: Bundle?) {
        zhBackBar("电池优化")
        SJRxUtils.doubleClick(findViewById(R.id.tv_optimize), object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                optimize()
            }
        })
    }

    override fun initData() {
        // The checks are manual brightness, Bluetooth on, auto-rotate on and the stored vibration
        // flag; each true one adds one, so the count runs from 0 to 4, and a Bluetooth error
        // counts as off.
        val count = listOf(
            Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0) ==
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
            runCatching { BluetoothAdapter.getDefaultAdapter()?.isEnabled == true }.getOrDefault(false),
            Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1,
            SJMmkvUtil.getBoolean("shock")
        ).count { it }
        findViewById<TextView>(R.id.tv_abnormal).text = "发现${count}项耗电异常"
    }

    /** Switches off each counted drain as the mode code does, stores the flags, then the finish screen. */
    private fun optimize() {
        // Needs the modify-system-settings permission; a SecurityException here stops every step
        // after it.
        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
            Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
        Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
        try {
            BluetoothAdapter.getDefaultAdapter()?.disable()
        } catch (e: Exception) {
        }
        // Level 4 is the automatic-brightness level that ZHModeCustomActivity reads back, which
        // keeps both screens in step.
        SJMmkvUtil.set("light_level", 4)
        SJMmkvUtil.set("shock", false)
        SJMmkvUtil.set("bluetooth", false)
        SJMmkvUtil.set("screen_rotation", false)
        startActivity(Intent(this, ZHOptFinishActivity::class.java))
        setResult(Activity.RESULT_OK)
        finish()
    }
}
