package app.books

import android.content.Intent
import androidx.core.os.bundleOf
import app.books.BookTestSupport.awaitUntil
import app.result.ProgressEvents
import com.gallara.dynamicfeature.reader.R
import com.gallara.dynamicfeature.reader.ReaderActivity
import home.HomeSection
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import pdfviewer.PDFView
import testsupport.TestServer

/** The full reader on screen, for a reader with a plan, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderActivityTest {
    @Test
    fun opensAtTheLastPageReadAndKeepsThePageOnLeaving() {
        TestServer.use()
        BookTestSupport.reset()
        BookTestSupport.freeSpace(2_000_000_000L)
        BookTestSupport.signUp("rex")
        BookTestSupport.subscribe()
        val library = BookTestSupport.library()
        val issue = (library.getPurchases() as ProgressEvents.Success).value.first()
        issue.lastPage = 3

        val intent = Intent(BookTestSupport.app, ReaderActivity::class.java)
            .putExtras(bundleOf("BOOK_ID" to issue.id, "READER_SOURCE" to HomeSection.LibraryPage.instance))
        val reader = Robolectric.buildActivity(ReaderActivity::class.java, intent).setup()
        val pdfView = reader.get().findViewById<PDFView>(R.id.pdfView)
        awaitUntil { pdfView.currentPage == 2 }

        reader.pause()
        awaitUntil { BookTestSupport.storedBook(issue.id)?.lastPage == 3 }
        assertEquals(3, issue.lastPage)
    }
}
