package app.books

import app.books.BookTestSupport.awaitUntil
import app.result.ProgressEvents
import co.drasalix.gallara.ramen.datamodel.Book
import co.drasalix.gallara.ramen.features.billing.BillingRepository
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.drasalix.gallara.ramen.model.RamenSyncService
import com.gallara.dynamicfeature.reader.ReaderViewModel
import home.HomeSection
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import testsupport.TestServer

/** The full reader's view model, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ReaderTest {
    private val server = TestServer.use()

    @Before
    fun setUp() {
        BookTestSupport.reset()
    }

    private fun open(library: PurchaseRepository, id: Int) = ReaderViewModel(BookTestSupport.app, library,
        RamenSyncService.getInstance(), BillingRepository.getCachedInstance(), id, HomeSection.LibraryPage.instance)
        .also { reader -> reader.getBookLoadLiveData().observeForever { it() } }

    private fun opened(reader: com.gallara.dynamicfeature.reader.BaseReaderViewModel): Book {
        awaitUntil { reader.getCurrentBook().value != null }
        return reader.getCurrentBook().value!!
    }

    @Test
    fun opensAtTheLastPageSavedAndReportsTheTimeRead() {
        BookTestSupport.signUp("rae")
        BookTestSupport.subscribe()
        val issue = (BookTestSupport.library().getPurchases() as ProgressEvents.Success).value.first()

        val reader = open(BookTestSupport.library(), issue.id)
        assertEquals(0, opened(reader).lastPage)
        assertTrue(File(reader.getFilePath()!!).readBytes().copyOf(5).contentEquals("%PDF-".toByteArray()))
        reader.onResume()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(42))
        reader.onPause()
        reader.saveLastPage(5)
        awaitUntil { BookTestSupport.storedBook(issue.id)?.lastPage == 5 }
        awaitUntil { server.readingSeconds("rae@mail.example")[issue.id] == 42 }

        PurchaseRepository.getInstance(BookTestSupport.app).run()
        assertEquals(5, opened(open(BookTestSupport.library(), issue.id)).lastPage)
    }

    @Test
    fun aReaderWhoNeitherBoughtTheIssueNorHasAPlanIsSentAway() {
        BookTestSupport.signUp("ray")
        val library = BookTestSupport.library()
        val issue = (library.getPurchases() as ProgressEvents.Success).value.first()
        val reader = open(library, issue.id)
        var refused = false
        reader.getPurchaseEvent().observeForever { refused = true }

        assertTrue(refused)
        assertEquals(null, reader.getCurrentBook().value)
    }
}
