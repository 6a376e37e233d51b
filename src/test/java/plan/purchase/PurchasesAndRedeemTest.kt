/*
 * Each test starts signed in as a new user with reset preferences, an unpaid billing store, an
 * empty purchasable list and freshly run plan and purchase repositories. Outcomes are read from
 * Analytics LiveData by identity: the value before the action is kept, and the test waits until
 * another object has been posted, so an event equal in content to the old one still counts.
 */
package plan.purchase

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import app.billing2.BillingViewModel
import app.core.DevicePreferences
import app.core.UserPreferences
import app.result.ProgressEvents
import app.shared.Analytics
import co.drasalix.gallara.ramen.datamodel.Book
import co.drasalix.gallara.ramen.features.billing.BillingRepository
import co.drasalix.gallara.ramen.features.billing.PaidBillingStore
import co.drasalix.gallara.ramen.model.BookRemoteSource
import co.drasalix.gallara.ramen.model.PlanRepository2
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.drasalix.gallara.ramen.model.RamenSyncService
import co.drasalix.gallara.ramen.view.BottomToastView
import co.drasalix.gallara.ramen.view.TextInputView
import co.gallara.datamodel.model.account.ramen.AuthUser
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.UnpaidBillingStore
import com.example.reader.R
import com.gallara.dynamicfeature.account.account.RedeemActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.TestServer
import testsupport.signUpOnTheServer
import viewutil.ViewExtensionsKt.findTextInputEditTextInView

/** Buying an issue, restoring purchases and redeeming a code, through the app's repositories and the redeem screen, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PurchasesAndRedeemTest {
    private val server = TestServer.use()
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val books get() = PurchaseRepository.getInstance(app)

    @Before
    fun signedIn() {
        UserPreferences.instance.reset()
        // Unpaid by default; the purchase tests install a paid store themselves.
        BillingClient.store = UnpaidBillingStore()
        BillingRepository.getCachedInstance().purchasableLiveData.value = emptyList()
        PlanRepository2.getInstance().run()
        PurchaseRepository.getInstance(app).run()
        newUser("reader${System.nanoTime()}")
    }

    @After
    fun unpaid() {
        BillingClient.store = UnpaidBillingStore()
    }

    @Test
    fun aPaidIssueGoesToCheckoutAndIsPurchasedAfterTheLibrarySync() {
        BillingClient.store = PaidBillingStore()
        // Syncs the library first, so book 1 is read as the server sees it before buying.
        runOffMain { books.refreshPurchases() }
        val issue = book(1)
        assertFalse(issue.isPurchased)

        val heard = Analytics.getInstance().purchaseResult.value
        val activity = activity()
        runOffMain { BillingRepository.getCachedInstance().purchase(activity, issue) }
        waitUntil { Analytics.getInstance().purchaseResult.value !== heard }

        assertTrue(serverBook(1).isPurchased)
        runOffMain { books.refreshPurchases() }
        assertTrue(book(1).isPurchased)
    }

    @Test
    fun aPurchaseTheServerNeverGotIsRestoredOnceAfterLogin() {
        val store = PaidBillingStore()
        BillingClient.store = store
        val failed = Analytics.getInstance().purchaseFailure.value
        val activity = activity()
        val issue = serverBook(2)
        // The paid store takes the purchase while the server cannot be reached, so the test waits
        // for a new purchaseFailure and then finds the book still unpurchased on the server.
        TestServer.unreachable {
            runOffMain { BillingRepository.getCachedInstance().purchase(activity, issue) }
            waitUntil { Analytics.getInstance().purchaseFailure.value !== failed }
        }
        assertFalse(serverBook(2).isPurchased)

        val heard = Analytics.getInstance().restoreResult.value
        // Built directly from the same singleton repositories the purchase went through, so the
        // restore sees the purchase the store still holds.
        val home = BillingViewModel(app, PlanRepository2.getInstance(), BillingRepository.getCachedInstance(), RamenSyncService.getInstance())
        home.restorePurchases()
        // The first new value may be some other kind of event; only a new Success ends the wait.
        waitUntil { Analytics.getInstance().restoreResult.value.let { it !== heard && it is ProgressEvents.Success<*> } }
        assertTrue(serverBook(2).isPurchased)
        // The server now owns book 2; the local repository is polled until it reports the book as
        // purchased too.
        waitUntil { (books.getBookById(2) as? ProgressEvents.Success)?.value?.isPurchased == true }

        // A second restore, after the purchase has reached the server, must post no new
        // restoreResult: the value is still the same object after one looper turn.
        val restored = Analytics.getInstance().restoreResult.value
        home.restorePurchases()
        waitUntil { true }
        assertTrue(Analytics.getInstance().restoreResult.value === restored)
    }

    @Test
    fun anEmptyCodeAndAnUnknownCodeAreEachRefusedWithTheirMessage() {
        val screen = Robolectric.buildActivity(RedeemActivity::class.java).setup().get()
        val toast: BottomToastView = screen.findViewById(R.id.bottom_toast_view)
        val id: TextInputView = screen.findViewById(R.id.redeem_id_field)
        val password: TextInputView = screen.findViewById(R.id.redeem_password_field)

        // The keyboard's done key sends what is there, here nothing.
        findTextInputEditTextInView(password).onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitUntil { toast.text.toString() == "Enter a code." }

        // A filled-in code the server does not know: the invalid-code message is expected, with no
        // promo state saved and no dialog shown.
        id.value = "GALLARA"
        password.value = "2026"
        screen.findViewById<View>(R.id.redeem_send).performClick()
        waitUntil { toast.text.toString() == "This code is not valid." }

        assertFalse(DevicePreferences.instance.isPromoCodeUsed)
        assertNull(UserPreferences.instance.promoBook)
        assertNull(ShadowDialog.getLatestDialog())
    }

    /**
     * Casts without checking, so a result that is not a Success throws ClassCastException and
     * fails the test.
     */
    private fun book(id: Int): Book = (books.getBookById(id) as ProgressEvents.Success).value

    /**
     * Reads the book straight from the server, apart from the app's local state; first throws
     * NoSuchElementException when no book has this id.
     */
    private fun serverBook(id: Int): Book = runBlocking {
        @Suppress("UNCHECKED_CAST")
        ((BookRemoteSource().fetchAllBooks() as ProgressEvents.Success<List<Book>>).value).first { it.id == id }
    }

    private fun newUser(name: String): AuthUser = signUpOnTheServer(name)

    /**
     * A plain Activity taken through its lifecycle, passed to purchase() as the host of the
     * billing flow.
     */
    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Play and LiveData answer on the main thread, which is the test's: the work runs elsewhere while the test turns the main looper. */
    private fun runOffMain(block: suspend () -> Unit) {
        var done = false
        // If block throws, done stays false and waitUntil times out after ten seconds.
        GlobalScope.launch(Dispatchers.IO) { block(); done = true }
        waitUntil { done }
    }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // Fails with "timed out" after ten seconds; each turn runs the main looper's due
            // messages, then sleeps 5 ms.
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
