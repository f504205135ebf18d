/*
 * Base for the screen tests: it exposes the Robolectric application and drives the main looper by
 * hand. Tests call idle() after any posted work, and click() to get past the repeat-click window.
 * battery() and writeSettings() set up device state. server() starts a MockWebServer, which is
 * shut down after each test along with Koin.
 */
package com.xw.powersave.hottest

import android.app.AppOpsManager
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.os.Process
import android.view.View
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Shared setup: the app as Robolectric hosts it, the device's battery, and the API server played by MockWebServer. */
@RunWith(RobolectricTestRunner::class)
abstract class ZHRobolectricTest {
    val app get() = RuntimeEnvironment.getApplication()
    /**
     * Kept only so tearDownApp can shut the server down; it stays null in tests that never call
     * server().
     */
    private var server: MockWebServer? = null

    @After
    fun tearDownApp() {
        // Clears the global Koin context so the next test's application can start Koin again.
        stopKoin()
        server?.shutdown()
    }

    /** MockWebServer on the configured address, 127.0.0.1:8089. */
    fun server(): MockWebServer = MockWebServer().also { it.start(java.net.InetAddress.getByName("127.0.0.1"), 8089); server = it }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds or 5 s pass. */
    fun waitFor(done: () -> Boolean): Boolean {
        // A wall-clock deadline, because network replies arrive on real threads, not on the paused
        // looper.
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            idle()
            if (done()) return true
            // Sleeps so background threads can deliver before the looper is idled again.
            Thread.sleep(20)
        }
        return false
    }

    /** Clicks past the repeat-click window of SJRxUtils. */
    fun click(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        view.performClick()
        idle()
    }

    fun battery(level: Int, plugged: Int = 0, temp: Int = 312, health: Int = BatteryManager.BATTERY_HEALTH_GOOD) {
        // The broadcast is sticky, so receivers registered later still get it. A scale of 100
        // makes the level a percentage.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_VOLTAGE, 4012).putExtra(BatteryManager.EXTRA_TEMPERATURE, temp)
            .putExtra(BatteryManager.EXTRA_HEALTH, health).putExtra(BatteryManager.EXTRA_PLUGGED, plugged))
        idle()
    }

    /**
     * MODE_ERRORED denies the permission; MODE_ALLOWED grants it.
     */
    fun writeSettings(granted: Boolean) = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.packageName, if (granted) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)
}
