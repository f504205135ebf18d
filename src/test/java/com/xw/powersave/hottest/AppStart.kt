/*
 * The sticky battery intent is sent before the activity is built, so any receiver registered
 * during setup gets it immediately: 76 of 100, 4012 mV, 312 tenths of a degree, unplugged. The
 * test has no assertions. Its output is the printed text and the image.
 */
package com.xw.powersave.hottest

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.xw.powersave.hottest.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start: Robolectric plays the device. It reports a battery, launches MainActivity, lets the
 * main looper settle, prints what the screen and any dialog show, and saves target/app-start.png.
 * Run with the stub server up: python3 stubs/api_server.py & mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_VOLTAGE, 4012).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
            .putExtra(BatteryManager.EXTRA_PLUGGED, 0))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Polls for up to 5 seconds, running queued main-looper work and sleeping 50 ms between
        // rounds. It stops early once any dialog is shown, so work still on background threads
        // gets time to finish.
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end && ShadowDialog.getShownDialogs().isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // One last idle so that work posted by the final round runs before anything is read.
        shadowOf(Looper.getMainLooper()).idle()
        println("== screen ==")
        printTexts(activity.window.decorView)
        ShadowDialog.getShownDialogs().forEach {
            println("== dialog ${it.javaClass.simpleName} ==")
            printTexts(it.window!!.decorView)
        }
        val root = activity.window.decorView
        // The bitmap takes the decor view's laid-out size. NATIVE graphics mode makes draw produce
        // real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/app-start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/app-start.png")
    }

    private fun printTexts(view: View) {
        // A hidden view hides its whole subtree, so the walk stops there. Otherwise it prints
        // non-blank text depth-first, in child order.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
