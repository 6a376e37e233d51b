/*
 * Drives MainActivity under Robolectric against TestServer and checks what the Home tab's taps
 * open. Each test resets the shared singletons in fresh, then starts the main screen through
 * showHome, which waits until the shimmer list holds real sections. It then finds a section row by
 * its item type with row before tapping it. Started activities are read from the Robolectric
 * shadow queue through nextStarted. closeScreens tears down every controller a test started and
 * puts back the unpaid billing store.
 */
package app.billing2

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.core.UserPreferences
import app.home.banner.BannerFragment
import app.home.ui.ArticleListItem
import app.home.ui.BannerListItem
import app.home.ui.DailyItem
import app.home.ui.HomeAdapter
import app.home.ui.RecommendListItem
import app.navigation.StyleIds
import app.navigation.ViewIds
import app.shared.Analytics
import co.drasalix.gallara.baseui.shimmerrecyclerview.ShimmerRecyclerView
import co.drasalix.gallara.ramen.MainActivity
import co.drasalix.gallara.ramen.PreActivateActivity
import co.drasalix.gallara.ramen.features.billing.BillingRepository
import co.drasalix.gallara.ramen.features.billing.PaidBillingStore
import co.drasalix.gallara.ramen.features.quanolor.QuanoLorHomeFragment
import co.drasalix.gallara.ramen.model.ArticleStore
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.drasalix.gallara.ramen.model.RamenCache
import co.gallara.datamodel.model.banner.Banner
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.UnpaidBillingStore
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.squareup.picasso.PicassoProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import testsupport.TestServer
import testsupport.pumpUntil
import testsupport.signUpOnTheServer

