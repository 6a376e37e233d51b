/*
 * Drives the app from the launcher through the main screen: splash routing, the five-tab bottom
 * navigation, the app-wide events raised through Analytics and StateViewModel, deep links, and the
 * browser pages. launch() builds the launcher activity for an optional link and returns the
 * activity it starts next. main() builds MainActivity either from that result or directly, and
 * records its controller. The recorded controllers, the shared StateViewModel events and the user
 * preferences outlive a test's activities, so they are torn down after each test.
 */
package co.drasalix.gallara.ramen

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.books.BookTestSupport
import app.core.ExternalLinks
import app.core.UserPreferences
import app.events.PurchaseResult
import app.model.Destination
import app.navigation.ViewIds
import app.result.ProgressEvents
import app.shared.Analytics
import co.drasalix.gallara.ramen.features.article.content.ArticleContentActivity
import co.drasalix.gallara.ramen.features.bookinfo.BookInfoActivity
import co.drasalix.gallara.ramen.model.RamenSyncService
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
    /**
     * Controllers of activities built by main() and by the browser test, destroyed in the
     * teardown.
     */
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
        // runCatching keeps a controller whose lifecycle calls throw from stopping the others from
        // being closed.
        started.forEach { runCatching { it.pause().stop().destroy() } }
        // Nulls the four shared event values so an event set in one test is not delivered to the
        // next test's main screen.
        StateViewModel.shared.run { listOf(messageEvent, errorEvent, forceUpdateEvent, logoutEvent).forEach { it.value = null } }
        UserPreferences.instance.reset()
    }

    private val app get() = org.robolectric.RuntimeEnvironment.getApplication()

    /** The launcher, followed to the screen it opens. */
    private fun launch(data: Uri? = null): Intent? {
        // A null data Uri gives the plain launcher start that main(fromLauncher = true) and the
        // last link check use.
        val intent = Intent(Intent.ACTION_VIEW, data).setClass(app, PreActivateActivity::class.java)
        val controller = Robolectric.buildActivity(PreActivateActivity::class.java, intent).setup()
        // The system destroys a screen that finished (a link does so at once, through Branch); Robolectric leaves
        // that to the test. The splash waits a second of real time (its delay runs off the main looper), then
        // routes on the main thread.
        if (controller.get().isFinishing) controller.pause().stop().destroy()
        // Sleeping 1200 ms leaves 200 ms beyond the splash's one-second delay before the looper is
        // idled.
        Thread.sleep(1200)
        ShadowLooper.idleMainLooper()
        // The isDestroyed check avoids destroying a second time a screen already destroyed above.
        if (!controller.get().isDestroyed) controller.pause().stop().destroy()
        // nextStartedActivity removes the intent it returns, so each launch consumes only its own
        // result.
        return shadowOf(app).nextStartedActivity
    }

    /** The main screen as the launcher opens it ([fromLauncher]), or directly, as the other jobs begin there. */
    private fun main(fromLauncher: Boolean = false): MainActivity {
        // Both paths must lead to MainActivity, so a splash that routed elsewhere fails here.
        val next = if (fromLauncher) launch() else Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity::class.java)
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        val controller = Robolectric.buildActivity(MainActivity::class.java, next).setup().also { started += it }
        // Idling lets the first tab's fragment transaction finish, so shownFragment can find it.
        ShadowLooper.idleMainLooper()
        return controller.get()
    }

    /**
     * The one visible fragment in the tab container; single() fails if none or several are
     * visible.
     */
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
        // The Library fragment instance must survive a round trip through Home, so each tab keeps
        // its fragment rather than recreating it.
        nav.selectedItemId = ViewIds.viewE0
        ShadowLooper.idleMainLooper()
        assertSame(library, shownFragment(activity))

        // Choosing the account tab while signed out starts onboarding instead of showing a
        // fragment.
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

        // clearSession puts a new HomeFragment in place, so assertNotSame catches a tab that was
        // merely reselected.
        Analytics.getInstance().clearSession()
        ShadowLooper.idleMainLooper()
        assertNotSame(home, shownFragment(activity))
        assertEquals("HomeFragment", shownFragment(activity).javaClass.simpleName)

        // The first purchased book from the library; the cast fails the test if loading did not
        // succeed.
        val issue = (BookTestSupport.library().getPurchases() as ProgressEvents.Success).value.first()
        // showBook raises a dialog naming the book, and its button opens the info page with that
        // book's id.
        Analytics.getInstance().showBook(issue)
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(ViewIds.dialogMessage)!!.text.contains(issue.title))
        dialog.findViewById<TextView>(ViewIds.textView)!!.performClick()
        val info = shadowOf(activity).nextStartedActivity
        assertEquals(BookInfoActivity::class.java.name, info.component?.className)
        assertEquals(issue.id, info.getIntExtra("BOOK_ID", -1))
    }

    @Test
    fun reviewEventOpensTheStorePageWhenPlaysReviewIsUnavailable() {
        main()
        Analytics.getInstance().requestReview()
        // The review request falls back to a store-page VIEW intent that arrives asynchronously,
        // so the test polls for it.
        BookTestSupport.awaitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.example.reader", store.dataString)
    }

    @Test
    fun stateEventsShowTheErrorPromptAndOpenForceUpdate() {
        val activity = main()
        // An error event on the shared state shows an alert dialog.
        StateViewModel.shared.errorEvent.value = PurchaseResult(IllegalStateException("db"))
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)

        // A force-update event starts the update screen and finishes the main screen.
        StateViewModel.shared.forceUpdateEvent.value = PurchaseResult("Please update")
        ShadowLooper.idleMainLooper()
        val update = shadowOf(activity).nextStartedActivity
        assertEquals("com.gallara.dynamicfeature.account.onboarding.ForceUpdateActivity", update.component?.className)
        // The update screen replaces the whole task, so back leads to no earlier screen
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, update.flags)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun surveyMessageShowsTheWebDialogThenMarksTheSurveyShown() {
        BookTestSupport.signUp("survey${System.nanoTime() % 1_000_000}")
        // Runs a full sync off the main thread and reads its data flag; the newly signed-up user
        // is due a survey.
        val surveyDue = { (BookTestSupport.offMain { RamenSyncService.getInstance().syncAll() } as ProgressEvents.Success<*>).data }
        assertEquals(true, surveyDue())
        main()
        // The message's URL loads in the dialog's web view, and showing the dialog is enough for a
        // later sync to report the survey as no longer due.
        StateViewModel.shared.messageEvent.value = PurchaseResult("https://site.example/survey")
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("https://site.example/survey", shadowOf(dialog.findViewById<WebView>(ViewIds.webView)).lastLoadedUrl)
        BookTestSupport.awaitUntil { surveyDue() == false }
    }

    @Test
    fun logoutEventClearsTheUserAndOpensOnboarding() {
        BookTestSupport.signUp("leaving${System.nanoTime() % 1_000_000}")
        val activity = main()
        // The logout event empties the stored auth token and starts onboarding.
        StateViewModel.shared.logoutEvent.value = PurchaseResult("401-005")
        ShadowLooper.idleMainLooper()
        assertEquals("", UserPreferences.instance.authToken)
        assertEquals("com.gallara.dynamicfeature.account.onboarding.OnboardingActivity",
            shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun passwordAndArticleLinksOpenTheirScreensOnce() {
        // A reset-password link routes to onboarding with type 5 and the token taken from the
        // link's last path segment.
        val reset = launch(Uri.parse("https://links.example/reset-password/abc123"))
        assertEquals("com.gallara.dynamicfeature.account.onboarding.OnboardingActivity", reset?.component?.className)
        assertEquals(5, reset?.extras?.getInt("type"))
        assertEquals("abc123", reset?.extras?.getString("token"))

        assertEquals("com.gallara.dynamicfeature.account.plan.PlanActivity",
            launch(Uri.parse("https://links.example/plan/subscription"))?.component?.className)
        // For a categories link the first number, 7, becomes ARTICLE_ID.
        val article = launch(Uri.parse("https://links.example/categories/7/category/2"))
        assertEquals(ArticleContentActivity::class.java.name, article?.component?.className)
        assertEquals(7, article?.extras?.getInt("ARTICLE_ID"))
        // Each link consumed exactly one started activity, so none is left over, and a plain
        // launch still leads to the main screen.
        assertNull(shadowOf(app).peekNextStartedActivity())
        assertEquals(MainActivity::class.java.name, launch()?.component?.className)
    }

    @Test
    fun legalPagesOpenInTheInAppBrowserAndTheStorePageOutside() {
        val activity = main()
        // Each opener starts the in-app browser with the page URL in an extra; the started intents
        // are collected in call order.
        val pages = listOf(ExternalLinks::openTermsOfUse, ExternalLinks::openPrivacyPolicy, ExternalLinks::openContact,
            ExternalLinks::openDeleteAccount).map { open -> open(activity); shadowOf(activity).nextStartedActivity }
        assertEquals(listOf("terms-of-use", "privacy-policy", "contact", "delete-account").map { "https://site.example/$it" },
            pages.map { it.getStringExtra("InAppBrowserUrl") })
        // The last intent, for the delete-account page, builds the browser whose web view, title
        // and progress bar are checked.
        val browser = Robolectric.buildActivity(InAppBrowserActivity::class.java, pages.last()).setup().also { started += it }.get()
        val web = browser.findViewById<WebView>(ViewIds.webView)
        assertEquals("https://site.example/delete-account", shadowOf(web).lastLoadedUrl)
        assertEquals("Delete account", browser.supportActionBar?.title)
        val progress = browser.findViewById<View>(ViewIds.progressBar)
        assertTrue(progress.isShown)
        // A progress of 100 reported through the chrome client hides the bar.
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        assertEquals(View.GONE, progress.visibility)
        // The home (up) button finishes the browser.
        shadowOf(browser).clickMenuItem(android.R.id.home)
        assertTrue(browser.isFinishing)

        // openRateApp takes no activity, so its intent is read from the application's shadow
        // rather than the activity's.
        ExternalLinks.openRateApp()
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.example.reader", store.dataString)
    }
}
