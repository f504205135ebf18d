/*
 * Drives the app's main screens under Robolectric and checks what users see and what gets written
 * to system settings and the SJMmkvUtil store. Each test launches a real activity, clicks through
 * the base class's click(), which first moves the main looper clock, and then reads views,
 * fragments, started intents, toasts and dialogs through the Robolectric shadows. Battery state
 * comes from sticky broadcasts sent with battery(). Version checks are answered by a
 * MockWebServer. The small helpers at the top read the current fragment view, the text and image
 * views, and the Settings.System values.
 */
package com.xw.powersave.hottest

import android.app.Activity
import android.app.Dialog
import android.os.BatteryManager
import android.os.Looper
import android.provider.Settings
import android.provider.Settings.System.ACCELEROMETER_ROTATION
import android.provider.Settings.System.SCREEN_BRIGHTNESS
import android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xw.powersave.hottest.config.DisplayConfig
import com.xw.powersave.hottest.dlog.*
import com.xw.powersave.hottest.ui.MainActivity
import com.xw.powersave.hottest.ui.home.*
import com.xw.powersave.hottest.ui.mine.*
import com.xw.powersave.hottest.ui.phonecool.ZHPhoneCoolingFragment
import com.xw.powersave.hottest.ui.web.ZHWebActivity
import com.xw.powersave.hottest.util.SJMmkvUtil
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The main tabs, home panel and toggles, mode tab, settings screen and finish page. */
class ZHMainScreensTest : ZHRobolectricTest() {
    /**
     * setup() takes the activity through create, start and resume; the idle() that follows runs
     * any work it posted to the main looper before the test reads views.
     */
    private fun <T : Activity> launch(c: Class<T>): T = Robolectric.buildActivity(c).setup().get().also { idle() }
    private fun main() = launch(MainActivity::class.java)
    /**
     * first() throws if no ZHHomeFragmentNew is attached, so it is only valid while the home tab's
     * fragment exists.
     */
    private fun MainActivity.home() = supportFragmentManager.fragments.first { it is ZHHomeFragmentNew }.requireView()
    private fun View.tv(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.img(id: Int) = findViewById<ImageView>(id)
    /**
     * Returns -1 when the setting was never written, so "untouched" can be told apart from 0.
     */
    private fun sys(name: String) = Settings.System.getInt(app.contentResolver, name, -1)
    private fun put(name: String, v: Int) = Settings.System.putInt(app.contentResolver, name, v)
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity
    /**
     * Takes the most recently shown dialog of type T that is still open; it throws if none is
     * showing.
     */
    private inline fun <reified T : Dialog> dialog() = ShadowDialog.getShownDialogs().last { it is T && it.isShowing } as T

    @Test
    fun startSwitchesTabsOpensSettingsAndExitsOnDoubleBack() {
        val a = main()
        val root = a.window.decorView
        fun check(tab: Int, frag: Class<*>) {
            // Exactly one of the three tabs may be selected, and it must be the expected one.
            assertEquals(listOf(tab), listOf(R.id.ll_one, R.id.ll_two, R.id.ll_three).filter { root.findViewById<View>(it).isSelected })
            // Exactly one fragment may be visible, so hidden tab fragments must stay hidden.
            assertEquals(listOf(frag), a.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass })
        }
        // The app opens on the middle tab, with the home fragment.
        check(R.id.ll_two, ZHHomeFragmentNew::class.java)
        // Ends by going back to ll_one a second time, so reselecting an earlier tab after visiting
        // others is also covered.
        for ((tab, frag) in listOf(R.id.ll_one to ZHModeFragment::class.java, R.id.ll_three to ZHPhoneCoolingFragment::class.java,
                R.id.ll_two to ZHHomeFragmentNew::class.java, R.id.ll_one to ZHModeFragment::class.java)) {
            click(root.findViewById(tab)); check(tab, frag)
        }
        click(root.findViewById(R.id.iv_setting))
        assertEquals(ZHMeActivity::class.java.name, started(a).component!!.className)
        // The first back press only shows the toast and leaves the activity running; the second
        // one finishes it.
        a.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun recreatedMainReusesItsRestoredTabs() {
        // Keeps the controller because recreate() needs it, and a later get() returns the new
        // instance.
        val c = Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
        click(c.get().findViewById(R.id.ll_one))
        c.recreate(); idle()
        val a = c.get()
        fun tabs() = a.supportFragmentManager.fragments.filter { it is ZHHomeFragmentNew || it is ZHModeFragment }
        // Exactly two tab fragments after recreating means the restored ones are reused, not added
        // a second time.
        assertEquals(2, tabs().size)
        // Although the mode tab was chosen before recreate, the home fragment is the visible one
        // afterwards.
        assertEquals(listOf(ZHHomeFragmentNew::class.java), tabs().filter { it.isVisible }.map { it.javaClass })
        click(a.findViewById(R.id.ll_one))
        assertEquals(listOf(ZHModeFragment::class.java), tabs().filter { it.isVisible }.map { it.javaClass })
    }

    @Test
    fun homePanelShowsBatteryFigures() {
        battery(42)
        val v = main().home()
        // With battery() defaults, 4012 mV is shown as 4.01V and 312 tenths of a degree as 31.2℃.
        assertEquals(listOf("42%", "4.01V", "31.2℃", "83mA", "预计可用7小时0分钟"),
            listOf(R.id.tv_battery_level, R.id.tv_voltage, R.id.tv_temp, R.id.tv_electricity, R.id.tv_time).map { v.tv(it) })
        assertEquals(R.mipmap.ic_battery_two, shadowOf(v.img(R.id.iv_electricity).drawable).createdFromResId)
    }

    @Test
    fun batteryIconBucketsAndTimeEstimates() {
        battery(100)
        val v = main().home()
        val (b, one, two, three, four) = listOf(R.mipmap.ic_battery, R.mipmap.ic_battery_one, R.mipmap.ic_battery_two, R.mipmap.ic_battery_three, R.mipmap.ic_battery_four)
        // The pairs pin each bucket edge: 0–4 shows ic_battery, 5–20 one, 21–50 two, 51–95 three,
        // 96 and above four.
        for ((level, icon) in listOf(4 to b, 5 to one, 21 to two, 20 to one, 51 to three, 50 to two, 96 to four, 95 to three, 0 to b)) {
            battery(level)
            assertEquals("$level", icon, shadowOf(v.img(R.id.iv_electricity).drawable).createdFromResId)
        }
        battery(45)
        // At 45% the estimate reads 7h30; at 42% it was 7h0, so the text follows the level.
        assertEquals("预计可用7小时30分钟", v.tv(R.id.tv_time))
        battery(55, BatteryManager.BATTERY_PLUGGED_AC)
        // When plugged in below 100%, the label switches to a time-to-full estimate; at 100%
        // plugged it reads as full.
        assertEquals("预计需要7小时30分钟充满", v.tv(R.id.tv_time))
        battery(100, BatteryManager.BATTERY_PLUGGED_AC)
        assertEquals("已充满", v.tv(R.id.tv_time))
    }

    @Test
    fun brightnessCyclesAndReachesSystemOnlyWithSync() {
        val v = main().home()
        // Turns on image_3, the sync toggle. Without it, brightness changes stay local (see the
        // last steps of this test).
        click(v.img(R.id.image_3))
        for (level in listOf(1, 2, 3, 4, 0)) {
            click(v.img(R.id.image_1))
            assertEquals(level, SJMmkvUtil.getInt("light_level"))
            assertEquals(level, v.img(R.id.image_1).drawable.level)
            // Only level 4 switches brightness to automatic mode (1); levels 0–3 use manual mode.
            assertEquals(if (level == 4) 1 else 0, sys(SCREEN_BRIGHTNESS_MODE))
            // Manual levels map to (level+1)*64-1: 0→63, 1→127, 2→191, 3→255.
            if (level < 4) assertEquals((level + 1) * 64 - 1, sys(SCREEN_BRIGHTNESS))
        }
        // With sync off, the level still advances 0→1, but the system brightness keeps the 63
        // written for level 0.
        click(v.img(R.id.image_3))
        click(v.img(R.id.image_1))
        assertEquals(1, SJMmkvUtil.getInt("light_level"))
        assertEquals(63, sys(SCREEN_BRIGHTNESS))
    }

    @Test
    fun quickTogglesFlipFlagsOpenGpsAndModeAndAskPermission() {
        val a = main()
        val v = a.home()
        // Sync is switched on so that the rotation toggle writes ACCELEROMETER_ROTATION.
        click(v.img(R.id.image_3))
        for ((id, key) in listOf(R.id.image_2 to "shock", R.id.image_4 to "bluetooth", R.id.image_5 to "screen_rotation")) {
            click(v.img(id))
            assertTrue(key, SJMmkvUtil.getBoolean(key) && v.img(id).isSelected)
            if (id == R.id.image_5) assertEquals(1, sys(ACCELEROMETER_ROTATION))
            click(v.img(id))
            assertFalse(key, SJMmkvUtil.getBoolean(key) || v.img(id).isSelected)
        }
        // Toggling rotation off again must write 0 back.
        assertEquals(0, sys(ACCELEROMETER_ROTATION))
        click(v.img(R.id.image_6))
        val gps = shadowOf(a).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, gps.intent.action)
        // Clears the flag first, so the assert that follows proves the activity result handler
        // selects the GPS icon, not the click.
        v.img(R.id.image_6).isSelected = false
        shadowOf(a).receiveResult(gps.intent, Activity.RESULT_OK, null)
        assertTrue(v.img(R.id.image_6).isSelected)
        click(v.img(R.id.image_mode))
        assertTrue(a.findViewById<View>(R.id.ll_one).isSelected)
        // With WRITE_SETTINGS denied, the brightness click must show the permission dialog and
        // leave both the stored level and the system mode unchanged.
        writeSettings(false)
        val mode = sys(SCREEN_BRIGHTNESS_MODE)
        click(v.img(R.id.image_1))
        assertTrue(dialog<ZHSettingPermissionDialog>().isShowing)
        assertEquals(0, SJMmkvUtil.getInt("light_level"))
        assertEquals(mode, sys(SCREEN_BRIGHTNESS_MODE))
    }

