package app.books

import android.app.Activity
import android.app.Application
import android.os.Environment
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.core.UserPreferences
import app.navigation.ViewIds
import app.result.ProgressEvents
import app.ui.binding.BookItemBinding
import co.drasalix.gallara.ramen.datamodel.Book
import co.drasalix.gallara.ramen.features.billing.BillingRepository
import co.drasalix.gallara.ramen.model.AccountUtils
import co.drasalix.gallara.ramen.model.BookStore
import co.drasalix.gallara.ramen.model.PlanRepository2
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.gallara.datamodel.model.account.ramen.AuthUser
import co.gallara.datamodel.model.plan.Purchasable
import co.drasalix.gallara.ramen.MainActivity
import co.drasalix.gallara.ramen.features.billing.PaidBillingStore
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.UnpaidBillingStore
import com.squareup.picasso.PicassoProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import testsupport.signUpOnTheServer

/** What the issue tests share: a fresh start, the stand-in's library, a signed-up reader, Play made to take a payment, the screens. */
object BookTestSupport {
    val app: Application get() = RuntimeEnvironment.getApplication()
    private val screens = mutableListOf<ActivityController<*>>()

    /** The main screen as the launcher opens it, once the start has synced the library. */
    fun main(): MainActivity {
        library()
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { screens += it }.get()
    }

    /** The screen [from] started last, started as the system would start it. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        return Robolectric.buildActivity(type, intent).setup().also { screens += it }.get()
    }

    /** The user leaves [screen]: it pauses, stops and goes. */
    fun leave(screen: Activity) {
        screens.first { it.get() === screen }.pause().stop().destroy()
    }

    /** Closes the screens a test started: the shared buses would otherwise give them the next test's events. */
    fun closeScreens() {
        screens.onEach { runCatching { it.pause().stop().destroy() } }.clear()
        BillingClient.store = UnpaidBillingStore()
    }

    /**
     * A fresh start on a device with room to spare: signed out, no plan, nobody paying, a library that knows nothing
     * yet; Picasso's provider, which the system creates.
     */
    fun reset() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        freeSpace(2_000_000_000L)
        UserPreferences.instance.reset()
        BillingClient.store = UnpaidBillingStore()
        BillingRepository.getCachedInstance().purchasableLiveData.value = emptyList()
        PlanRepository2.holder.getInstance().run()
        PurchaseRepository.getInstance(app).run()
        awaitUntil { true }
    }

    /** Buys an issue or a plan through Play, the stand-in made to take the payment (test code only). */
    fun buy(item: Purchasable) {
        BillingClient.store = PaidBillingStore()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var done = false
        GlobalScope.launch(Dispatchers.IO) { BillingRepository.getCachedInstance().purchase(activity, item); done = true }
        awaitUntil { done && BillingRepository.getCachedInstance().purchasableLiveData.value.orEmpty().any { it.sku == item.sku } }
    }

    /** Subscribes the signed-in reader to the first plan the server offers. */
    fun subscribe() {
        @Suppress("UNCHECKED_CAST")
        val plans = offMain { PlanRepository2.holder.getInstance().getSubscriptionPlans() } as ProgressEvents.Success<List<Purchasable>>
        buy(plans.data.first())
        awaitUntil { AccountUtils.hasPlan() }
    }

    /** Runs [block] off the main thread, turning the main looper meanwhile (Play answers there). */
    fun <T> offMain(block: suspend () -> T): T {
        var result: Result<T>? = null
        GlobalScope.launch(Dispatchers.IO) { result = runCatching { block() } }
        awaitUntil { result != null }
        return result!!.getOrThrow()
    }

    /** The repository with the catalogue the server has for the current reader. */
    fun library(): PurchaseRepository = PurchaseRepository.getInstance(app).also { offMain { it.refreshPurchases() } }

    /** Issue [id] as the library synced from the server has it. */
    fun issue(id: Int): Book = (library().getBookById(id) as ProgressEvents.Success).value

    /** Signs up and keeps the token, as the app does after the mailed link. */
    fun signUp(name: String): AuthUser = signUpOnTheServer(name)

    fun freeSpace(bytes: Long) {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (bytes / 4096).toInt(), (bytes / 4096).toInt(), (bytes / 4096).toInt())
    }

    fun storedBook(id: Int): Book? = runBlocking {
        @Suppress("UNCHECKED_CAST")
        (BookStore(app).getAllBooks() as? ProgressEvents.Success<List<Book>>)?.data?.find { it.id == id }
    }

    /** What the grouped grid shows, row by row as laid out: a year, or a cover's title. */
    fun RecyclerView.shownRows(): List<String> = (0 until childCount).map { getChildAt(it) }.map { row ->
        row.findViewById<TextView>(ViewIds.bookGroupTitle)?.text?.toString()
            ?: DataBindingUtil.getBinding<BookItemBinding>(row)!!.titleText.text.toString()
    }

    /** The cover of the issue called [title] in the grouped grid. */
    fun RecyclerView.cover(title: String): BookItemBinding = (0 until childCount)
        .mapNotNull { DataBindingUtil.getBinding<BookItemBinding>(getChildAt(it)) }.single { it.titleText.text.toString() == title }

    /** Runs the main looper until [done] holds (10 s at most). */
    fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }
}
