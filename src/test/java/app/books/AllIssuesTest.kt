package app.books

import app.booklist.BookListViewModel
import app.items.ListItem
import co.drasalix.gallara.ramen.model.PlanRepository2
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.TestServer

/** The all-issues page, with a catalogue over two years served by a MockWebServer. */
@RunWith(RobolectricTestRunner::class)
class AllIssuesTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        System.setProperty("reader.server", server.url("/").toString())
        BookTestSupport.reset()
    }

    @After
    fun tearDown() {
        TestServer.use()
        server.shutdown()
    }

    private fun issue(id: Int, year: Int, month: Int) = """{"id": $id, "title": "Issue $id", "year": $year,
        "month": $month, "pdf_url": "", "preview_without_text_url": "", "preview_url": "", "thumbnail_url": "",
        "description": "", "detail_title": "", "detail_description": [], "password": "", "redeem": "",
        "keywords": [], "total_page": 4, "is_purchased": false, "pricing_models": []}"""

    @Test
    fun everyIssueIsGroupedByYearNewestFirstAndEachTabKnowsWhereItsSectionStarts() {
        server.enqueue(MockResponse().setBody(
            """{"data": {"magazines": [${issue(1, 2025, 11)}, ${issue(2, 2026, 1)}, ${issue(3, 2025, 12)}, ${issue(4, 2026, 2)}]}}"""))
        val page = BookListViewModel(BookTestSupport.app, BookTestSupport.library(), PlanRepository2.holder.getInstance())
        page.handleEvent()

        val items = page.topBooks.value!!
        assertEquals(listOf("2026" to 0, "2025" to 3), page.sections.value!!.map { it.label to it.position })
        assertEquals(listOf("2026", 4, 2, "2025", 3, 1), items.map { (it as? ListItem.HeaderItem)?.title ?: it.book!!.id })
    }
}
