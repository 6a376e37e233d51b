/*
 * Checks that a library sync removes an issue the server stopped listing, both its stored row and
 * its downloaded file. A MockWebServer dispatcher builds the issue list from the listed field on
 * each request. The test shrinks the list by reassigning that field between two syncs.
 */
package app.books

import app.book.BookDownloader
import app.books.BookTestSupport.awaitUntil
import app.result.ProgressEvents
import co.drasalix.gallara.ramen.model.PurchaseRepository
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.TestServer

/** Syncing the library with the server's list of issues; the server is a MockWebServer whose list shrinks. */
@RunWith(RobolectricTestRunner::class)
class LibrarySyncTest {
    private val server = MockWebServer()
    private var listed = listOf(1, 2)

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            // Any path starting with /api/v1/magazines gets the list, and every other request,
            // including PDF downloads, gets a short PDF body.
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.startsWith("/api/v1/magazines") ->
                    MockResponse().setBody("""{"data": {"magazines": [${listed.joinToString { issue(it) }}]}}""")
                else -> MockResponse().setBody("%PDF-1.4 issue")
            }
        }
        server.start()
        // This is set before reset(), so the reset and the later syncs both run with reader.server
        // pointing at this server.
        System.setProperty("reader.server", server.url("/").toString())
        BookTestSupport.reset()
    }

    @After
    fun tearDown() {
        // TestServer.use() runs before this server shuts down.
        TestServer.use()
        server.shutdown()
    }

    /**
     * Issue JSON with its month equal to its id, four pages, already purchased, and its pdf_url on
     * this server.
     */
    private fun issue(id: Int) = """{"id": $id, "title": "Issue $id", "year": 2026, "month": $id,
        "pdf_url": "${server.url("/pdf/magazine-$id.pdf")}", "preview_without_text_url": "", "preview_url": "",
        "thumbnail_url": "", "description": "", "detail_title": "", "detail_description": [], "password": "",
        "redeem": "", "keywords": [], "total_page": 4, "is_purchased": true, "pricing_models": []}"""

    @Test
    fun anIssueTheServerNoLongerListsLosesItsRowAndItsFile() {
        val library = BookTestSupport.library()
        val dropped = (library.getPurchases() as ProgressEvents.Success).value.first { it.id == 2 }
        var done = false
        // done follows the latest event, so it is true only while the last event is Success.
        BookDownloader(dropped).observe().observeForever { done = it is ProgressEvents.Success<*> }
        awaitUntil { done && BookTestSupport.storedBook(2)?.localUrl != null }
        val file = BookDownloader.resolveFile(dropped.localUrl!!)
        assertTrue(file.exists())

        // The next sync sees only issue 1.
        listed = listOf(1)
        BookTestSupport.offMain { PurchaseRepository.getInstance(BookTestSupport.app).refreshPurchases() }

        assertEquals(null, BookTestSupport.storedBook(2))
        // The sync deletes the downloaded file as well as the row.
        assertFalse(file.exists())
        assertEquals(1, BookTestSupport.storedBook(1)?.id)
    }
}
