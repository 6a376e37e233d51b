package app.billing2

import android.app.Application
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.core.UserPreferences
import app.home.ui.HeaderItem
import app.home.ui.HomeAdapter
import app.model.Destination
import app.navigation.StyleIds
import app.navigation.ViewIds
import app.shared.Analytics
import co.drasalix.gallara.baseui.shimmerrecyclerview.ShimmerRecyclerView
import co.drasalix.gallara.ramen.model.ArticleStore
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.drasalix.gallara.ramen.model.RamenCache
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import testsupport.TestServer

/** The Home tab hosted as MainActivity hosts it: its header taps and the featured issue's buttons. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private val app: Application = RuntimeEnvironment.getApplication()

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

    /** Shows the Home tab and waits until its sections replace the placeholders. */
    private fun showHome(): HomeFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = HomeFragment.createFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<ShimmerRecyclerView>(ViewIds.shimmerRecyclerView)
        val end = System.currentTimeMillis() + 15_000
        while (list.isShimmering && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue("the sections never arrived", !list.isShimmering)
        return fragment
    }

    @Test
    fun recommendedHeaderOpensAllIssues() {
        val fragment = showHome()
        val list = fragment.requireView().findViewById<RecyclerView>(ViewIds.shimmerRecyclerView)
        val position = (list.adapter as HomeAdapter).items.indexOfFirst {
            it is HeaderItem && it.title == fragment.getString(StyleIds.recommendTitle)
        }
        list.scrollToPosition(position)
        ShadowLooper.idleMainLooper()

        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(ViewIds.actionText).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(Destination.HOME_ALL_ISSUE, Analytics.getViewModel().destinationEvent().value?.get())
    }

    @Test
    fun featuredIssueButtonShowsThePriceUntilBought() {
        val fragment = showHome()
        val primary = fragment.requireView().findViewById<TextView>(ViewIds.primaryButton)
        val model = ViewModelProvider(fragment)[BillingViewModel::class.java]
        val featured = model.errorState.value!!
        assertEquals(featured.price, primary.text.toString())

        featured.isPurchased = true
        model.errorState.value = featured
        assertEquals(fragment.getString(StyleIds.readNow), primary.text.toString())
    }
}
