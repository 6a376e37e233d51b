/*
 * Main screen built around bottom navigation. A BottomNavController asks MainNavigatorHost for
 * each Destination's fragment, which fragmentFor creates on first request and keeps in
 * fragmentCache, so later visits reuse the same instance. From onStart, events from the shared
 * analytics view model drive the screen: a book opens a dialog leading to book details, a
 * destination navigates, a review event may show the review prompt, and a reset drops all cached
 * fragments and returns to HOME. onCreate also attaches GooglePlayHelper to the lifecycle and
 * passes the user's sender info to Crash.login.
 */
package co.drasalix.gallara.ramen

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsEvents
import app.analytics.EventTracker
import app.article.ArticleSeeMoreFragment
import app.article.category.CategoryPagerFragment
import app.booklist.BookListFragment
import app.core.DialogHelpers
import app.core.FragmentFactory
import app.core.ReviewPrompt
import app.core.UserPreferences
import app.billing2.HomeFragment
import app.library.LibraryFragment
import co.drasalix.gallara.ramen.datamodel.Book
import app.model.Destination
import app.navigation.BottomNavController
import app.navigation.NavigationHost
import app.navigation.StyleIds
import app.shared.Analytics
import app.shared.AnalyticsViewModel
import app.ui.ActivityUtils.startActivityWithExtras
import co.drasalix.gallara.ramen.features.billing.GooglePlayHelper
import co.drasalix.gallara.ramen.features.bookinfo.BookInfoActivity
import co.drasalix.gallara.ramen.features.quanolor.QuanoLorHomeFragment
import co.gallara.apimodule.debugger.Crash
import home.HomeSection

class MainActivity : RamenBaseActivity() {
    /**
     * Lets the navigation controller reach this activity and its fragment lookup without holding
     * the activity's fields directly.
     */
    private class MainNavigatorHost(private val activity: MainActivity) : NavigationHost() {
        override fun getActivity(): AppCompatActivity = activity

        override fun getFragment(item: Destination): Fragment = activity.fragmentFor(item)
    }

    companion object {
        fun launch(caller: Activity) {
            startActivityWithExtras(caller, MainActivity::class.java, null, true)
        }
    }

    /**
     * Built lazily on first use, which is setupNavigation in onCreate, so the host wraps an
     * activity that already exists.
     */
    private val navigatorHolder by lazy { BottomNavController(MainNavigatorHost(this)) }
    /**
     * Holds one fragment per Destination: getOrPut creates it on the first request and returns the
     * same instance afterwards, until a reset clears the map.
     */
    private val fragmentCache = hashMapOf<Destination, Fragment>()

    private fun getAccountFragment() =
        fragmentCache.getOrPut(Destination.ACCOUNT) { FragmentFactory.createFragment() }

    private fun getHomeAllArticleFragment() =
        fragmentCache.getOrPut(Destination.HOME_ALL_ARTICLE) { ArticleSeeMoreFragment.createFragment() }

    private fun getHomeAllIssueFragment() =
        fragmentCache.getOrPut(Destination.HOME_ALL_ISSUE) { BookListFragment.createFragment() }

    private fun getArticleFragment() =
        fragmentCache.getOrPut(Destination.ARTICLE) { CategoryPagerFragment.createFragment() }

    /**
     * Any Destination not listed falls back to the home fragment, cached under HOME.
     */
    private fun fragmentFor(item: Destination): Fragment = when (item) {
        Destination.HOME -> getHomeFragment()
        Destination.LIBRARY -> getLibraryFragment()
        Destination.ACCOUNT -> getAccountFragment()
        Destination.ARTICLE -> getArticleFragment()
        Destination.QUANOLOR -> getQuanoLorFragment()
        Destination.HOME_ALL_ISSUE -> getHomeAllIssueFragment()
        Destination.HOME_ALL_ARTICLE -> getHomeAllArticleFragment()
        else -> getHomeFragment()
    }

    private fun getHomeFragment() =
        fragmentCache.getOrPut(Destination.HOME) { HomeFragment.createFragment() }

    private fun getQuanoLorFragment() =
        fragmentCache.getOrPut(Destination.QUANOLOR) { QuanoLorHomeFragment.createFragment() }

    private fun getLibraryFragment() =
        fragmentCache.getOrPut(Destination.LIBRARY) { LibraryFragment.createFragment() }

    private fun getNavigator() = navigatorHolder

    private fun setupNavigation() {
        getNavigator().show()
    }

    private fun observeViewModel(viewModel: AnalyticsViewModel) {
        // A null payload, or a null from get(), is ignored by each of these observers.
        viewModel.bookEvent().observe(this) { payload ->
            payload?.get()?.let { book: Book -> showBookDialog(this, book) }
        }
        // The controller obtains the fragment through MainNavigatorHost and fragmentFor.
        viewModel.destinationEvent().observe(this) { payload ->
            payload?.get()?.let { destination: Destination ->
                getNavigator().navigate(destination)
            }
        }
        viewModel.reviewEvent().observe(this) { payload ->
            payload?.get()?.let {
                ReviewPrompt.requestReviewIfNeeded(this)
            }
        }
        viewModel.resetEvent().observe(this) { payload ->
            payload?.get()?.let {
                // The cache is cleared before navigating, so HOME is rebuilt as a fresh fragment;
                // in the reverse order the old home instance would be shown again.
                fragmentCache.clear()
                getNavigator().navigate(Destination.HOME)
            }
        }
    }

    private fun showBookDialog(activity: Activity, book: Book) {
        // If buildDialog returns null, nothing is shown. book.title fills the message format, and
        // the lambda opens BookInfoActivity for the recommend-reading section.
        DialogHelpers.buildDialog(
            activity,
            activity.getString(StyleIds.bookDialogTitle),
            activity.getString(StyleIds.bookDialogMessage, book.title),
            activity.getString(StyleIds.bookDialogConfirm),
            activity.getString(StyleIds.bookDialogCancel),
            { BookInfoActivity.start(activity, book, HomeSection.RecommendReading.instance) }
        )?.show()
    }

    override fun onScreenResumed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // As a lifecycle observer, GooglePlayHelper receives this activity's lifecycle events.
        lifecycle.addObserver(GooglePlayHelper.instance)

        setupNavigation()

        Crash.login(UserPreferences.instance.senderInfo)
    }

    override fun onDestroy() {
        // This also runs when the activity is destroyed for a configuration change.
        EventTracker.reset()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Logged on every resume, including returns from other screens.
        AnalyticsEvents.logEventSimple()
    }

    override fun onStart() {
        super.onStart()

        // This activity is the lifecycle owner, so the LiveData events reach these observers only
        // while it is at least started.
        observeViewModel(Analytics.getViewModel())
    }

}
