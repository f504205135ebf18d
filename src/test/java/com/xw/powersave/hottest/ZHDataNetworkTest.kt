/*
 * Tests of the data path: the update check, feedback posting, battery parsing and version
 * comparison. A mock server answers in the app's envelope format. Waits are tied to the view
 * model's coroutines rather than fixed sleeps, so each assertion runs only after the network work
 * is over.
 */
package com.xw.powersave.hottest

import android.os.BatteryManager
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.xw.powersave.hottest.bean.ZHFeedbackBean
import com.xw.powersave.hottest.dlog.ZHNewVersionDialog
import com.xw.powersave.hottest.ui.MainActivity
import com.xw.powersave.hottest.ui.home.ZHHomeFragmentNew
import com.xw.powersave.hottest.util.SJAppSizeUtils
import com.xw.powersave.hottest.util.SJMmkvUtil
import com.xw.powersave.hottest.vm.ZHBatteryViewModel
import com.xw.powersave.hottest.vm.ZHFeedbackViewModel
import kotlinx.coroutines.job
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.*
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class ZHDataNetworkTest : ZHRobolectricTest() {

    /**
     * Wraps data in the envelope the app parses. data is raw JSON, so text must be passed already
     * quoted.
     */
    private fun answer(code: Int, data: String) = MockResponse().setBody("""{"code":$code,"message":"m","data":$data}""")

    /** Waits until the view model's requests are over. */
    private fun settle(vm: ViewModel) = assertTrue(waitFor { vm.viewModelScope.coroutineContext.job.children.none() })

    private fun startHome(): ZHHomeFragmentNew {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            .supportFragmentManager.fragments.filterIsInstance<ZHHomeFragmentNew>().single()
        settle(home.mViewModel)
        return home
    }

    @Test
    fun updateCheckAtStartShowsDialog() {
        val s = server()
        // configValue is itself JSON encoded as a string. Version 9.9.9 is newer than the app's
        // 1.0.0, so the dialog is expected.
        s.enqueue(answer(200, """{"configValue":"{\"versionId\":\"9.9.9\",\"versionBody\":\"b\",\"downloadUrl\":\"http://127.0.0.1:8089/x.apk\"}","status":1}"""))
        startHome()
        val r = s.takeRequest()
        assertEquals("/config/get", r.path)
        assertEquals("official", r.getHeader("channel"))
        assertEquals("1.0.0", r.getHeader("versionName"))
        assertTrue(r.body.readUtf8().contains("\"configKey\":\"version_message_info\""))
        val d = ShadowDialog.getLatestDialog() as ZHNewVersionDialog
        assertTrue(d.isShowing)
        assertEquals("V9.9.9", d.findViewById<TextView>(R.id.tv_new_version).text)
    }

    @Test
    fun updateCheckErrorOrServerDownShowsNothing() {
        val s = server()
        // An error code yields no published value, and only the one request is made.
        s.enqueue(answer(500, "null"))
        assertNull(startHome().mViewModel.versionLiveData.value)
        assertEquals(1, s.requestCount)
        // With the server down, the request fails at the connection. The thread's handler is
        // swapped to catch any exception that escapes, then restored before the checks.
        s.shutdown()
        val t = Thread.currentThread()
        val h = t.uncaughtExceptionHandler
        var crash: Throwable? = null
        t.setUncaughtExceptionHandler { _, e -> crash = e }
        assertNull(startHome().mViewModel.versionLiveData.value)
        t.uncaughtExceptionHandler = h
        assertNull(crash)
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
    }

    @Test
    fun feedbackResultOnlyOn200() {
        val s = server()
        // Answers are served in order: the first request gets 200 with "id7", the second gets 400.
        s.enqueue(answer(200, "\"id7\""))
        s.enqueue(answer(400, "null"))
        val bean = ZHFeedbackBean().apply { content = "too hot"; contact = "q" }
        val ok = GlobalContext.get().get<ZHFeedbackViewModel>()
        ok.getFeedback(bean)
        settle(ok)
        assertEquals("id7", ok.result.value)
        val r = s.takeRequest()
        assertEquals("/feedback/add", r.path)
        assertTrue(r.body.readUtf8().contains("\"content\":\"too hot\""))
        val bad = GlobalContext.get().get<ZHFeedbackViewModel>()
        bad.getFeedback(bean)
        settle(bad)
        assertEquals(2, s.requestCount)
        // A non-200 answer leaves result unset even though the request was made.
        assertNull(bad.result.value)
    }

    @Test
    fun batteryEventsAndChargingSession() {
        // The view model is built before the broadcast so that its receiver is registered when the
        // event arrives.
        val vm = ZHBatteryViewModel(app)
        battery(40, BatteryManager.BATTERY_PLUGGED_AC)
        val e = vm.getBatteryChangeLiveData().value!!
        assertEquals(listOf<Any?>(40, "4.01V", "31.2℃"), listOf(e.percent, e.batteryVoltage, e.batteryTem))
        assertTrue(vm.getBatteryConnectLiveData().value!!.isConnected)
        // Unplugging at 55% closes the session opened at 40%, leaving exactly one history line.
        battery(55)
        assertFalse(vm.getBatteryConnectLiveData().value!!.isConnected)
        val lines = SJMmkvUtil.getString("charge_history").trim().lines()
        assertEquals(1, lines.size)
        val p = lines[0].split(",")
        assertEquals(listOf("40", "55"), listOf(p[1], p[3]))
        // Fields 1 and 3 are the start and end percents. Fields 0 and 2 are times, so the start
        // must not be after the end.
        assertTrue(p[0].toLong() <= p[2].toLong())
    }

    @Test
    fun isUpdataComparesPartsAsNumbers() {
        // Keys are (local, remote) pairs. "1.9" against "1.10" shows the parts compared as numbers
        // (9 < 10). "1.0.0" against "1.0" shows a missing part counted as 0, which makes them
        // equal and not newer.
        mapOf("1.0.0" to "1.0.1" to true, "1.2.0" to "1.1.9" to false, "1.0.0" to "1.0.0" to false,
            "1.0" to "1.0.1" to true, "1.0.0" to "1.0" to false, "1.9" to "1.10" to true, "1.10" to "1.9" to false)
            .forEach { (v, newer) -> assertEquals("$v", newer, SJAppSizeUtils.isUpdata(v.first, v.second)) }
    }
}
