/*
 * Builds the reader's state once, during construction. loadBook looks the book up and checks
 * access; on failure it fires the purchase event and stops. Otherwise it feeds either an
 * already-opened result or the download's progress into the base class's book-load live data. The
 * book kept after that check is the one object that the page and page-count callbacks change and
 * write back, each in a new GlobalScope coroutine. Reading time goes to the sync service instead.
 */
package com.gallara.dynamicfeature.reader

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import kotlinx.coroutines.GlobalScope
import app.book.BookDownloader
import app.config.DownloadConfig
import app.result.ProgressEvents
import co.drasalix.gallara.ramen.datamodel.Book
import co.drasalix.gallara.ramen.features.billing.BillingRepository
import co.drasalix.gallara.ramen.model.AccountUtils
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.drasalix.gallara.ramen.model.RamenSyncService
import home.HomeSection
import kotlinx.coroutines.launch

/**
 * The full reader: only for an issue the reader bought or a reader with a plan. It downloads the issue when
 * it is not on the device yet, keeps the page reached and the page count, and reports the reading time.
 */
class ReaderViewModel(
        app: Application,
        private val bookRepository: PurchaseRepository,
        private val syncService: RamenSyncService,
        billing: BillingRepository,
        bookId: Int,
        private val source: HomeSection
) : BaseReaderViewModel(app, bookRepository, billing, bookId) {
    /**
     * Null until loadBook passes the access check; while it is null, saveLastPage and
     * onPageCountLoaded return without doing anything.
     */
    private var book: Book? = null

    init {
        loadBook(bookId)
    }

    override fun getSource(): HomeSection = source

    private fun loadBook(bookId: Int) {
        // Only a Success result yields a book; any other event from getBookById is handled like a
        // missing book.
        val found = (bookRepository.getBookById(bookId) as? ProgressEvents.Success)?.value
        // Neither bought nor open to the reader's plan: the reader closes.
        if (found == null || !(found.isPurchased || AccountUtils.hasPlan())) {
            getPurchaseEvent().call()
            return
        }
        book = found
        // A book already on the device skips the downloader and gets a live data that holds the
        // opened result from the start.
        val events = if (BookDownloader.isDownloaded(found.localUrl)) {
            androidx.lifecycle.MutableLiveData<ProgressEvents<*>>(opened(found.localUrl!!, found))
        } else {
            download(found)
        }
        // The live data carries a function, not the event: each event from either source becomes a
        // lambda that calls handleBookState with this book.
        getBookLoadLiveData().addSource(events) { event ->
            getBookLoadLiveData().value = { handleBookState(event, found) }
        }
    }

    /**
     * Progress and failure events pass through unchanged. Only Success, whose data is read as a
     * DownloadConfig, is replaced by the opened PDF config for the downloaded path.
     */
    private fun download(book: Book): LiveData<ProgressEvents<*>> = BookDownloader(book).observe().map {
        if (it is ProgressEvents.Success) opened((it.data as DownloadConfig).getPath(), book) else it
    }

    /**
     * Pairs the file the downloader resolves from the stored path with the book's saved page
     * count.
     */
    private fun opened(path: String, book: Book): ProgressEvents<PdfViewConfig> =
            ProgressEvents.Success(PdfViewConfig(BookDownloader.resolveFile(path).path, book.totalPage))

    override fun saveLastPage(last: Int) {
        val current = book ?: return
        current.lastPage = last
        // GlobalScope is not tied to the view model, so this write is not cancelled when the
        // reader closes.
        GlobalScope.launch { bookRepository.consumeDirectly(current) }
    }

    override fun onPageCountLoaded(count: Int) {
        val current = book ?: return
        // Changes the kept book in place, then writes the whole book back off the caller's thread.
        current.totalPage = count
        GlobalScope.launch { bookRepository.consumeDirectly(current) }
    }

    override fun onRecordProgress(bookId: Int, recordDuration: Int) {
        // Uses the id the caller passes, not the kept book's id, and runs even when no book was
        // loaded.
        GlobalScope.launch { syncService.saveProgress(bookId, recordDuration) }
    }
}
