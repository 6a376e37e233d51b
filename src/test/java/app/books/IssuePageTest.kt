package app.books

import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import app.bookviewmodel.BookViewModel
import app.navigation.MenuIds
import app.ui.binding.BookLayoutBinding
import co.drasalix.gallara.ramen.datamodel.Book
import app.core.ArticleState
import app.result.ProgressEvents
import co.drasalix.gallara.ramen.features.billing.BillingRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
    fun aReaderWithNoPurchaseAndNoPlanOnlyGetsThePreviewAndTheOfferToBuy() {
        BookTestSupport.signUp("ida")
        val page = page()
        assertEquals(ArticleState.PREVIEW, page.getDownloadStatus().get())

        val screen = DataBindingUtil.inflate<BookLayoutBinding>(LayoutInflater.from(BookTestSupport.app), MenuIds.activityBookInfo, null, false)
        screen.setViewModel(page)
        screen.executePendingBindings()
        assertEquals(View.VISIBLE, screen.readButton.visibility)
        assertEquals(View.GONE, screen.readingProgress.visibility)
        var preview: Book? = null
        var buy = false
        var fullReader = false
        page.getReadEvent().observeForever { preview = it }
        page.getRetryEvent().observeForever { buy = true }
        page.getPreviewEvent().observeForever { fullReader = true }
        screen.readButton.performClick()
        screen.actionButton.performClick()

        assertEquals(page.getSelectedBook().value!!.id, preview?.id)
        assertTrue(buy && !fullReader)
    }

    @Test
    fun aReaderWithAPlanMayDownloadTheIssue() {
        BookTestSupport.signUp("ivo")
        BookTestSupport.subscribe()

        assertEquals(ArticleState.DOWNLOADABLE, page().getDownloadStatus().get())
    }
}
