/*
 * Opens PlanActivity against the test server with BillingClient.store replaced by a counting
 * wrapper, so sheets tells how many billing flows were launched. Each test signs up a new user
 * after resetting preferences, emptying the purchasable list and running PlanRepository2, and ends
 * with an unpaid store again. UI state is reached by turning the main looper through waitUntil,
 * and rows are read only after the list is laid out.
 */
package plan.purchase

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.core.UserPreferences
import co.drasalix.gallara.ramen.features.billing.BillingRepository
import co.drasalix.gallara.ramen.features.billing.PaidBillingStore
import co.drasalix.gallara.ramen.model.AccountUtils
import co.drasalix.gallara.ramen.model.PlanRepository2
import co.gallara.datamodel.model.account.ramen.AuthUser
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingStore
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.UnpaidBillingStore
import com.example.reader.R
import com.gallara.dynamicfeature.account.plan.PlanActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.recyclerview.widget.RecyclerView
import testsupport.TestServer
import testsupport.signUpOnTheServer

/** The plans screen against the stand-in server and the Play stand-in. */
@RunWith(RobolectricTestRunner::class)
class PlanScreenTest {
    private val server = TestServer.use()
    /**
     * Billing flows launched through the wrapper that count installs; JUnit makes a new instance
     * for each test, so it starts at 0 every time.
     */
    private var sheets = 0

    @Before
    fun signedIn() {
        UserPreferences.instance.reset()
        BillingRepository.getCachedInstance().purchasableLiveData.value = emptyList()
        PlanRepository2.getInstance().run()
        // Even the unpaid store is wrapped, so sheets also counts in tests that do not pay; the
        // paid test installs its own wrapper over a paid store.
        count(UnpaidBillingStore())
        newUser("planner${System.nanoTime()}")
    }

    @After
    fun unpaid() {
        BillingClient.store = UnpaidBillingStore()
    }

    @Test
    fun thePlansComeFromTheServerPricedByPlayLongestFirst() {
        val list = open()
        assertEquals(listOf("Yearly", "Monthly"), (0 until list.adapter!!.itemCount).map { text(list, it, R.id.plan_item_name) })
        assertEquals("$99.99", text(list, 0, R.id.plan_item_price))
        assertEquals("First period: $79.99", text(list, 0, R.id.plan_item_introductory_price))
        assertEquals("$9.99", text(list, 1, R.id.plan_item_price))
    }

    @Test
    fun subscribingWithNobodyPayingChangesNothing() {
        val list = open()
        row(list, 0).performClick()
        // After the one launched flow, the checks below find no plan, the purchasable list still
        // empty and no dialog.
        waitUntil { sheets == 1 }

        assertFalse(AccountUtils.hasPlan())
        assertEquals(emptyList<Any>(), BillingRepository.getCachedInstance().purchasableLiveData.value)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aPaidPlanIsOwnedAndAReaderWithAPlanIsBlocked() {
        count(PaidBillingStore())
        val list = open()
        row(list, 1).performClick()
        waitUntil { AccountUtils.hasPlan() }
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(dialogText(R.string.plan_leave_dialog_title))

        ShadowDialog.getLatestDialog().dismiss()
        // A second plan while one is already owned: the blocked dialog must appear and sheets must
        // stay at 1, so no new billing flow may be launched.
        row(list, 0).performClick()
        // The condition is already true, so this only idles the main looper once, letting the
        // click's queued work run.
        waitUntil { true }
        assertTrue(dialogText(R.string.plan_purchase_blocked_title))
        assertEquals(1, sheets)
    }

    @Test
    fun aPlanListThatCannotLoadClosesTheScreen() {
        TestServer.unreachable {
            val activity = Robolectric.buildActivity(PlanActivity::class.java).setup().get()
            waitUntil { activity.isFinishing }
        }
    }

    private fun count(store: BillingStore) {
        // Kotlin delegation sends every BillingStore call to store, except launchBillingFlow,
        // which first counts the sheet.
        BillingClient.store = object : BillingStore by store {
            override fun launchBillingFlow(product: ProductDetails, offerToken: String?, listener: PurchasesUpdatedListener) {
                sheets++
                store.launchBillingFlow(product, offerToken, listener)
            }
        }
    }

    private fun open(): RecyclerView {
        val activity = Robolectric.buildActivity(PlanActivity::class.java).setup().get()
        val list: RecyclerView = activity.findViewById(R.id.plan_list)
        waitUntil { list.adapter != null }
        return list
    }

    /** The row at [position], the list laid out anew (a redraw gives it a new adapter). */
    private fun row(list: RecyclerView, position: Int): View {
        // A RecyclerView creates view holders only during layout, so measuring and laying it out
        // at 1080 x 1920 is what lets findViewHolderForAdapterPosition find the row; a row outside
        // that area stays null and the !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(list: RecyclerView, position: Int, id: Int) = row(list, position).findViewById<TextView>(id)!!.text.toString()

    private fun dialogText(id: Int): Boolean {
        val dialog = ShadowDialog.getLatestDialog()
        val want = dialog.context.getString(id)
        // Depth-first search of the dialog's view tree for a TextView whose text equals the string
        // exactly.
        fun find(v: View): Boolean = (v is TextView && v.text.toString() == want) ||
            (v is android.view.ViewGroup && (0 until v.childCount).any { find(v.getChildAt(it)) })
        return find(dialog.window!!.decorView)
    }

    private fun newUser(name: String): AuthUser = signUpOnTheServer(name)

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // Throws IllegalStateException "timed out" after ten seconds; each turn runs the main
            // looper's due messages, then sleeps 5 ms so other threads can progress.
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