    @Test
    fun modesTwoThreeFourWriteSettingsAndSelectTheirIcon() {
        val a = main()
        click(a.findViewById(R.id.ll_one))
        val v = a.supportFragmentManager.fragments.first { it is ZHModeFragment }.requireView()
        // mode, name, brightness mode, light_level, shock
        for ((mode, name, bmode, level, shock) in listOf(listOf(2, "智能省电", 1, 4, true), listOf(3, "超级省电", 1, 4, false), listOf(4, "极限省电", 0, 0, false))) {
            // Presets each value opposite to what the mode should write, so every later assert
            // proves that a write happened.
            put(SCREEN_BRIGHTNESS_MODE, 1 - (bmode as Int)); put(SCREEN_BRIGHTNESS, 255); put(ACCELEROMETER_ROTATION, 1)
            for (k in listOf("synchro", "bluetooth", "screen_rotation")) SJMmkvUtil.set(k, true)
            SJMmkvUtil.set("shock", !(shock as Boolean)); SJMmkvUtil.set("light_level", 2)
            // ll_mode2..ll_mode4 are indexed by mode-2.
            click(v.findViewById(listOf(R.id.ll_mode2, R.id.ll_mode3, R.id.ll_mode4)[mode as Int - 2]))
            val d = dialog<ZHModeSwitchDialog>()
            assertTrue(d.findViewById<TextView>(R.id.tv_mode_msg).text.contains(name as String))
            d.findViewById<View>(R.id.tv_sure).performClick(); idle()
            // Mode 4 writes manual brightness 63, the same as level 0. Modes 2 and 3 switch to
            // automatic and leave 255.
            assertEquals(listOf(bmode, if (mode == 4) 63 else 255, 0), listOf(SCREEN_BRIGHTNESS_MODE, SCREEN_BRIGHTNESS, ACCELEROMETER_ROTATION).map { sys(it) })
            assertEquals(listOf(mode, level), listOf("mode_type", "light_level").map { SJMmkvUtil.getInt(it) })
            // Every mode clears sync, bluetooth and rotation. Only mode 2 keeps shock on.
            assertEquals(listOf(shock, false, false, false), listOf("shock", "synchro", "bluetooth", "screen_rotation").map { SJMmkvUtil.getBoolean(it) })
            // Only the chosen mode's icon may stay selected.
            assertEquals(listOf(mode), (1..4).filter { v.img(listOf(R.id.image_mode1, R.id.image_mode2, R.id.image_mode3, R.id.image_mode4)[it - 1]).isSelected })
        }
    }

