/*
 * Checks the category tabs of the main screen's Articles tab and of Home's "see all" page against
 * TestServer's data: three tabs (All, Culture, Food) and four articles in total. Each test starts
 * MainActivity through startMain, which records the controller in started so that closeScreens can
 * pause, stop and destroy it. Two ways of waiting are used. until drains the whole main looper,
 * while stepUntil runs one queued task at a time, so it can catch a state that lasts only between
 * two server answers, such as the single blank placeholder tab. The support helpers shown,
 * shownList and rows find the fragment, the category page and the article list on display.
 */
package co.drasalix.gallara.ramen.features.article

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.article.ArticleSeeMoreFragment
import app.article.category.CategoryPagerFragment
import app.billing2.HomeFragment
import app.core.UserPreferences
import app.home.ui.HeaderItem
import app.home.ui.HomeAdapter
import app.navigation.StyleIds
import app.navigation.ViewIds
import co.drasalix.gallara.baseui.shimmerrecyclerview.ShimmerRecyclerView
import co.drasalix.gallara.ramen.MainActivity
import co.drasalix.gallara.ramen.R
import co.drasalix.gallara.ramen.features.article.content.ArticleContentActivity
import co.drasalix.gallara.ramen.model.ArticleStore
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import testsupport.TestServer

/** The Articles tab and Home's "see all": one tab per category from the server, each with its list, its search and its retry. */
@RunWith(RobolectricTestRunner::class)
class ArticleCategoriesTest {
    /**
     * Every activity controller a test starts, so teardown can close each one.
     */
    private val started = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        TestServer.use()
        UserPreferences.instance.reset()
        ArticleStore.resetInstance()
        usePicasso()
    }

    @After
    fun closeScreens() = started.forEach { runCatching { it.pause().stop().destroy() } }

    private fun MainActivity.tabs() = shown().requireView().findViewById<TabLayout>(R.id.tabLayout)

    private fun MainActivity.toolbarText(id: Int) = shown().requireView().findViewById<TextView>(id)

    /** Runs the main thread one task at a time until [done]: each answer from the server comes as a task of its own. */
    private fun stepUntil(done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        // When the looper is idle, the loop sleeps 5 ms so that background server calls can post
        // their answers. Otherwise it runs exactly one task and checks done again, so it stops
        // right after the task that made done true. The ten-second deadline bounds the loop, and
        // assertTrue fails the test if done is still false.
        while (!done() && System.currentTimeMillis() < end) if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        assertTrue(done())
    }

    /** Taps the Articles tab and stops as soon as the tab shows its first tabs. */
    private fun MainActivity.openArticlesTab() {
        // Selecting viewB0 in the bottom navigation opens the Articles tab.
        findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).selectedItemId = ViewIds.viewB0
        // The first tab to appear is the placeholder, and stepping one task at a time stops before
        // the categories' answer replaces it.
        stepUntil { supportFragmentManager.fragments.any { it is CategoryPagerFragment && (it.view?.findViewById<TabLayout>(R.id.tabLayout)?.tabCount ?: 0) > 0 } }
    }

    @Test
    fun theArticlesTabShowsAPlaceholderTabThenOneTabPerCategoryEachWithItsArticles() {
        val activity = startMain(started)
        activity.openArticlesTab()
        assertTrue(activity.shown() is CategoryPagerFragment)
        assertEquals(1, activity.tabs().tabCount)
        // The placeholder is one tab with blank text.
        assertTrue(activity.tabs().getTabAt(0)!!.text!!.isBlank())
        assertEquals("Articles", activity.toolbarText(R.id.textView22).text.toString())

        // Three tabs and four rows on All mean that both the categories and the first list have
        // arrived.
        until { activity.tabs().tabCount == 3 && activity.rows().adapter!!.itemCount == 4 }
        assertEquals(listOf("All", "Culture", "Food"), (0 until 3).map { activity.tabs().getTabAt(it)!!.text.toString() })
        // The third tab, Food, holds two rows, and the holder at position 1 must exist before both
        // rows are read.
        activity.tabs().getTabAt(2)!!.select()
        until { activity.rows().adapter!!.itemCount == 2 && activity.rows().findViewHolderForAdapterPosition(1) != null }
        val titles = (0 until 2).map { activity.rows().findViewHolderForAdapterPosition(it)!!.itemView }
            .map { it.findViewById<TextView>(R.id.titleJpText).text.toString() + " " + it.findViewById<TextView>(R.id.titleEnText).text }
        // Compared as a set, because the test does not fix the order of the two rows.
        assertEquals(setOf("日本各地のラーメン Ramen around Japan", "おにぎり Onigiri, the rice ball"), titles.toSet())

        activity.rows().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val article = shadowOf(activity).nextStartedActivity
        assertEquals(ArticleContentActivity::class.java.name, article.component?.className)
        // The intent carries the id of whichever Food article was bound first, either 3 or 4.
        assertTrue(article.getIntExtra("ARTICLE_ID", 0) in setOf(3, 4))
    }

    @Test
    fun theSearchMatchesTitlesWhateverTheWidthCaseOrKana() {
        val activity = startMain(started)
        activity.openArticlesTab()
        until { activity.tabs().tabCount == 3 && activity.rows().adapter!!.itemCount == 4 }
        val search = activity.shownList().findViewById<EditText>(R.id.etSearch)

        // Half-width katakana and full-width Latin capitals each match one article, while the
        // mixed two-word query matches none and shows the no-result text.
        search.setText("ﾗｰﾒﾝ")
        assertEquals(1, activity.rows().adapter!!.itemCount)
        search.setText("ＣＨＥＲＲＹ")
        assertEquals(1, activity.rows().adapter!!.itemCount)
        search.setText("cherry らーめん")
        assertEquals(0, activity.rows().adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.shownList().findViewById<TextView>(R.id.tvNoResult).visibility)
    }

    @Test
    fun aListTheServerCouldNotGiveShowsTheErrorAndItsRetryReloadsIt() {
        val activity = startMain(started)
        activity.openArticlesTab()
        // The categories come in; the network drops before the lists are asked for.
        stepUntil { activity.tabs().tabCount == 3 }
        val error = TestServer.unreachable {
            until { activity.shownList().findViewById<View>(R.id.llError).isShown }
            // The error view is returned from the block so that its visibility can be checked
            // after the retry.
            activity.shownList().findViewById<View>(R.id.llError)
        }

        // tvSubmit is the retry, and it runs after unreachable's block has ended, so the reload
        // reaches the server.
        activity.shownList().findViewById<View>(R.id.tvSubmit).performClick()
        until { activity.rows().adapter!!.itemCount == 4 && activity.rows().isShown }
        // A successful reload leaves the error layout INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, error.visibility)
    }

    @Test
    fun homesSeeAllShowsAllArticlesUnderHomeAndItsHomeButtonReturnsHome() {
        val activity = startMain(started)
        val home = activity.shown() as HomeFragment
        val sections = home.requireView().findViewById<ShimmerRecyclerView>(ViewIds.shimmerRecyclerView)
        // Finds the articles section's header by its title, then scrolls to it and fetches its
        // holder on every call, because the holder exists only once the list has scrolled there.
        val header = {
            val at = (sections.adapter as HomeAdapter).items.indexOfFirst { it is HeaderItem && it.title == home.getString(StyleIds.articleTitle) }
            sections.scrollToPosition(at)
            sections.findViewHolderForAdapterPosition(at)!!.itemView
        }
        until { !sections.isShimmering && header().isShown }
        header().findViewById<TextView>(ViewIds.actionText).performClick()
        // Runs the transaction queued by the tap, so shown() sees the new fragment.
        ShadowLooper.idleMainLooper()

        assertTrue(activity.shown() is ArticleSeeMoreFragment)
        assertEquals("All articles", activity.toolbarText(R.id.textView22).text.toString())
        until { activity.tabs().tabCount == 3 && activity.rows().adapter!!.itemCount == 4 }
        // view5 takes the page back to Home; it must be visible before it is tapped.
        activity.toolbarText(R.id.view5).apply { assertTrue(isShown) }.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.shown() is HomeFragment)
    }
}
