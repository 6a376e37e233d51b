/*
 * Keeps a process-wide cache of purchased books and answers lookups from it, wrapping each answer
 * in ProgressEvents. Calling refreshPurchases fills the cache: it fetches the remote book list,
 * applies any unexpired promo book, and reconciles the local BookStore with it. It then stores the
 * new cache and, in a background coroutine, hands the books to BillingRepository and starts
 * observing its purchasable SKUs. Every read made before the first successful refresh returns
 * Loading(NotReadyException), so callers must refresh first.
 */
package co.drasalix.gallara.ramen.model

import analytics.Analytics
import android.content.Context
import androidx.lifecycle.MutableLiveData
import co.drasalix.gallara.ramen.features.billing.BillingRepository
import app.core.CancelSignal
import app.core.DeferredAction
import app.core.DevicePreferences
import app.core.LinkException
import core.NotReadyException
import app.core.StopSignal
import app.core.TimeoutSignal
import app.core.UserPreferences
import download.DownloadFiles
import app.result.ProgressEvents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import co.drasalix.gallara.ramen.datamodel.Book
import app.model.Sku
import app.model.SkuItem

class PurchaseRepository private constructor(
        context: Context
) : DeferredAction() {

    /**
     * Holds the single instance; run() clears it, so the next getInstance call builds a fresh
     * repository with an empty cache.
     */
    companion object factory {
        private var instance: PurchaseRepository? = null

        fun getInstance(context: Context): PurchaseRepository {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            return instance ?: synchronized(this) {
                instance ?: PurchaseRepository(context).also { instance = it }
            }
        }

        private fun wrapAllBooks(
                cache: BookCache
        ): ProgressEvents<List<Book>> {
            return ProgressEvents.Success(cache.availableBooks)
        }

        private fun resolveBillingState(
                cache: BookCache
        ): ProgressEvents<Book> {
            // Throws on an empty book list. The checks run in order: purchased wins over having a
            // plan.
            val oldest = cache.bookList.first()

            return when {
                oldest.isPurchased -> ProgressEvents.Loading(CancelSignal.instance)
                AccountUtils.hasPlan() -> ProgressEvents.Loading(StopSignal.instance)
                else -> ProgressEvents.Success(oldest)
            }
        }

        private fun wrapPurchases(
                cache: BookCache
        ): ProgressEvents<List<Book>> {
            return ProgressEvents.Success(cache.bookList)
        }

        /**
         * The result depends on what cache.updateBook returns: a non-null book is wrapped in
         * Success, and null becomes Loading with a bare Exception.
         */
        private fun findBook(
                book: Book,
                cache: BookCache
        ): ProgressEvents<Book> {
            val updated = cache.updateBook(book)

            return if (updated != null) {
                ProgressEvents.Success(updated)
            } else {
                ProgressEvents.Loading(Exception())
            }
        }

        /**
         * Each SKU picks the first cached book with an equal sku string, so a SKU repeated in the
         * list adds its book twice. SKUs with no matching book are skipped, and Loading is
         * returned only when no SKU matched at all.
         */
        private fun matchSkuBooks(
                skuList: List<Sku>,
                cache: BookCache
        ): ProgressEvents<List<Book>> {
            val collected = ArrayList<Book>()
            skuList.forEach { sku ->
                cache.bookList.find { book -> book.sku == sku.sku }?.let { book ->
                    collected.add(book)
                }
            }

            return if (collected.isNotEmpty()) {
                ProgressEvents.Success(collected)
            } else {
                ProgressEvents.Loading(Exception())
            }
        }

        private fun findBookById(
                id: Int,
                cache: BookCache
        ): ProgressEvents<Book> {
            val book = cache.getBook(id)

            return if (book != null) {
                ProgressEvents.Success(book)
            } else {
                ProgressEvents.Loading(LinkException("Can't find book $id"))
            }
        }
    }

    private val remoteSource: BookRemoteSource = BookRemoteSource()
    private val bookStore: BookStore = BookStore(context)

    private var cache: BookCache? = null

    /**
     * Receives the books matched from the billing SKUs each time processPurchases succeeds.
     */
    val resultLiveData: MutableLiveData<List<Book>> = MutableLiveData()
    /**
     * Posted after the restored books have been passed to BillingRepository.
     */
    val refreshSignal: MutableLiveData<Unit> = MutableLiveData()

    fun getAllBooks(): ProgressEvents<List<Book>> {
        return withCache { wrapAllBooks(it) }
    }

    suspend fun fetchRemoteReceipts(): ProgressEvents<Book> =
            remoteSource.fetchLatestBook()

    fun getBillingState(): ProgressEvents<Book> {
        // A used promo code short-circuits before the cache is checked, so this answer comes back
        // even while the cache is still empty.
        if (DevicePreferences.instance.isPromoCodeUsed) {
            return ProgressEvents.Loading(TimeoutSignal.instance)
        }

        return withCache { resolveBillingState(it) }
    }

    fun getPurchases(): ProgressEvents<List<Book>> {
        return withCache { wrapPurchases(it) }
    }

    suspend fun refreshPurchases() {
        val update = remoteSource.fetchAllBooks()

        // Loading and Error results leave the existing cache untouched, and any other
        // ProgressEvents subtype throws.
        when (update) {
            is ProgressEvents.Success -> {
                refreshCache(update.value)
            }

            is ProgressEvents.Loading,
            is ProgressEvents.Error -> Unit

            else -> {
                throw NoWhenBranchMatchedException()
            }
        }
    }

    suspend fun fetchRemoteData(
            code: String
    ) = FirebaseRemoteDataSource.isPromoCodeValid(code)

    /**
     * Saves the book as given, with no cache lookup, unlike consumeBook.
     */
    suspend fun consumeDirectly(book: Book): ProgressEvents<Book> {
        return bookStore.saveBook(book)
    }

    suspend fun consumeBook(book: Book): ProgressEvents<Book> {
        val result = withCache { findBook(book, it) }

        // On success the book returned by the cache is saved rather than the argument. Any
        // failure, including a cache that is not ready, is reported as a LinkException carrying
        // the book id.
        return if (result is ProgressEvents.Success) {
            bookStore.saveBook(result.value)
        } else {
            ProgressEvents.Loading(LinkException("Can't find book ${book.id}"))
        }
    }

    fun getBookById(id: Int): ProgressEvents<Book> {
        return withCache { findBookById(id, it) }
    }

    override fun run() {
        instance = null
    }

    /**
     * The steps must run in this order. updateReceipts deletes and updates stored books before
     * syncLocalReceipts reads the store again and inserts only the purchases still missing from
     * it.
     */
    private suspend fun refreshCache(purchases: List<Book>) {
        val latestPurchases = purchases.toMutableList()

        checkExpiry(latestPurchases)
        consumeNewPurchases(latestPurchases)
        updateReceipts(latestPurchases)
        syncLocalReceipts(latestPurchases)

        val newCache = BookCache(latestPurchases)

        // The cache field is assigned after this launch returns, so handleRestored works on
        // newCache.bookList and does not read the field.
        GlobalScope.launch {
            handleRestored(newCache.bookList)
        }

        cache = newCache
    }

    // True when the stored books hold no book with the given id.
    private suspend fun containsBook(book: Book): Boolean {
        val all = bookStore.getAllBooks()

        return when (all) {
            is ProgressEvents.Success -> {
                all.value.find { it.id == book.id } == null
            }

            else -> false
        }
    }

    /**
     * Both a missing cache and a null result from the function produce the same NotReadyException
     * result.
     */
    private fun <T> withCache(function: (BookCache) -> ProgressEvents<T>?): ProgressEvents<T> {
        val current = cache

        if (current != null) {
            val block = function.invoke(current)

            if (block != null) {
                return block
            }
        }

        return ProgressEvents.Loading(NotReadyException("Init not ready"))
    }

    /**
     * Example: stored ids {1, 2} and remote ids {2, 3}. Book 1 is stale and gets deleted. Book 2
     * is updated only when its content differs. Book 3 is left for syncLocalReceipts to insert.
     */
    private suspend fun updateReceipts(purchases: List<Book>) {
        val stale = ArrayList<Book>()
        val changed = ArrayList<Book>()
        val all = bookStore.getAllBooks()

        if (all is ProgressEvents.Success) {
            all.value.forEach { oldBook ->
                val purchase = purchases.find { it.id == oldBook.id }

                if (purchase != null) {
                    if (!oldBook.isSameContent(purchase)) {
                        changed.add(purchase)
                    }

                    // Progress is copied into the remote object itself, which is the same object
                    // added to changed and kept in the cached list, so both the updated store rows
                    // and the cache carry the local progress.
                    with(purchase) {
                        copyProgressFrom(oldBook)
                    }
                } else {
                    stale.add(oldBook)
                }
            }
        }

        // acknowledgeNew removes the stale books' downloaded files and their stored rows, and
        // deleteReceipts writes the changed books back through updateBooks.
        acknowledgeNew(stale)
        deleteReceipts(changed)
    }

    private suspend fun observePurchases(billingRepository: BillingRepository) {
        // observeForever needs no lifecycle owner, which is why handleRestored switches to the
        // main dispatcher before calling this.
        billingRepository.purchasableLiveData.observeForever { purchases ->
            handleAppSkus(purchases)
        }
    }

    private fun handleAppSkus(purchases: List<Sku>?) {
        GlobalScope.launch {
            processPurchases(purchases!!)
        }
    }

    private suspend fun processPurchases(purchases: List<Sku>) {
        val result = withCache { matchSkuBooks(purchases, it) }

        // Books are saved one at a time before resultLiveData is posted, so observers see the list
        // only after every consumeBook call has finished.
        if (result is ProgressEvents.Success) {
            result.value.forEach { book ->
                consumeBook(book)

                if (isUnacknowledged(purchases, book)) {
                    UserPreferences.instance.promoBook = null
                }
            }

            resultLiveData.postValue(result.value)
        } else {
            ProgressEvents.Loading(LinkException("Can't find receipts = $purchases"))
        }
    }

    private suspend fun handleRestored(books: List<Book>) {
        val repository = BillingRepository.getCachedInstance()
        repository.applyBookPurchaseInfo(books)

        refreshSignal.postValue(Unit)

        withContext(Dispatchers.Main) {
            observePurchases(repository)
        }
    }

    /**
     * Example: a promoted book whose sku is not in the list gets null from find, and null !is
     * SkuItem is true, so the promo book is cleared. Non-promoted books always return false.
     */
    private fun isUnacknowledged(purchases: List<Sku>, book: Book): Boolean {
        if (!book.isPromoted) {
            return false
        }

        val purchase = purchases.find { it.sku == book.sku }

        return purchase !is SkuItem
    }

    private suspend fun consumeNewPurchases(purchases: List<Book>) {
        // first() throws NoSuchElementException when the remote list is empty. Only the first book
        // is checked, and it is tracked when it is not yet in the store.
        val purchase = purchases.first()

        if (containsBook(purchase)) {
            Analytics.getInstance().trackPurchase(purchase)
        }
    }

    private fun checkExpiry(purchases: List<Book>) {
        val preferences = UserPreferences.instance
        val promoBook = preferences.promoBook

        if (promoBook != null) {
            val expiredTime = promoBook.expiredTime
            val now = System.currentTimeMillis()

            // The comparison is strict, so a promo book whose expiry equals the current time is
            // treated as expired and cleared. An unexpired promo book whose id is not in the list
            // changes nothing.
            if (expiredTime > now) {
                val target = purchases.find { it.id == promoBook.bookId }

                target?.isPurchased = true
            } else {
                preferences.promoBook = null
            }
        }
    }

    private suspend fun acknowledgeNew(books: List<Book>) {
        books.forEach {
            it.localUrl?.let { url -> DownloadFiles.delete(url) }
        }

        val ids = books.map { it.id }
        bookStore.deleteBooks(ids)
    }

    private suspend fun deleteReceipts(books: List<Book>) {
        bookStore.updateBooks(books)
    }

    private suspend fun clearStale(stale: List<Book>) {
        bookStore.insertBooks(stale)
    }

    private suspend fun syncLocalReceipts(purchases: List<Book>) {
        val localReceipts = ArrayList<Book>()
        val stale = ArrayList<Book>()
        val all = bookStore.getAllBooks()

        if (all is ProgressEvents.Success) {
            localReceipts.addAll(all.value)
        }

        // A purchase goes into the insert list only when no stored book has its id.
        purchases.forEach { purchase ->
            localReceipts.find { it.id == purchase.id } ?: stale.add(purchase)
        }

        clearStale(stale)
    }
}