    @Test
    fun settingsShowsVersionAndPersistsPush() {
        val v = launch(ZHMeActivity::class.java).window.decorView
        assertEquals("V 1.0.0", v.tv(R.id.tv_version))
        // Push is on by default.
        assertTrue(v.findViewById<View>(R.id.iv_check).isSelected)
        click(v.findViewById(R.id.iv_check))
        assertFalse(DisplayConfig.getInstance().isPersonPush)
        // A fresh launch reads the stored flag, so the switch-off is persisted and not only shown.
        assertFalse(launch(ZHMeActivity::class.java).findViewById<View>(R.id.iv_check).isSelected)
    }

    @Test
    fun settingsOpensAgreementPrivacyAboutAndFeedback() {
        val a = launch(ZHMeActivity::class.java)
        for ((id, target, title) in listOf(Triple(R.id.rl_invite1, ZHWebActivity::class.java, "用户协议"), Triple(R.id.rl_ys, ZHWebActivity::class.java, "隐私政策"),
                Triple(R.id.rl_gywm, ZHAboutUsActivity::class.java, null), Triple(R.id.rl_yjfk, ZHFeedbackActivity::class.java, null))) {
            click(a.findViewById(id))
            val i = started(a)
            assertEquals(target.name, i.component!!.className)
            assertEquals(title, i.getStringExtra("title"))
        }
    }

