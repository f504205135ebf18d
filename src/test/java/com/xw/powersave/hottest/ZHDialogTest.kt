/*
 * Tests of the dialogs and overlays, run on real activities under Robolectric. They cover the
 * update download and install hand-off, the two-type prompt dialog, the write-settings permission
 * flow with its refuse state, the guide overlay's step count and permission result flags. Network
 * answers come from a queued mock server, and background work is awaited with waitFor.
 */
package com.xw.powersave.hottest

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qw.soul.permission.bean.Permission
import com.xw.powersave.hottest.dlog.ZHDBZDialog
import com.xw.powersave.hottest.dlog.ZHNewVersionDialog
import com.xw.powersave.hottest.ui.MainActivity
import com.xw.powersave.hottest.ui.guide.SJGuideView
import com.xw.powersave.hottest.ui.guide.SJGuideViewHelper
import com.xw.powersave.hottest.ui.home.ZHHomeFragmentNew
import com.xw.powersave.hottest.ui.mine.ZHAboutUsActivity
import com.xw.powersave.hottest.util.SJMmkvUtil
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

class ZHDialogTest : ZHRobolectricTest() {

    /**
     * The about screen serves only as a host activity for the dialogs.
     */
    private fun screen(): Activity = Robolectric.buildActivity(ZHAboutUsActivity::class.java).setup().get()

    private fun update(a: Activity, statu: String) =
        ZHNewVersionDialog(a, "9.9.9", "body", "http://127.0.0.1:8089/download/x.apk", statu).apply { show() }

    @Test
    fun updateDialogDownloadsAndStartsInstaller() {
        // External storage is reported as mounted before any download starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val s = server()
        s.enqueue(MockResponse().setBody("APKBYTES"))
        // Queued answers: the first download gets the bytes and the second gets 404.
        s.enqueue(MockResponse().setResponseCode(404))
        val a = screen()
        // With statu "true" the no-update button is hidden. With "false" it is shown.
        assertEquals(View.GONE, update(a, "true").findViewById<View>(R.id.bt_noupdate).visibility)
        val d = update(a, "false")
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.bt_noupdate).visibility)
        click(d.findViewById(R.id.bt_update))
        // Waits for the install intent, which is queued only after the download is written.
        assertTrue(waitFor { shadowOf(a).peekNextStartedActivity() != null })
        assertEquals("/download/x.apk", s.takeRequest().path)
        assertEquals("APKBYTES", File(a.filesDir, "xiya/xiya.apk").readText())
        val i = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, i.action)
        assertEquals("application/vnd.android.package-archive", i.type)
        // The APK is offered to the installer through a content URI from the app's file provider,
        // not a file path.
        assertEquals("content://com.xw.powersave.hottest.fileprovider/apk/xiya.apk", i.data.toString())
        val f = update(a, "false")
        click(f.findViewById(R.id.bt_update))
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "下载失败" })
        assertEquals(View.VISIBLE, f.findViewById<View>(R.id.ll_button).visibility)
        // After a failed download the buttons come back and the progress bar is hidden, so the
        // user can try again.
        assertEquals(View.GONE, f.findViewById<View>(R.id.number_progress_bar).visibility)
    }

    @Test
    fun bzDialogButtonTextCallsListenerAndCloses() {
        val a = screen()
        // Type 1 and type 0 give different button text. Either button calls the listener and
        // closes the dialog.
        for ((type, text) in listOf(1 to "去设置", 0 to "知道了")) {
            var called = false
            val d = ZHDBZDialog(a, type).apply { setOnBZClickLisenter { called = true }; show() }
            val b = d.findViewById<TextView>(R.id.tv_pre_set)
            assertEquals(text, b.text)
            click(b)
            assertTrue(called)
            assertFalse(d.isShowing)
        }
    }

    @Test
    fun writeSettingsDialogAgreeThenRefuse() {
        writeSettings(false)
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = a.supportFragmentManager.fragments.filterIsInstance<ZHHomeFragmentNew>().single()
        val img = home.requireView().findViewById<View>(R.id.image_1)
        click(img)
        // Agreeing starts the system write-settings screen for a result.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure))
        val r = shadowOf(a).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, r.intent.action)
        writeSettings(true)
        // With the permission now granted, the returned result makes the home screen store light
        // level 1.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null)
        idle()
        assertEquals(1, SJMmkvUtil.getInt("light_level"))
        writeSettings(false)
        click(img)
        val d = ShadowDialog.getLatestDialog()
        // Cancelling closes the dialog and stores the refusal.
        click(d.findViewById(R.id.tv_cancel))
        assertFalse(d.isShowing)
        assertTrue(SJMmkvUtil.getBoolean("isRefuse"))
        click(img)
        assertEquals("请到设置-应用-权限管理中开启修改系统设置权限", ShadowToast.getTextOfLatestToast())
        // After a refusal a tap only shows the toast. Only the two earlier dialogs were ever
        // shown.
        assertEquals(2, ShadowDialog.getShownDialogs().size)
    }

    /** Clicks the guide overlay until it goes; returns the number of clicks. */
    private fun guideClicks(a: Activity, hidden: Set<Int>): Int {
        // Three target views. The indices in hidden are set GONE.
        val v = List(3) { View(a).apply { if (it in hidden) visibility = View.GONE } }
        var dismissed = false
        SJGuideViewHelper(a).appendView(v[0], 0).appendView(v[1], 1).appendView(v[2], 2)
            .listenter().dismiss { dismissed = true }.show()
        val decor = a.window.decorView as ViewGroup
        // A layout pass and an idle let the overlay attach and measure before it is looked up as
        // the last decor child.
        decor.requestLayout()
        idle()
        val g = decor.getChildAt(decor.childCount - 1) as SJGuideView
        var n = 0
        // Clicks until the overlay is detached, up to 5 times so that a broken overlay can't loop
        // forever. dismissed must stay false until the last click.
        while (g.parent != null && n < 5) {
            assertFalse(dismissed)
            g.performClick()
            n++
        }
        assertTrue(dismissed)
        return n
    }

    @Test
    fun guideStepsSkipHiddenViewsAndDismisses() {
        val a = screen()
        // One click per visible view: 3 with none hidden, 2 with one hidden, 1 with two hidden.
        assertEquals(listOf(3, 2, 1), listOf(setOf(), setOf(1), setOf(1, 2)).map { guideClicks(a, it) })
    }

    @Test
    fun permissionResultFlagsAreIndependent() {
        // All four combinations of grant code and rationale flag. isGranted must follow only the
        // code, and shouldRationale only the flag.
        for (code in listOf(PERMISSION_GRANTED, PERMISSION_DENIED)) for (rationale in listOf(true, false)) {
            val p = Permission("p", code, rationale)
            assertEquals(code == PERMISSION_GRANTED, p.isGranted())
            assertEquals(rationale, p.shouldRationale())
        }
    }
}
