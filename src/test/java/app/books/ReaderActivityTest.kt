package app.books

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import app.books.BookTestSupport.awaitUntil
import app.result.ProgressEvents
import co.drasalix.gallara.baseui.media.AudioPanelView
import co.drasalix.gallara.ramen.datamodel.Book
import com.gallara.dynamicfeature.reader.R
import com.gallara.dynamicfeature.reader.ReaderActivity
import databinding.AudioPanelBinding
import home.HomeSection
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import pdfviewer.PDFView
import pdfviewer.link.LinkView
import testsupport.TestServer

/** The full reader on screen, for a reader with a plan, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderActivityTest {
    @Before
    fun setUp() {
        TestServer.use()
        BookTestSupport.reset()
    }

    /** Signs [reader] up with a plan and opens the first issue of the library, last read at [lastPage]. */
    private fun openIssue(reader: String, lastPage: Int): Pair<ActivityController<ReaderActivity>, Book> {
        BookTestSupport.signUp(reader)
        BookTestSupport.subscribe()
        val library = BookTestSupport.library()
        val issue = (library.getPurchases() as ProgressEvents.Success).value.first()
        issue.lastPage = lastPage

        val intent = Intent(BookTestSupport.app, ReaderActivity::class.java)
            .putExtras(bundleOf("BOOK_ID" to issue.id, "READER_SOURCE" to HomeSection.LibraryPage.instance))
        return Robolectric.buildActivity(ReaderActivity::class.java, intent).setup() to issue
    }

    @Test
    fun opensAtTheLastPageReadAndKeepsThePageOnLeaving() {
        val (reader, issue) = openIssue("rex", 3)
        val pdfView = reader.get().findViewById<PDFView>(R.id.pdfView)
        awaitUntil { pdfView.currentPage == 2 }

        reader.pause()
        awaitUntil { BookTestSupport.storedBook(issue.id)?.lastPage == 3 }
        assertEquals(3, issue.lastPage)
    }

    private fun tap(view: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    private fun tapCentre(view: View, link: View) =
        tap(view, link.x + link.layoutParams.width / 2f, link.y + link.layoutParams.height / 2f)

    @Test
    fun aPdfLinkOpensOutsideAndAnAudioLinkPlaysInTheReadersPanel() {
        val played = mutableListOf<DataSource>()
        ShadowMediaPlayer.setMediaInfoProvider { played += it; ShadowMediaPlayer.MediaInfo(10_000, 0) }
        val (reader, issue) = openIssue("rio", 1)
        val pdfView = reader.get().findViewById<PDFView>(R.id.pdfView)
        // A tap beside the links shows where page one's audio and PDF links are
        val links = { (0 until pdfView.childCount).map { pdfView.getChildAt(it) }.filterIsInstance<LinkView>() }
        awaitUntil { tap(pdfView, 10f, 10f); links().size == 2 }
        val (audioLink, pdfLink) = links()

        tapCentre(pdfView, pdfLink)
        val opened = shadowOf(BookTestSupport.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("${TestServer.server.origin()}/preview/magazine-${issue.id}.pdf"), opened.data)

        tapCentre(pdfView, audioLink)
        val panel = reader.get().findViewById<AudioPanelView>(R.id.pdf_audio_panel)
        awaitUntil { DataBindingUtil.getBinding<AudioPanelBinding>(panel.getChildAt(0))!!.state!!.playing.get() }
        assertEquals(true, panel.isShowing())
        assertEquals(listOf(DataSource.toDataSource(File(BookTestSupport.app.cacheDir, "media/magazine-${issue.id}.mp3").path)), played)
    }
}
