/*
 * Drives the real main screen from Home's recommended header to the all-issues page, then checks
 * its year tabs, its grouped grid and the page a cover opens. The grid is read as laid out,
 * through shownRows and cover. dragUp feeds raw touch events, so the grid's own scrolling and the
 * tab change it triggers run as they would on a device. Each step idles the main looper, because
 * clicks and scrolls post their work there.
 */
package app.books

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.billing2.HomeFragment
import app.booklist.BookListFragment
import app.books.BookTestSupport.awaitUntil
import app.books.BookTestSupport.cover
import app.books.BookTestSupport.shownRows
import app.home.ui.HeaderItem
import app.home.ui.HomeAdapter
import app.navigation.StyleIds
import app.navigation.ViewIds
import co.drasalix.gallara.baseui.shimmerrecyclerview.ShimmerRecyclerView
import co.drasalix.gallara.ramen.features.bookinfo.BookInfoActivity
import com.google.android.material.tabs.TabLayout
import home.HomeSection
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testsupport.TestServer

/** All issues, from Home's recommended "See all", against the stand-in server's catalogue. */
@RunWith(RobolectricTestRunner::class)
class AllIssuesTest {
    @Before
    fun setUp() {
        TestServer.use()
        BookTestSupport.reset()
    }

    @After
    fun tearDown() = BookTestSupport.closeScreens()

    /** A finger drags [view]'s content up by [dy] pixels. */
    private fun dragUp(view: View, dy: Float) {
        // All events share the down time t, and their event times step forward so the drag has a
        // speed.
        val t = SystemClock.uptimeMillis()
        // The finger lands 10 px above the bottom edge, so the drag has nearly the whole height to
        // travel.
        val y = view.height - 10f
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, y, 0))
        // There are ten moves of dy/10 each: for dy = 400 the finger goes to y − 40, y − 80 … y −
        // 400, 10 ms apart.
        for (step in 1..10) view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, 100f, y - dy * step / 10, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100f, y - dy, 0))
        // Delivers the scroll, and any fling it starts, before the test reads the grid.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun seeAllShowsTheCoversByYearNewestFirstWithATabPerYearAndACoverOpensItsPage() {
        val main = BookTestSupport.main()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val sections = home.requireView().findViewById<ShimmerRecyclerView>(ViewIds.shimmerRecyclerView)
        // The sections are real rows only once the shimmer placeholder stops.
        awaitUntil { !sections.isShimmering }
        val recommended = (sections.adapter as HomeAdapter).items
            .indexOfFirst { it is HeaderItem && it.title == main.getString(StyleIds.recommendTitle) }
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the !!
        // then fails the test.
        sections.findViewHolderForAdapterPosition(recommended)!!.itemView.findViewById<View>(ViewIds.actionText).performClick()
        ShadowLooper.idleMainLooper()

        // More than one BookListFragment may be attached; the visible one is the page just opened.
        val page = main.supportFragmentManager.fragments.filterIsInstance<BookListFragment>().single { it.isVisible }.requireView()
        val tabs = page.findViewById<TabLayout>(ViewIds.customIndicatorTabLayout)
        val grid = page.findViewById<RecyclerView>(ViewIds.groupingBookGridRecyclerView)
        assertEquals(listOf("2026", "2025"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        // Rows come in layout order: each year header, then that year's covers, newest month
        // first.
        assertEquals(listOf("2026", "Reader Monthly December 2026", "Reader Monthly November 2026", "2025"), grid.shownRows())

        // With 2025 picked, a drag of the list selects the year whose header the drag starts from.
        tabs.getTabAt(1)!!.select()
        dragUp(grid, 400f)
        assertEquals("Reader Monthly October 2025", grid.shownRows().last())
        // After the drag the selected tab is index 0, the 2026 tab, not the 2025 tab picked before
        // it.
        assertEquals(0, tabs.selectedTabPosition)

        grid.cover("Reader Monthly October 2025").root.performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(BookInfoActivity::class.java.name, opened.component?.className)
        // The issue id travels as the BOOK_ID extra, with -1 read if it is absent.
        assertEquals(3, opened.getIntExtra("BOOK_ID", -1))
        assertEquals(HomeSection.SeeMore.instance, opened.getParcelableExtra<HomeSection>("READER_SOURCE"))
    }
}
