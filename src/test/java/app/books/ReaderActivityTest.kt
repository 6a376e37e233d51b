/*
 * Exercises the full reader under Robolectric with native graphics. The tests cover downloading an
 * issue from its info page, reading it and reopening at the page left, sending away a reader
 * without access, and following a PDF link and an audio link on a page. issuePage() signs a user
 * up with a plan and opens the info page for issue 1; read() taps that page's button and waits
 * until the reader has loaded four pages. The touch helpers build gestures with explicit
 * timestamps, then idle the main looper so scrolling and tap handling settle before assertions.
 */
package app.books

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import app.book.BookDownloader
import app.books.BookTestSupport.awaitUntil
import app.core.IntentHelper
import app.navigation.StyleIds
import app.navigation.ViewIds
import app.ui.binding.BookLayoutBinding
import co.drasalix.gallara.baseui.media.AudioPanelView
import co.drasalix.gallara.ramen.datamodel.Book
import co.drasalix.gallara.ramen.features.bookinfo.BookInfoActivity
import com.gallara.dynamicfeature.reader.R
import com.gallara.dynamicfeature.reader.ReaderActivity
import databinding.AudioPanelBinding
import home.HomeSection
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.util.DataSource
import pdfviewer.PDFView
import pdfviewer.link.LinkView
import pdfviewer.scroll.SeekBarScrollHandle
import testsupport.TestServer

