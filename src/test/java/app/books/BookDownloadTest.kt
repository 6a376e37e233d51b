/*
 * Checks BookDownloader against a MockWebServer file host: progress as the bytes arrive, where the
 * finished file is kept, and refusal when storage is short. Each test observes the LiveData from
 * observe() with observeForever. It waits with awaitUntil, which turns the main looper the events
 * are posted on.
 */
package app.books

import app.book.BookDownloader
import app.books.BookTestSupport.awaitUntil
import app.download.DownloadStore
import app.event.StorageError
import app.result.ProgressEvents
import co.drasalix.gallara.ramen.datamodel.Book
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Downloading an issue from the library; the file host is a MockWebServer that sends the PDF slowly. */
@RunWith(RobolectricTestRunner::class)
class BookDownloadTest {
    private val files = MockWebServer()

    @Before
    fun setUp() {
        files.start()
        BookTestSupport.reset()
    }

    @After
    fun tearDown() {
        files.shutdown()
    }

    /**
     * Issue 7, whose PDF URL points at the mock server; the other fields are empty or zero.
     */
    private fun issue() = Book(
        7, "Issue", 2026, 11, files.url("/pdf/magazine-7.pdf").toString(), "", "", "", "", "", emptyList(), "", "",
        emptyList(), 0, 0, true, null, 0L,
    )

    @Test
    fun progressFollowsTheBytesAndTheIssueIsStoredWhereTheLibraryFindsIt() {
        // A PDF header plus 600,000 zero bytes, 600,009 bytes in all.
        val pdf = "%PDF-1.4\n".toByteArray() + ByteArray(600_000)
        // At 60,000 bytes per 50 ms the body needs 11 chunks, about half a second, so several
        // progress events arrive before Success.
        files.enqueue(MockResponse().setBody(Buffer().write(pdf)).throttleBody(60_000, 50, TimeUnit.MILLISECONDS))
        val book = issue()
        val events = mutableListOf<ProgressEvents<*>>()
        val download = BookDownloader(book).observe()
        download.observeForever { events += it }
        awaitUntil { events.any { it is ProgressEvents.Success<*> } }

        // Here progress rides on ProgressEvents.Error events; there must be more than two, and
        // they must never decrease.
        val percents = events.filterIsInstance<ProgressEvents.Error>().map { it.progress }
        assertTrue("percents $percents", percents.size > 2 && percents == percents.sorted())
        assertEquals(100, book.progress.get())
        assertTrue(BookDownloader.isDownloaded(book.localUrl))
        assertTrue(BookDownloader.resolveFile(book.localUrl!!).readBytes().contentEquals(pdf))
        // The downloader's LiveData is registered in DownloadStore under the book id.
        assertSame(download, DownloadStore.instance().observe(book.id))
        // The stored row is awaited because it may be written after Success is posted.
        awaitUntil { BookTestSupport.storedBook(book.id)?.localUrl == book.localUrl }
    }

    @Test
    fun tooLittleFreeSpaceEndsWithTheStorageErrorAndFetchesNothing() {
        // 50,000,000 bytes registers 12,207 free blocks of 4096 bytes.
        BookTestSupport.freeSpace(50_000_000L)
        val book = issue()
        val events = mutableListOf<ProgressEvents<*>>()
        BookDownloader(book).observe().observeForever { events += it }
        awaitUntil { events.isNotEmpty() }

        assertSame(StorageError.NOT_ENOUGH_SPACE, (events.single() as ProgressEvents.Loading).error)
        assertFalse(BookDownloader.isDownloaded(book.localUrl))
        // No request reached the file host, so the space check comes before any fetch.
        assertEquals(0, files.requestCount)
    }
}
