/*
 * Each test drives a screen the way a user reaches it. It starts MainActivity or ZHMeActivity,
 * clicks the entry view, checks which activity was started, then builds that activity from the
 * same intent. Results flow back by handing the saved intent to receiveResult on the launching
 * activity. Battery state, system settings, Bluetooth, preferences and a mock HTTP server are set
 * beforehand, so each test can check both the shown text and the side effects.
 */
package com.xw.powersave.hottest

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.BatteryManager.*
import android.os.Build
import android.provider.Settings.System.*
import android.webkit.WebView
import android.widget.*
import com.xw.powersave.hottest.ui.MainActivity
import com.xw.powersave.hottest.ui.home.*
import com.xw.powersave.hottest.ui.mine.*
import com.xw.powersave.hottest.ui.phonecool.ZHPhoneCoolingActivity
import com.xw.powersave.hottest.ui.web.ZHWebActivity
import com.xw.powersave.hottest.util.SJMmkvUtil
import okhttp3.mockwebserver.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivityManager
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The screens the first commit opens, each reached from where the app opens it. */
class ZHAddedScreensTest : ZHRobolectricTest() {
    /**
     * Intent of the most recent open, kept so a test can later deliver that screen's result to
     * MainActivity.
     */
    private lateinit var last: Intent

    /**
     * setup runs the activity through create, start, resume and becoming visible.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Clicks [id], checks it started T and launches T with that intent. */
    private inline fun <reified T : Activity> Activity.open(id: Int): T {
        click(findViewById(id))
        last = started(T::class.java)
        // The target is built with the very intent that was started, so it sees the same extras
        // the app passed.
        return Robolectric.buildActivity(T::class.java, last).setup().get()
    }

    /**
     * nextStartedActivity removes the intent from the queue, so successive calls check successive
     * starts.
     */
    private fun Activity.started(c: Class<*>) =
        shadowOf(this).nextStartedActivity.also { assertEquals(c.name, it.component!!.className) }
    private fun Activity.tv(id: Int) = findViewById<TextView>(id).text.toString()
    private fun bt() = shadowOf(BluetoothAdapter.getDefaultAdapter())
    /**
     * Reads a system setting, or -1 if it was never written, so "unset" can be told apart from 0.
     */
    private fun sys(k: String) = getInt(app.contentResolver, k, -1)

    @Test
    fun pluggingInOpensChargingScreen() {
        battery(50)
        val m = main()
        // MainActivity was started unplugged; a plugged event arriving while it runs must make it
        // start the charging screen.
        battery(50, BATTERY_PLUGGED_AC)
        val a = Robolectric.buildActivity(ZHChargingPowerActivity::class.java, m.started(ZHChargingPowerActivity::class.java)).setup().get()
        idle()
        assertEquals(listOf("50%", "充电中", "电压：4.01V", "温度：31.2℃"),
            listOf(R.id.tv_percent, R.id.tv_state, R.id.tv_voltage, R.id.tv_temp).map { a.tv(it) })
        // At 100% while still plugged, the state text changes to the full state.
        battery(100, BATTERY_PLUGGED_AC)
        assertEquals("已充满", a.tv(R.id.tv_state))
    }

    @Test
    fun chargingHistoryNewestFirstOrNone() {
        val m = main()
        // With no stored history, the list holds a single placeholder row.
        var box = m.open<ZHChargingHistoryActivity>(R.id.ll_history).findViewById<LinearLayout>(R.id.ll_history_list)
        assertEquals("暂无充电记录", (box.getChildAt(0) as TextView).text)
        // Two sessions in the view model's "start,startPercent,end,endPercent" format. The one
        // that started later must be listed first.
        SJMmkvUtil.set("charge_history", "1000,10,2000,40\n90000000,55,90100000,80\n")
        box = Robolectric.buildActivity(ZHChargingHistoryActivity::class.java).setup().get().findViewById(R.id.ll_history_list)
        assertEquals(2, box.childCount)
        assertTrue((box.getChildAt(0) as TextView).text.endsWith("55% → 80%"))
        assertTrue((box.getChildAt(1) as TextView).text.endsWith("10% → 40%"))
    }

