/*
 * The receiver is registered on the Application in init and unregistered in onCleared, so it lives
 * as long as the view model. ACTION_BATTERY_CHANGED is sticky, so registering delivers the current
 * battery state at once. Each broadcast posts a change event, updates the charging session, then
 * posts the plug state.
 */
package com.xw.powersave.hottest.vm

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.xw.powersave.hottest.bean.ZHBatteryChangeEvent
import com.xw.powersave.hottest.bean.ZHBatteryConnectEvent
import com.xw.powersave.hottest.util.SJMmkvUtil

/**
 * Turns ACTION_BATTERY_CHANGED into battery figures and plug state, and records each charging
 * session in "charge_history" (one line `start,startPercent,end,endPercent` per session).
 */
class ZHBatteryViewModel(application: Application) : AndroidViewModel(application) {

    private val batteryChangeLiveData = MutableLiveData<ZHBatteryChangeEvent>()
    private val batteryConnectLiveData = MutableLiveData<ZHBatteryConnectEvent>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
            // Scales the level to 0–100, so level 38 of scale 50 gives 76. A scale of 0 or below
            // falls back to the raw level.
            val percent = if (scale > 0) level * 100 / scale else level
            batteryChangeLiveData.postValue(ZHBatteryChangeEvent().apply {
                this.percent = percent
                // The extras arrive in millivolts and in tenths of a degree, so 4012 becomes
                // "4.01V" and 312 becomes "31.2℃".
                batteryVoltage = String.format("%.2fV", intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000f)
                batteryTem = String.format("%.1f℃", intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f)
            })
            // Any nonzero plug type counts as connected.
            val isConnected = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
            // The session is written before the connect event is posted.
            recordSession(isConnected, percent)
            batteryConnectLiveData.postValue(ZHBatteryConnectEvent().apply { this.isConnected = isConnected })
        }
    }

    init {
        application.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }

    fun getBatteryChangeLiveData(): LiveData<ZHBatteryChangeEvent> = batteryChangeLiveData

    fun getBatteryConnectLiveData(): LiveData<ZHBatteryConnectEvent> = batteryConnectLiveData

    /** Opens a session on plugging in and closes it on unplugging; "charge_start" holds the open one. */
    private fun recordSession(isConnected: Boolean, percent: Int) {
        val start = SJMmkvUtil.getString("charge_start")
        // An empty "charge_start" means no session is open, so repeated plugged events don't
        // restart one and repeated unplugged events append nothing. For example, plugging in at
        // 40% stores "T1,40"; unplugging at 55% appends "T1,40,T2,55" and a newline, then empties
        // "charge_start".
        if (isConnected && start.isEmpty()) {
            SJMmkvUtil.set("charge_start", "${System.currentTimeMillis()},$percent")
        } else if (!isConnected && start.isNotEmpty()) {
            SJMmkvUtil.set("charge_history", SJMmkvUtil.getString("charge_history") + "$start,${System.currentTimeMillis()},$percent\n")
            SJMmkvUtil.set("charge_start", "")
        }
    }

    override fun onCleared() {
        getApplication<Application>().unregisterReceiver(receiver)
        super.onCleared()
    }
}
