package app.books

import app.bookshelf.BookViewModel
import app.items.ListItem
import app.result.ProgressEvents
import co.drasalix.gallara.ramen.model.PlanRepository2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.TestServer

/** Which issues the library tab lists, with the stand-in server and Play made to take the payment. */
@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    @Before
    fun setUp() {
        TestServer.use()
        BookTestSupport.reset()
    }

    private fun shelf(): List<ListItem> {
        val library = BookTestSupport.library()
        val shelf = BookViewModel(BookTestSupport.app, library, PlanRepository2.holder.getInstance())
        shelf.refresh()
        return shelf.bookList.value.orEmpty()
    }

    @Test
    fun withoutAPlanOnlyTheIssuesBoughtAreListedWithAPlanEveryIssue() {
        BookTestSupport.signUp("lea")
        val catalogue = (BookTestSupport.library().getPurchases() as ProgressEvents.Success).value
        BookTestSupport.buy(catalogue.first())

        val bought = shelf()
        assertEquals(listOf(catalogue.first().id), bought.mapNotNull { it.book?.id })
        assertEquals(catalogue.first().year.toString(), (bought.first() as ListItem.HeaderItem).title)

        BookTestSupport.subscribe()
        assertEquals(catalogue.map { it.id }.toSet(), shelf().mapNotNull { it.book?.id }.toSet())
    }

    @Test
    fun aSignedOutReaderGetsTheLoginOverlayAndNoList() {
        val shelf = BookViewModel(BookTestSupport.app, BookTestSupport.library(), PlanRepository2.holder.getInstance())
        var overlay = false
        shelf.loading.observeForever { overlay = true }
        shelf.refresh()

        assertTrue(overlay)
        assertEquals(null, shelf.bookList.value)
    }
}
