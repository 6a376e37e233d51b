/*
 * Drives the main screen's Library tab under Robolectric on a 360x800dp screen. It checks the
 * overlay that signed-out and empty accounts see, the rows shown after a single purchase, and a
 * plan holder's grid of issues grouped by year. Each test starts from a reset server and test
 * state, selects the tab through the bottom navigation and reads what the visible fragment shows.
 * The private helpers find that fragment, its overlay text and its grid. Screens opened during a
 * test are closed afterwards so the next test does not inherit them.
 */
package app.books

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.billing2.HomeFragment
import app.books.BookTestSupport.awaitUntil
import app.books.BookTestSupport.cover
import app.books.BookTestSupport.shownRows
import app.navigation.StyleIds
import app.navigation.ViewIds
import co.drasalix.gallara.ramen.MainActivity
import com.gallara.dynamicfeature.reader.ReaderActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import home.HomeSection
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import testsupport.TestServer

/** The main screen's Library tab, against the stand-in server; Play takes the payment where a test says so. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class LibraryTest {
    @Before
    fun setUp() {
        // The server is chosen before the shared state is reset; the first test relies on starting
        // signed out with nothing bought.
        TestServer.use()
        BookTestSupport.reset()
    }

    @After
    fun tearDown() = BookTestSupport.closeScreens()

    /**
     * Selects a tab by its menu id, runs the main looper so the fragment switch completes, then
     * returns the one visible fragment in the tab container; single() fails the test if none or
     * more than one is visible.
     */
    private fun MainActivity.tab(id: Int): Fragment {
        findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).selectedItemId = id
        ShadowLooper.idleMainLooper()
        return supportFragmentManager.fragments.single { it.isVisible && it.id == ViewIds.viewLowW0 }
    }

    /**
     * Returns the overlay's text view only while the overlay is visible, so null means nothing
     * covers the grid; callers use !! where an overlay must be shown.
     */
    private fun Fragment.overlay(): TextView? = requireView().findViewById<View>(ViewIds.constraintLayout5)
        .takeIf { it.visibility == View.VISIBLE }?.findViewById(ViewIds.textView19)

    private fun Fragment.grid() = requireView().findViewById<RecyclerView>(ViewIds.groupingBookGridRecyclerView)

    @Test
    fun signedOutTheLibraryAsksToLogIn() {
        val main = BookTestSupport.main()
        val library = main.tab(ViewIds.viewE0)
        // Signed out, the overlay carries the log-in text and a tap on it starts onboarding.
        assertEquals(main.getString(StyleIds.loginActionText), library.overlay()!!.text.toString())

        library.overlay()!!.performClick()
        assertEquals("com.gallara.dynamicfeature.account.onboarding.OnboardingActivity", shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun anEmptyLibraryLeadsHomeAndWithoutAPlanOnlyTheIssueBoughtIsThere() {
        BookTestSupport.signUp("lea")
        val main = BookTestSupport.main()
        var library = main.tab(ViewIds.viewE0)
        // With an account but no purchases the overlay offers the empty action, and a tap switches
        // the shown fragment to Home.
        assertEquals(main.getString(StyleIds.emptyActionText), library.overlay()!!.text.toString())
        library.overlay()!!.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(main.supportFragmentManager.fragments.single { it.isVisible && it.id == ViewIds.viewLowW0 } is HomeFragment)

        // Back on the Library tab, buying issue 2 without a plan removes the overlay and leaves
        // only the year header and that issue in the grid.
        library = main.tab(ViewIds.viewE0)
        BookTestSupport.buy(BookTestSupport.issue(2))
        awaitUntil { library.overlay() == null }
        assertEquals(listOf("2026", "Reader Monthly December 2026"), library.grid().shownRows())
    }

    @Test
    fun withAPlanEveryIssueByYearATapDownloadsItOnItsCoverThenItComesFirstAndATapReadsIt() {
        BookTestSupport.signUp("lou")
        BookTestSupport.subscribe()
        val main = BookTestSupport.main()
        val grid = main.tab(ViewIds.viewE0).grid()
        // The grid fills asynchronously; waiting for the first child avoids reading an empty
        // adapter.
        awaitUntil { grid.childCount > 0 }
        // Rows are year headers, each followed by that year's issues, newest first.
        assertEquals(listOf("2026", "Reader Monthly December 2026", "Reader Monthly November 2026", "2025", "Reader Monthly October 2025"),
            grid.shownRows())

        // Tapping a cover starts its download; once downloaded, the issue moves to index 1, right
        // under the 2026 header.
        grid.cover("Reader Monthly November 2026").root.performClick()
        awaitUntil { grid.shownRows()[1] == "Reader Monthly November 2026" }
        val november = grid.cover("Reader Monthly November 2026")
        // Downloaded: the cover's overlay (the arrow, then the bar) is gone
        assertEquals(100, november.downloadProgress.progress)
        assertEquals(View.INVISIBLE, november.downloadOverlay.visibility)

        // A second tap on the downloaded cover opens the reader with the book id and the Library
        // page as its source section.
        november.root.performClick()
        val reader = shadowOf(main).nextStartedActivity
        assertEquals(ReaderActivity::class.java.name, reader.component?.className)
        assertEquals(1, reader.getIntExtra("BOOK_ID", -1))
        assertEquals(HomeSection.LibraryPage.instance, reader.getParcelableExtra<HomeSection>("READER_SOURCE"))
    }
}