    @Test
    fun checkUpdateOffersNewerVersionOtherwiseSaysLatest() {
        val a = launch(ZHMeActivity::class.java)
        val update = a.findViewById<View>(R.id.rl_update1)
        click(update)
        // Before any server is started, the update check still ends in the latest-version toast.
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "您已是最新版本" })
        ShadowToast.reset()
        val s = server()
        // Responses are consumed in order, one per click. 1.0.0 matches the app's own version, so
        // it yields the toast; 9.9.9 yields the new-version dialog. configValue holds JSON escaped
        // inside a string.
        for (version in listOf("1.0.0", "9.9.9")) s.enqueue(MockResponse().setBody("""{"code":200,"message":"ok","data":{"configValue":"{\"versionId\":\"$version\",""" +
            """\"versionBody\":\"fixes\",\"downloadUrl\":\"http://127.0.0.1:8089/a.apk\",\"mustUpdate\":\"false\"}","status":1}}"""))
        click(update)
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "您已是最新版本" })
        click(update)
        assertTrue(waitFor { ShadowDialog.getShownDialogs().any { it is ZHNewVersionDialog && it.isShowing } })
    }

    @Test
    fun unregisterAndRevokeSwitchPushOffAndCloseAllAfterThreeSeconds() {
        // Unregistering needs two confirmations, so the sure button is pressed twice; deleting the
        // user needs one.
        for (confirm in listOf<(ZHMeActivity) -> Unit>(
            { me -> click(me.findViewById(R.id.rl_account_unregist)); repeat(2) { dialog<ZHUnRegistAccountDialog>().findViewById<View>(R.id.tv_sure).performClick(); idle() } },
            { me -> click(me.findViewById(R.id.rl_delete_user)); dialog<ZHDeleteUserDialog>().findViewById<View>(R.id.tv_sure).performClick(); idle() })) {
            // Reset on each pass because the previous pass switched push off.
            DisplayConfig.getInstance().isPersonPush = true
            val home = main()
            val me = launch(ZHMeActivity::class.java)
            confirm(me)
            // Nothing closes right after confirming; the close happens only once the looper is
            // advanced by three seconds.
            assertFalse(me.isFinishing)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertFalse(DisplayConfig.getInstance().isPersonPush)
            // Both the main and the settings activity close, not just the one that confirmed.
            assertTrue(home.isFinishing && me.isFinishing)
        }
    }

    @Test
    fun finishPageOpensHistoryAndDetailAndCloses() {
        // A new finish page is launched for each target, because clicking finishes it.
        for ((id, target) in listOf(R.id.tv_history to ZHChargingHistoryActivity::class.java, R.id.tv_detail to ZHPhoneDetailActivity::class.java)) {
            val a = launch(ZHOptFinishActivity::class.java)
            click(a.findViewById(id))
            assertEquals(target.name, started(a).component!!.className)
            assertTrue(a.isFinishing)
        }
    }
}
