/*
 * Opens an issue's page and its reader preview for a reader with no purchase and no plan. It
 * checks what each screen shows and that buying through Play unlocks nothing. setUp wraps an
 * UnpaidBillingStore so that each launchBillingFlow call is counted in sheets before the unpaid
 * store answers. assertNothingUnlocked then expects exactly one sheet and re-syncs the library to
 * see that the issue is still unpurchased. Native graphics mode makes Robolectric draw with real
 * Android graphics.
 */
package app.books

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import app.books.BookTestSupport.awaitUntil
import app.navigation.StyleIds
import app.navigation.ViewIds
import app.ui.binding.BookLayoutBinding
import co.drasalix.gallara.ramen.datamodel.Book
import co.drasalix.gallara.ramen.features.bookinfo.BookInfoActivity
import co.drasalix.gallara.ramen.view.SimpleListView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingStore
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.UnpaidBillingStore
import com.gallara.dynamicfeature.reader.R
import com.gallara.dynamicfeature.reader.ReaderActivity
import home.HomeSection
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import pdfviewer.PDFView
import pdfviewer.scroll.SeekBarScrollHandle
import testsupport.TestServer

/** The issue page and its free preview, for a reader with no purchase and no plan; nobody pays in Play. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IssuePageTest {
    /**
     * Counts the billing sheets opened; JUnit builds a new instance for each test, so each test
     * starts at 0.
     */
    private var sheets = 0

    @Before
    fun setUp() {
        TestServer.use()
        BookTestSupport.reset()
        val unpaid = UnpaidBillingStore()
        // Delegating to unpaid leaves every other BillingStore call unchanged; only
        // launchBillingFlow is intercepted.
        BillingClient.store = object : BillingStore by unpaid {
            override fun launchBillingFlow(product: ProductDetails, offerToken: String?, listener: PurchasesUpdatedListener) {
                // The sheet is counted before delegating, so it counts even if the unpaid store
                // answers at once.
                sheets++
                unpaid.launchBillingFlow(product, offerToken, listener)
            }
        }
    }

    @After
    fun tearDown() = BookTestSupport.closeScreens()

    /** The November issue's page, opened as the all-issues page opens it. */
    private fun openPage(): Pair<BookInfoActivity, Book> {
        val issue = BookTestSupport.issue(1)
        // BookInfoActivity.start needs an Activity to start from; a bare one is enough, and follow
        // then builds the screen from the intent it sent.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        BookInfoActivity.start(caller, issue, HomeSection.SeeMore.instance)
        // Returns the page together with the issue as synced, so tests can compare the page with
        // its fields.
        return BookTestSupport.follow(caller, BookInfoActivity::class.java) to issue
    }

    /** Play's sheet opened and closed unpaid: the issue stays locked, on the page and after the library's sync. */
    private fun assertNothingUnlocked(issue: Book) {
        // Exactly one sheet: zero means the button never reached Play, and two means the sheet
        // opened twice.
        awaitUntil { sheets == 1 }
        // BookTestSupport.issue runs the library sync again, so this checks the server's answer,
        // not just the page's state.
        assertFalse(BookTestSupport.issue(issue.id).isPurchased)
    }

    @Test
    fun theIssueWithItsContentsThePlanBannerAndOnlyThePreviewOpenBuyingUnpaidUnlocksNothing() {
        BookTestSupport.signUp("ida")
        val (page, issue) = openPage()
        val screen = DataBindingUtil.findBinding<BookLayoutBinding>(page.findViewById(ViewIds.bookTopContainer))!!
        assertEquals(issue.title, screen.titleText.text.toString())
        // Picasso hands its images over in batches, 200 ms apart.
        awaitUntil { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); page.findViewById<ImageView>(ViewIds.bookCoverImage).drawable != null }
        // The authorText field shows the issue's description.
        assertEquals(issue.description, screen.authorText.text.toString())
        val contents = page.findViewById<SimpleListView>(ViewIds.simpleListView).adapter
        // The contents list shows detailDescription entry by entry, in order.
        assertEquals(issue.detailDescription, (0 until contents.count).map { contents.getItem(it) })
        assertEquals(View.VISIBLE, page.findViewById<View>(ViewIds.bookPlanBanner).visibility)
        assertEquals(page.getString(StyleIds.bannerTitle), page.findViewById<TextView>(ViewIds.bookBannerTitle).text.toString())
        page.findViewById<View>(ViewIds.bookBannerButton).performClick()
        // The banner's button starts PlanActivity; only its class name is checked.
        assertEquals("com.gallara.dynamicfeature.account.plan.PlanActivity", shadowOf(page).nextStartedActivity.component?.className)
        assertEquals(View.VISIBLE, screen.readButton.visibility)
        // With nothing downloaded or read, the progress bar is hidden while the read button stays
        // visible.
        assertEquals(View.GONE, screen.readingProgress.visibility)
        assertEquals("$4.99", screen.actionButton.text.toString())

        screen.actionButton.performClick()
        assertNothingUnlocked(issue)
        // The price is still shown after the unpaid sheet closes.
        assertEquals("$4.99", screen.actionButton.text.toString())
    }

    @Test
    fun theFreePreviewShowsThePreviewPagesUnderTheIssuesTitleAndItsBuyButtonUnlocksNothing() {
        BookTestSupport.signUp("ivy")
        val (page, issue) = openPage()
        // The read button opens the reader, which the follow call below requires to be
        // ReaderActivity.
        DataBindingUtil.findBinding<BookLayoutBinding>(page.findViewById(ViewIds.bookTopContainer))!!.readButton.performClick()
        val reader = BookTestSupport.follow(page, ReaderActivity::class.java)

        // The preview file: the issue's first two pages and the offer, three in all (the issue has four).
        awaitUntil { reader.findViewById<SeekBarScrollHandle>(R.id.pdf_scroll_handle).max == 2 }
        assertEquals(View.VISIBLE, reader.findViewById<PDFView>(R.id.pdfView).visibility)
        assertEquals(issue.title, reader.findViewById<TextView>(R.id.pdf_title).text.toString())
        // In the preview, pdf_retry_button acts as the buy button, and pressing it must open one
        // sheet.
        reader.findViewById<View>(R.id.pdf_retry_button).performClick()
        assertNothingUnlocked(issue)
    }

    @Test
    fun signedOutThePriceAsksToLogInFirst() {
        val (page, _) = openPage()
        // This reader is signed out, since no signUp runs before the page opens.
        DataBindingUtil.findBinding<BookLayoutBinding>(page.findViewById(ViewIds.bookTopContainer))!!.actionButton.performClick()

        assertEquals("com.gallara.dynamicfeature.account.onboarding.OnboardingActivity", shadowOf(page).nextStartedActivity.component?.className)
        // No sheet is opened: onboarding comes before Play.
        assertEquals(0, sheets)
    }
}
