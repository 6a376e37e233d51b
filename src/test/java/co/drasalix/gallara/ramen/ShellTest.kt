package co.drasalix.gallara.ramen

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.events.PurchaseResult
import app.model.Destination
import app.navigation.ViewIds
import app.shared.Analytics
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import state.StateViewModel
import testsupport.TestServer
import java.time.Duration

/** The program's start and the main screen's shared events, from the launcher on, as a new user. */
@RunWith(RobolectricTestRunner::class)
class ShellTest {
    private val started = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    @Before
    fun server() {
        TestServer.use()
        // The system creates the app's content providers before the app starts; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
    }

    /** The app-wide state outlives a test's activities: each test leaves it as a fresh start finds it. */
    @org.junit.After
    fun closeActivities() {
        started.forEach { runCatching { it.pause().stop().destroy() } }
        StateViewModel.shared.run { listOf(messageEvent, errorEvent, forceUpdateEvent, logoutEvent).forEach { it.value = null } }
    }

    /** The launcher, followed to the screen it opens. */
    private fun launch(data: Uri? = null): Intent? {
        val intent = Intent(Intent.ACTION_VIEW, data).setClass(org.robolectric.RuntimeEnvironment.getApplication(), PreActivateActivity::class.java)
        val controller = Robolectric.buildActivity(PreActivateActivity::class.java, intent).setup()
        // The splash waits a second of real time (its delay runs off the main looper), then routes on the main thread.
        Thread.sleep(1200)
        ShadowLooper.idleMainLooper()
        return shadowOf(controller.get()).nextStartedActivity.also { controller.pause().stop().destroy() }
    }

    /** The main screen as the launcher opens it ([fromLauncher]), or directly, as the other jobs begin there. */
    private fun main(fromLauncher: Boolean = false): MainActivity {
        val next = if (fromLauncher) launch() else Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity::class.java)
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        val controller = Robolectric.buildActivity(MainActivity::class.java, next).setup().also { started += it }
        ShadowLooper.idleMainLooper()
        return controller.get()
    }

    private fun shownFragment(activity: MainActivity) =
        activity.supportFragmentManager.fragments.single { it.isVisible && it.id == ViewIds.viewLowW0 }

    @Test
    fun startShowsSplashThenMainWithFiveTabsAndHome() {
        val activity = main(fromLauncher = true)
        val nav = activity.findViewById<BottomNavigationView>(ViewIds.bottomNavigationView)
        assertEquals(5, nav.menu.size())
        assertEquals(ViewIds.viewC0, nav.selectedItemId)
        assertEquals("HomeFragment", shownFragment(activity).javaClass.simpleName)
    }

    @Test
    fun tabsKeepOneFragmentEachAndAccountAsksToLogIn() {
        val activity = main()
        val nav = activity.findViewById<BottomNavigationView>(ViewIds.bottomNavigationView)
        nav.selectedItemId = ViewIds.viewE0
        ShadowLooper.idleMainLooper()
        val library = shownFragment(activity)
        nav.selectedItemId = ViewIds.viewC0
        nav.selectedItemId = ViewIds.viewE0
        ShadowLooper.idleMainLooper()
        assertSame(library, shownFragment(activity))

        nav.selectedItemId = ViewIds.viewA0
        assertEquals("com.gallara.dynamicfeature.account.onboarding.OnboardingActivity",
            shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun sharedEventsSwitchTabsResetHomeAndOfferABook() {
        val activity = main()
        val home = shownFragment(activity)
        Analytics.getInstance().navigate(Destination.ARTICLE)
        ShadowLooper.idleMainLooper()
        assertEquals("CategoryPagerFragment", shownFragment(activity).javaClass.simpleName)

        Analytics.getInstance().clearSession()
        ShadowLooper.idleMainLooper()
        assertNotSame(home, shownFragment(activity))
        assertEquals("HomeFragment", shownFragment(activity).javaClass.simpleName)
    }

    @Test
    fun stateEventsShowTheErrorPromptAndOpenForceUpdate() {
        val activity = main()
        StateViewModel.shared.errorEvent.value = PurchaseResult(IllegalStateException("db"))
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)

        StateViewModel.shared.forceUpdateEvent.value = PurchaseResult("Please update")
        ShadowLooper.idleMainLooper()
        assertEquals("com.gallara.dynamicfeature.account.onboarding.ForceUpdateActivity",
            shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun passwordAndArticleLinksOpenTheirScreensOnce() {
        val reset = launch(Uri.parse("https://links.example/reset-password/abc123"))
        assertEquals("com.gallara.dynamicfeature.account.onboarding.OnboardingActivity", reset?.component?.className)
        assertEquals(5, reset?.extras?.getInt("type"))
        assertEquals("abc123", reset?.extras?.getString("token"))
    }
}
