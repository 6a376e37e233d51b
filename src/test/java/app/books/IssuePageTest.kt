package app.books

import app.bookviewmodel.BookViewModel
import app.core.ArticleState
import app.result.ProgressEvents
import co.drasalix.gallara.ramen.features.billing.BillingRepository
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.TestServer

/** The issue page's state, with the catalogue from the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class IssuePageTest {
    @Before
    fun setUp() {
        TestServer.use()
        BookTestSupport.reset()
    }

    private fun page(): BookViewModel {
        val library = BookTestSupport.library()
        val issue = (library.getPurchases() as ProgressEvents.Success).value.first()
        return BookViewModel(BookTestSupport.app, library, BillingRepository.getCachedInstance(), issue.id)
    }

    @Test
    fun aReaderWithNoPurchaseAndNoPlanOnlyGetsThePreview() {
        BookTestSupport.signUp("ida")

        assertEquals(ArticleState.PREVIEW, page().getDownloadStatus().get())
    }

    @Test
    fun aReaderWithAPlanMayDownloadTheIssue() {
        BookTestSupport.signUp("ivo")
        BookTestSupport.subscribe()

        assertEquals(ArticleState.DOWNLOADABLE, page().getDownloadStatus().get())
    }
}