/** The Home tab as the main screen shows it at the start: its taps, the re-selected tab and the featured issue. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Every controller a test builds goes here so that closeScreens can stop and destroy it,
     * whether or not the test passed.
     */
    private val started = mutableListOf<ActivityController<*>>()

    /**
     * Clears the user, the article store and the cache left by an earlier test, so each test loads
     * from the server rather than inheriting a previous test's state.
     */
    @Before
    fun fresh() {
        TestServer.use()
        UserPreferences.instance.reset()
        PurchaseRepository.getInstance(app).run()
        ArticleStore.resetInstance()
        RamenCache.clearInstance()
        // Robolectric creates no content provider by itself; the app gets Picasso's context from this one.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /** The shared buses outlive a test's screens: a screen left running would take the next test's events. */
    @After
    fun closeScreens() {
        // runCatching stops one controller that fails to pause, stop or destroy from skipping the
        // rest.
        started.forEach { runCatching { it.pause().stop().destroy() } }
        // The purchase test installs PaidBillingStore. Restoring the unpaid store here, in a step
        // that runs even when a test fails, keeps later tests unpaid.
        BillingClient.store = UnpaidBillingStore()
    }

    /** Starts the main screen, whose first tab is Home, and waits until its sections replace the placeholders. */
    private fun showHome(): HomeFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { started += it }.get()
        // single() fails the test unless the activity holds exactly one HomeFragment.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val list = fragment.requireView().findViewById<ShimmerRecyclerView>(ViewIds.shimmerRecyclerView)
        pumpUntil("the sections never arrived") { !list.isShimmering }
        return fragment
    }

    private fun HomeFragment.list() = requireView().findViewById<RecyclerView>(ViewIds.shimmerRecyclerView)

    /** The section row of the first item [matching], scrolled into view. */
    private fun HomeFragment.row(matching: (Any?) -> Boolean): View {
        val list = list()
        // indexOfFirst gives -1 when no item matches, and no holder exists at -1, so the wait
        // below then never succeeds.
        val position = (list.adapter as HomeAdapter).items.indexOfFirst(matching)
        list.scrollToPosition(position)
        // A section that arrives later re-binds the list; its rows are laid out again on a later turn of the looper.
        pumpUntil("row $position never laid out") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The shown tab is the single visible fragment in the ViewIds.viewLowW0 container, and single
     * throws if none or several are visible.
     */
    private fun HomeFragment.shownTab() =
        requireActivity().supportFragmentManager.fragments.single { it.isVisible && it.id == ViewIds.viewLowW0 }

    /**
     * This pops the next intent from the activity's shadow queue, so each call consumes one
     * started activity. If nothing was started, the null fails here.
     */
    private fun HomeFragment.nextStarted(): Intent = shadowOf(requireActivity()).nextStartedActivity

    @Test
    fun anArticleAnIssueAndTheDailyCardOpenTheirScreens() {
        val fragment = showHome()
        val items = (fragment.list().adapter as HomeAdapter).items
        // The first article of the only article section is the one at inner position 0 that is
        // tapped below.
        val article = items.filterIsInstance<ArticleListItem>().single().articles.first()
        fragment.row { it is ArticleListItem }.findViewById<RecyclerView>(ViewIds.recyclerView)
            .findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Runs what the click posted to the main looper before the started intent is read.
        ShadowLooper.idleMainLooper()
        fragment.nextStarted().let {
            assertEquals("co.drasalix.gallara.ramen.features.article.content.ArticleContentActivity", it.component?.className)
            assertEquals(article.id, it.getIntExtra("ARTICLE_ID", -1))
        }

        // books[1] matches the inner position 1 tapped below, so the two indexes must change
        // together.
        val issue = items.filterIsInstance<RecommendListItem>().single().books[1]
        fragment.row { it is RecommendListItem }.findViewById<RecyclerView>(ViewIds.recyclerView)
            .findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        fragment.nextStarted().let {
            assertEquals("co.drasalix.gallara.ramen.features.bookinfo.BookInfoActivity", it.component?.className)
            assertEquals(issue.id, it.getIntExtra("BOOK_ID", -1))
        }

        // The daily card starts no activity; instead it switches the main screen to the QuanoLor
        // tab.
        fragment.row { it is DailyItem }.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(fragment.shownTab() is QuanoLorHomeFragment)
    }

    @Test
    fun aServerBannerOpensItsLinkWhichTheAppTakesAsADeepLink() {
        val fragment = showHome()
        val banner = (fragment.list().adapter as HomeAdapter).items.filterIsInstance<BannerListItem>().single().banners.first()
        // Page 0 is the built-in print banner; the server's banners follow.
        fragment.row { it is BannerListItem }.findViewById<ViewPager>(ViewIds.bannerPager).currentItem = 1
        ShadowLooper.idleMainLooper()
        // The BannerFragment is picked by comparing its banner argument with the chosen Banner, so
        // this step relies on Banner equality.
        fragment.childFragmentManager.fragments.filterIsInstance<BannerFragment>()
            .single { it.requireArguments().getParcelable<Banner>("banner") == banner }.requireView().performClick()

        // The link is read from the application's queue, not the activity's.
        val link = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals(banner.cta, link.dataString)
        // Checks that the manifest routes the link to PreActivateActivity before the test starts
        // that activity directly.
        assertEquals(PreActivateActivity::class.java.name, app.packageManager.resolveActivity(link, 0)?.activityInfo?.name)
        // The stand-in's first banner is the plans link: the app's link handling opens the plan screen.
        val splash = Robolectric.buildActivity(PreActivateActivity::class.java, link.setClass(app, PreActivateActivity::class.java)).setup()
        started += splash
        // Waits in real time, then runs the main looper's pending tasks.
        Thread.sleep(1200)
        ShadowLooper.idleMainLooper()
        // The ?. turns a missing intent into a failed comparison with null rather than a
        // NullPointerException.
        assertEquals("com.gallara.dynamicfeature.account.plan.PlanActivity", shadowOf(splash.get()).nextStartedActivity?.component?.className)
    }

    @Test
    fun reselectingHomeScrollsToTheTopThenCollapsesTheSheet() {
        val fragment = showHome()
        val list = fragment.list()
        val sheet = BottomSheetBehavior.from(list)
        sheet.state = BottomSheetBehavior.STATE_EXPANDED
        // Expands the sheet and scrolls to the last item. canScrollVertically(-1) being true
        // confirms that the list is away from the top before the reselect.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        ShadowLooper.idleMainLooper()
        assertTrue(list.canScrollVertically(-1))
        val home = fragment.requireActivity().findViewById<BottomNavigationView>(ViewIds.bottomNavigationView)

        // This reselects the already selected Home item. The first reselect only scrolls the list
        // to the top and leaves the sheet expanded.
        home.selectedItemId = ViewIds.viewC0
        ShadowLooper.idleMainLooper()
        assertFalse(list.canScrollVertically(-1))
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)

        // The second reselect, made with the list already at the top, collapses the sheet, and the
        // wait lets the sheet settle over later looper turns.
        home.selectedItemId = ViewIds.viewC0
        pumpUntil("the sheet never collapsed") { sheet.state == BottomSheetBehavior.STATE_COLLAPSED }
    }

    @Test
    fun featuredIssueAsksToLogInForItsPriceThenReadsOnceBought() {
        val fragment = showHome()
        // ViewModelProvider(fragment) returns the fragment's existing BillingViewModel, whose
        // errorState holds the featured issue; the !! fails if that value has not loaded yet.
        val featured = ViewModelProvider(fragment)[BillingViewModel::class.java].errorState.value!!
        val primary = fragment.requireView().findViewById<TextView>(ViewIds.primaryButton)
        assertEquals(featured.price, primary.text.toString())
        primary.performClick()
        // Without a signed-in user, the price opens onboarding.
        assertEquals("com.gallara.dynamicfeature.account.onboarding.OnboardingActivity", fragment.nextStarted().component?.className)

        // A new user signs up: the price now opens the issue's page, where it can be bought.
        signUpOnTheServer("home${System.nanoTime()}")
        primary.performClick()
        assertEquals("co.drasalix.gallara.ramen.features.bookinfo.BookInfoActivity", fragment.nextStarted().component?.className)

        // Once bought in Play, Home hears of the purchase and offers to read it.
        BillingClient.store = PaidBillingStore()
        // This is the value from before buying. The wait below needs a different object (!==), so
        // even an equal new result counts.
        val heard = Analytics.getInstance().purchaseResult.value
        var bought = false
        // The purchase runs on an IO thread so that pumpUntil can keep running the main looper
        // while the purchase is in flight.
        GlobalScope.launch(Dispatchers.IO) {
            BillingRepository.getCachedInstance().purchase(fragment.requireActivity(), featured)
            bought = true
        }
        pumpUntil("the purchase never went through") { bought && Analytics.getInstance().purchaseResult.value !== heard }


        pumpUntil("no Read now") { primary.text.toString() == fragment.getString(StyleIds.readNow) }
        primary.performClick()
        fragment.nextStarted().let {
            assertEquals("com.gallara.dynamicfeature.reader.ReaderActivity", it.component?.className)
            assertEquals(featured.id, it.getIntExtra("BOOK_ID", -1))
        }
    }
}
