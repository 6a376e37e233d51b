package co.drasalix.gallara.ramen.features.quanolor

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import app.quanolor.ui.QuanoLorReminderScheduler
import co.drasalix.gallara.ramen.MainActivity
import co.drasalix.gallara.ramen.PreActivateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testsupport.TestServer
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** The monthly health-check reminder: switched on, armed, shown, and tapped through to the health check. */
@RunWith(RobolectricTestRunner::class)
class QuanoLorReminderTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        TestServer.use()
    }

    @Test
    fun theReminderArmsTheNextEligibleDayAndItsTapOpensTheHealthCheckThroughTheLauncher() {
        QuanoLorReminderScheduler.INSTANCE.markAsked(app)
        QuanoLorReminderScheduler.INSTANCE.enableReminders(app)
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        val (at, day) = QuanoLorEngine.nextEligibleDate(Calendar.getInstance())
        assertEquals(at, alarm.triggerAtMs)
        val fired = shadowOf(alarm.operation).savedIntent
        assertEquals(day, fired.getIntExtra("day", 0))

        // The alarm goes off on its day (here: today) and the receiver posts the notification.
        fired.putExtra("day", Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
        QuanoLorHealthReminderReceiver().onReceive(app, fired)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component, tap.component)
        assertTrue(tap.getBooleanExtra("quanolor.open_health_check", false))

        val launcher = Robolectric.buildActivity(PreActivateActivity::class.java, tap).setup()
        // The launcher waits a second of real time (its delay runs off the main looper), then routes on the main thread.
        Thread.sleep(1200)
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        // The launcher opens the main screen, and the health check over it.
        val started = shadowOf(launcher.get())
        val opened = List(2) { started.nextStartedActivity?.component?.className }
        assertEquals(setOf(MainActivity::class.java.name, QuanoLorHealthCheckActivity::class.java.name), opened.toSet())
    }
}
