/*
 * Custom power mode screen. initData loads the last saved brightness level and three switches from
 * SJMmkvUtil. The save button writes brightness and auto-rotate to the system settings, turns
 * Bluetooth on or off, stores all four values and finishes with RESULT_OK.
 */
package com.xw.powersave.hottest.ui.home

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.provider.Settings
import android.widget.CheckBox
import android.widget.SeekBar
import com.xw.powersave.hottest.R
import com.xw.powersave.hottest.ui.base.ZHBaseActivity
import com.xw.powersave.hottest.util.SJMmkvUtil
import com.xw.powersave.hottest.util.SJRxUtils

/** Custom mode: brightness level, vibration, Bluetooth and auto-rotate, applied on save. */
class ZHModeCustomActivity : ZHBaseActivity() {
    private lateinit var sbLight: SeekBar
    private lateinit var cbShock: CheckBox
    private lateinit var cbBluetooth: CheckBox
    private lateinit var cbRotation: CheckBox

    override fun setLayoutId(): Int = R.layout.zh_activity_mode_custom

    override fun initView(savedInstanceState: Bundle?) {
        zhBackBar("自定义模式")
        sbLight = findViewById(R.id.sb_light)
        cbShock = findViewById(R.id.cb_shock)
        cbBluetooth = findViewById(R.id.cb_bluetooth)
        cbRotation = findViewById(R.id.cb_rotation)
        SJRxUtils.doubleClick(findViewById(R.id.tv_save), object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                save()
            }
        })
    }

    override fun initData() {
        sbLight.progress = SJMmkvUtil.getInt("light_level")
        cbShock.isChecked = SJMmkvUtil.getBoolean("shock")
        cbBluetooth.isChecked = SJMmkvUtil.getBoolean("bluetooth")
        cbRotation.isChecked = SJMmkvUtil.getBoolean("screen_rotation")
    }

    private fun save() {
        val level = sbLight.progress
        // Writing Settings.System needs the modify-system-settings permission; without it putInt
        // throws SecurityException, and nothing after it runs, including storing the values.
        applyBrightness(level)
        Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION,
            if (cbRotation.isChecked) 1 else 0)
        // A failure to toggle Bluetooth is caught and ignored, so the values are still stored and
        // the screen still closes.
        try {
            // The adapter is null on devices without Bluetooth, so nothing is toggled there.
            val adapter = BluetoothAdapter.getDefaultAdapter()
            if (cbBluetooth.isChecked) adapter?.enable() else adapter?.disable()
        } catch (e: Exception) {
        }
        // These keys are the same ones that ZHOptimizeBatteryActivity counts and overwrites.
        SJMmkvUtil.set("light_level", level)
        SJMmkvUtil.set("shock", cbShock.isChecked)
        SJMmkvUtil.set("bluetooth", cbBluetooth.isChecked)
        SJMmkvUtil.set("screen_rotation", cbRotation.isChecked)
        setResult(Activity.RESULT_OK)
        finish()
    }

    /** Level 4: automatic brightness; 0..3: manual brightness 63, 127, 191, 255. */
    private fun applyBrightness(level: Int) {
        if (level == 4) {
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
        } else {
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
            // Manual mode is set first so that the value takes effect; for example, level 1 gives
            // (1 + 1) * 64 - 1 = 127.
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, (level + 1) * 64 - 1)
        }
    }
}