    @Test
    fun phoneDetailShowsDeviceAndBattery() {
        // Its own sticky intent is sent so that the technology and health extras are present.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(EXTRA_TECHNOLOGY, "Li-ion")
            .putExtra(EXTRA_HEALTH, BATTERY_HEALTH_GOOD).putExtra(EXTRA_VOLTAGE, 4012).putExtra(EXTRA_TEMPERATURE, 312))
        val info = main().open<ZHPhoneDetailActivity>(R.id.ll_detail).tv(R.id.tv_phone_info)
        // Each expected piece is also the failure message, which names the missing part.
        listOf("${Build.BRAND} ${Build.MODEL}", "Android ${Build.VERSION.RELEASE}", "Li-ion", "良好", "4.01V", "31.2℃")
            .forEach { assertTrue(it, info.contains(it)) }
    }

    @Test
    fun batteryWarningOnBadHealthOrHeat() {
        battery(50)
        val a = main().open<ZHBatteryLifeWarnActivity>(R.id.rl_dcyj)
        assertEquals("电池健康：良好", a.tv(R.id.tv_health))
        assertEquals("电池温度：31.2℃", a.tv(R.id.tv_temp))
        assertFalse(a.tv(R.id.tv_warn).startsWith("警告"))
        // Cases are (health, temperature in tenths, warning expected). A dead battery warns at
        // 31.2℃. A good one warns at 40.0℃ but not at 39.9℃, so 40.0℃ counts as hot. Each case
        // rebuilds the screen after the new battery state.
        listOf(Triple(BATTERY_HEALTH_DEAD, 312, true), Triple(BATTERY_HEALTH_GOOD, 400, true),
            Triple(BATTERY_HEALTH_GOOD, 399, false)).forEach { (h, t, warn) ->
            battery(50, temp = t, health = h)
            val w = Robolectric.buildActivity(ZHBatteryLifeWarnActivity::class.java).setup().get().tv(R.id.tv_warn)
            assertEquals("$h $t", warn, w.startsWith("警告"))
        }
    }

    @Test
    fun anomalyCheckCountsAndOptimizes() {
        battery(50)
        val m = main()
        // Four abnormal conditions are set up: manual brightness, auto-rotation on, Bluetooth on,
        // and the stored "shock" flag. Together they give the expected count of 4.
        putInt(app.contentResolver, SCREEN_BRIGHTNESS_MODE, SCREEN_BRIGHTNESS_MODE_MANUAL)
        putInt(app.contentResolver, ACCELEROMETER_ROTATION, 1)
        bt().setEnabled(true)
        SJMmkvUtil.set("shock", true)
        val a = m.open<ZHOptimizeBatteryActivity>(R.id.rl_dcycjc)
        assertEquals("发现4项耗电异常", a.tv(R.id.tv_abnormal))
        click(a.findViewById(R.id.tv_optimize))
        // Optimizing switches brightness to automatic and turns rotation off. It also stores level
        // 4 and clears the three flags.
        assertEquals(listOf(SCREEN_BRIGHTNESS_MODE_AUTOMATIC, 0), listOf(sys(SCREEN_BRIGHTNESS_MODE), sys(ACCELEROMETER_ROTATION)))
        assertEquals(listOf(4, false, false, false), listOf(SJMmkvUtil.getInt("light_level"), SJMmkvUtil.getBoolean("shock"),
            SJMmkvUtil.getBoolean("bluetooth"), SJMmkvUtil.getBoolean("screen_rotation")))
        a.started(ZHOptFinishActivity::class.java)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertTrue(a.isFinishing)
        // Delivering the result to MainActivity must update the first image's drawable level to
        // the stored 4.
        shadowOf(m).receiveResult(last, Activity.RESULT_OK, null)
        idle()
        assertEquals(4, m.findViewById<ImageView>(R.id.image_1).drawable.level)
        // A fresh scan after optimizing finds nothing.
        val again = Robolectric.buildActivity(ZHOptimizeBatteryActivity::class.java).setup().get()
        assertEquals("发现0项耗电异常", again.tv(R.id.tv_abnormal))
    }

    @Test
    fun customModeSavesAppliesAndSelectsMode1() {
        val m = main()
        // A tab is selected on MainActivity first, so that the mode entry ll_mode1 can be clicked.
        click(m.findViewById(R.id.ll_one))
        for (level in 0..4) {
            val a = m.open<ZHModeCustomActivity>(R.id.ll_mode1)
            a.findViewById<SeekBar>(R.id.sb_light).progress = level
            listOf(R.id.cb_shock, R.id.cb_bluetooth, R.id.cb_rotation).forEach { a.findViewById<CheckBox>(it).isChecked = true }
            click(a.findViewById(R.id.tv_save))
            assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
            assertTrue(a.isFinishing)
            assertEquals(level, SJMmkvUtil.getInt("light_level"))
            // Level 4 means automatic brightness. Levels 0 to 3 set manual brightness
            // (level+1)*64-1, which gives 63, 127, 191 and 255.
            if (level == 4) assertEquals(SCREEN_BRIGHTNESS_MODE_AUTOMATIC, sys(SCREEN_BRIGHTNESS_MODE))
            else assertEquals(listOf(SCREEN_BRIGHTNESS_MODE_MANUAL, (level + 1) * 64 - 1), listOf(sys(SCREEN_BRIGHTNESS_MODE), sys(SCREEN_BRIGHTNESS)))
        }
        assertTrue(SJMmkvUtil.getBoolean("shock") && SJMmkvUtil.getBoolean("bluetooth") && SJMmkvUtil.getBoolean("screen_rotation"))
        assertEquals(1, sys(ACCELEROMETER_ROTATION))
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled)
        // last holds the intent from the final loop round. Its result must set mode_type to 1 and
        // select only the first mode image.
        shadowOf(m).receiveResult(last, Activity.RESULT_OK, null)
        idle()
        assertEquals(1, SJMmkvUtil.getInt("mode_type"))
        assertEquals(listOf(true, false, false, false), listOf(R.id.image_mode1, R.id.image_mode2, R.id.image_mode3, R.id.image_mode4)
            .map { m.findViewById<ImageView>(it).isSelected })
    }

    @Test
    fun coolingShowsTemperatureAndCoolsDown() {
        // 365 tenths of a degree must show as 36.5℃ on the main tab and on the cooling screen.
        battery(50, temp = 365)
        val m = main()
        click(m.findViewById(R.id.ll_three))
        assertEquals("电池温度：36.5℃", m.tv(R.id.tv_cool_tem))
        // Installing one other package gives exactly one app to clear.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.other.app" })
        val a = m.open<ZHPhoneCoolingActivity>(R.id.rl_wdgj)
        idle()
        assertEquals("电池温度：36.5℃", a.tv(R.id.tv_cool_tem))
        click(a.findViewById(R.id.tv_cool_down))
        val am = shadowOf(app.getSystemService(android.app.ActivityManager::class.java)) as ShadowActivityManager
        // ShadowActivityManager records the package last passed to killBackgroundProcesses. The
        // toast reports a count of 1.
        assertEquals("com.other.app", am.backgroundPackage)
        assertEquals("已清理1个后台应用", ShadowToast.getTextOfLatestToast())
        a.started(ZHOptFinishActivity::class.java)
    }

    @Test
    fun aboutFeedbackAndPages() {
        val me = Robolectric.buildActivity(ZHMeActivity::class.java).setup().get()
        val about = me.open<ZHAboutUsActivity>(R.id.rl_gywm)
        // innerText gathers the visible text of the whole about page, which must include the app
        // name and version 1.0.0.
        assertTrue(shadowOf(about.window.decorView).innerText().let { it.contains("省电助手") && it.contains("1.0.0") })
        for ((id, key, title) in listOf(Triple(R.id.rl_invite1, "user_agreement", "用户协议"), Triple(R.id.rl_ys, "privacy_agreement", "隐私政策"))) {
            val w = me.open<ZHWebActivity>(id)
            assertEquals(title, w.tv(R.id.tv_com_title))
            assertEquals("file:///android_asset/$key.html", shadowOf(w.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
            // Opening the asset throws if the page file is missing from assets.
            app.assets.open("$key.html").close()
        }
        val s = server()
        val f = me.open<ZHFeedbackActivity>(R.id.rl_yjfk)
        click(f.findViewById(R.id.tv_submit))
        // With empty content the screen only shows a toast and sends nothing.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        // From here on, every request gets a 200 envelope.
        s.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody("""{"code":200,"message":"ok","data":"id"}""")
        }
        f.findViewById<EditText>(R.id.et_content).setText("很好用")
        f.findViewById<EditText>(R.id.et_contact).setText("qq123")
        click(f.findViewById(R.id.tv_submit))
        assertTrue(waitFor { f.isFinishing })
        // takeRequest with a zero timeout returns null once no request is queued, which ends the
        // sequence. single then demands exactly one feedback request.
        val r = generateSequence { s.takeRequest(0, TimeUnit.SECONDS) }.single { it.path == "/feedback/add" }
        assertTrue(r.body.readUtf8().let { it.contains("很好用") && it.contains("qq123") })
    }
}