/** The full reader, opened from the issue page by a reader with a plan, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderActivityTest {
    /**
     * Kept as a field so tests can read what the server recorded, such as reading seconds per book
     * and its origin.
     */
    private val server = TestServer.use()

    @Before
    fun setUp() {
        BookTestSupport.reset()
    }

    @After
    fun tearDown() = BookTestSupport.closeScreens()

    /** Signs [name] up with a plan and opens the page of the November issue (four pages), as the all-issues page opens it. */
    private fun issuePage(name: String): Pair<BookInfoActivity, Book> {
        BookTestSupport.signUp(name)
        BookTestSupport.subscribe()
        val issue = BookTestSupport.issue(1)
        // A plain activity that has gone through setup acts as the caller, so the intent it starts
        // can be followed to the info page.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        BookInfoActivity.start(caller, issue, HomeSection.SeeMore.instance)
        // The issue is returned with the page so tests can observe its download progress.
        return BookTestSupport.follow(caller, BookInfoActivity::class.java) to issue
    }

    /** The page's button opens the reader; it waits until the issue's four pages are open (the page seek bar's range). */
    private fun read(page: BookInfoActivity): ReaderActivity {
        DataBindingUtil.findBinding<BookLayoutBinding>(page.findViewById(ViewIds.bookTopContainer))!!.actionButton.performClick()
        val reader = BookTestSupport.follow(page, ReaderActivity::class.java)
        // The seek bar's maximum is the last page index, so 3 means all four pages are loaded.
        awaitUntil { reader.findViewById<SeekBarScrollHandle>(R.id.pdf_scroll_handle).max == 3 }
        return reader
    }

    @Test
    fun theIssuePageDownloadsTheIssueThenItReadsAndReopensAtThePageLeft() {
        val (page, issue) = issuePage("rex")
        val screen = DataBindingUtil.findBinding<BookLayoutBinding>(page.findViewById(ViewIds.bookTopContainer))!!
        // With a plan, the plan banner and the separate read button are hidden, and the action
        // button shows the default text.
        assertEquals(View.GONE, page.findViewById<View>(ViewIds.bookPlanBanner).visibility)
        assertEquals(View.GONE, screen.readButton.visibility)
        assertEquals(page.getString(StyleIds.defaultActionText), screen.actionButton.text.toString())
        val percents = mutableListOf<Int>()
        // Records every progress value the issue publishes, to check that the download ends at 100
        // and never goes backwards.
        issue.progress.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) { percents += issue.progress.get() }
        })

        var reader = read(page)
        assertEquals(100, percents.last())
        // Sorting must leave the list unchanged, meaning no percentage is lower than the one
        // before it.
        assertEquals(percents.sorted(), percents)
        // The reader may open before the stored book's local file counts as downloaded, so this
        // waits for it.
        awaitUntil { BookDownloader.isDownloaded(BookTestSupport.storedBook(issue.id)?.localUrl) }
        val pdfView = reader.findViewById<PDFView>(R.id.pdfView)
        assertEquals(0, pdfView.currentPage)

        // Read for 42 s, swiping on to page three, then leave
        ShadowSystemClock.advanceBy(Duration.ofSeconds(42))
        // Two screen heights from index 0 land on index 2, the third page.
        swipeUp(pdfView, pages = 2)
        assertEquals(2, pdfView.currentPage)
        BookTestSupport.leave(reader)
        // Leaving saves lastPage 3, one above the zero-based current page 2, and the server ends
        // up with the 42 seconds advanced on the clock.
        awaitUntil { BookTestSupport.storedBook(issue.id)?.lastPage == 3 }
        awaitUntil { server.readingSeconds("rex@mail.example")[issue.id] == 42 }

        // Reopening must not download again, so no progress callbacks fire, and the view restores
        // index 2 from the saved page.
        percents.clear()
        reader = read(page)
        awaitUntil { reader.findViewById<PDFView>(R.id.pdfView).currentPage == 2 }
        assertEquals(emptyList<Int>(), percents)
    }

    @Test
    fun aReaderWhoNeitherBoughtTheIssueNorHasAPlanIsSentAwayFromTheFullReader() {
        // Signed up with neither a plan nor a purchase, the reader opened directly finishes at
        // once.
        BookTestSupport.signUp("ray")
        val issue = BookTestSupport.issue(1)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        IntentHelper.openReader(caller, issue, HomeSection.LibraryPage.instance)

        assertTrue(BookTestSupport.follow(caller, ReaderActivity::class.java).isFinishing)
    }

    /** A finger drags the pages up by [pages] screen heights, then rests before letting go (no fling). */
    private fun swipeUp(view: View, pages: Int) {
        // All events share one downTime; the 20 moves of 50 ms spread the drag over a second, and
        // the extra move at 1600 ms without a change in position brings the release velocity near
        // zero, so nothing flings past the target page.
        val time = SystemClock.uptimeMillis()
        val x = view.width / 2f
        val from = view.height / 2f
        // For a 1000 px tall view and pages = 2, from is 500 and to is -1500, so each of the 20
        // steps moves the finger up 100 px.
        val to = from - view.height * pages
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, from, 0))
        for (step in 1..20) view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 50, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 20, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 1600, MotionEvent.ACTION_MOVE, x, to, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 1600, MotionEvent.ACTION_UP, x, to, 0))
        // Idling 400 ms of looper time lets scroll settling and any delayed tap handling run
        // before the caller checks state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    private fun tap(view: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // A 50 ms press is far below the platform's long-press timeout, so it registers as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    /**
     * Link views are positioned children of the PDF view, so x or y plus half the layout size
     * gives the link's centre in the PDF view's coordinates.
     */
    private fun tapCentre(view: View, link: View) =
        tap(view, link.x + link.layoutParams.width / 2f, link.y + link.layoutParams.height / 2f)

    @Test
    fun aPdfLinkOpensOutsideAndAnAudioLinkPlaysInTheReadersPanel() {
        val played = mutableListOf<DataSource>()
        // Records every data source the media player is asked to play and reports a 10 s duration
        // for each, so playback can start.
        ShadowMediaPlayer.setMediaInfoProvider { played += it; ShadowMediaPlayer.MediaInfo(10_000, 0) }
        val (page, issue) = issuePage("rio")
        val reader = read(page)
        val pdfView = reader.findViewById<PDFView>(R.id.pdfView)
        // A tap beside the links shows where page one's audio and PDF links are
        val links = { (0 until pdfView.childCount).map { pdfView.getChildAt(it) }.filterIsInstance<LinkView>() }
        // The tap is repeated on every poll because the links may not yet be present; the children
        // come back with the audio link first, then the PDF link.
        awaitUntil { tap(pdfView, 10f, 10f); links().size == 2 }
        val (audioLink, pdfLink) = links()

        // The PDF link leaves the app as a VIEW intent for the issue's preview file on the server.
        tapCentre(pdfView, pdfLink)
        val opened = shadowOf(BookTestSupport.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("${server.origin()}/preview/magazine-${issue.id}.pdf"), opened.data)

        // The audio link plays in the reader's own panel from a file in the app cache's media
        // folder, and exactly that one source is played.
        tapCentre(pdfView, audioLink)
        val panel = reader.findViewById<AudioPanelView>(R.id.pdf_audio_panel)
        awaitUntil { DataBindingUtil.getBinding<AudioPanelBinding>(panel.getChildAt(0))!!.state!!.playing.get() }
        assertEquals(true, panel.isShowing())
        assertEquals(listOf(DataSource.toDataSource(File(BookTestSupport.app.cacheDir, "media/magazine-${issue.id}.mp3").path)), played)
    }
}
