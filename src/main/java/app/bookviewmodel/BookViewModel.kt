/*
 * Holds the state of one book's detail screen. The constructor looks the book up by id, stores it
 * in selectedBook and derives a download status, or fires emptyBookEvent instead. The screen reads
 * state and events through the getters and calls requestPreview, requestRead, retry or
 * startReading. Those calls turn the selected book into events or a billing purchase. The status
 * is an ObservableField for data binding, and the rest are SingleLiveEvent or LiveData.
 */
package app.bookviewmodel

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvents
import app.analytics.AppsFlyerEvents
import app.result.ProgressEvents as ApiResult
import app.events.HomeEvent as SingleLiveEvent
import app.core.ArticleState as DownloadStatus
import co.drasalix.gallara.ramen.features.billing.BillingRepository
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.drasalix.gallara.ramen.model.AccountUtils
import co.drasalix.gallara.ramen.datamodel.Book
import app.book.BookDownloader
import kotlinx.coroutines.launch

class BookViewModel(
        app: Application,
        private val bookRepository: PurchaseRepository,
        private val billing: BillingRepository,
        bookId: Int
) : AndroidViewModel(app) {

    private val selectedBook: SingleLiveEvent<Book> = SingleLiveEvent()
    private val downloadStatus = ObservableField<DownloadStatus>()
    private val readEvent = SingleLiveEvent<Book>()
    private val previewEvent = SingleLiveEvent<Book>()
    private val retryEvent = SingleLiveEvent<Unit>()
    private val emptyBookEvent = SingleLiveEvent<Unit>()
    private val pendingBook = SingleLiveEvent<Book>()
    /**
     * Taken straight from the repository, so list updates come from there rather than from this
     * model.
     */
    private val bookLiveData = bookRepository.resultLiveData

    init {
        // Runs during construction, so these values may be set before any observer subscribes.
        loadBook(bookId)
    }

    private fun loadBook(bookId: Int) {
        // Any negative id is treated as no book and skips the repository lookup.
        if (bookId < 0) {
            emptyBookEvent.call()
        } else {
            // The lookup returns directly; any result other than ApiResult.Success ends in
            // emptyBookEvent.
            val result = bookRepository.getBookById(bookId)
            if (result is ApiResult.Success) {
                val book = result.value
                selectedBook.value = book
                updateDownloadStatus(book)
            } else {
                emptyBookEvent.call()
            }
        }
    }

    private fun updateDownloadStatus(book: Book) {
        // Order matters: an unpurchased book for a reader without a plan gets PREVIEW even if it is
        // already downloaded.
        when {
            !book.isPurchased && !AccountUtils.hasPlan() -> {
                downloadStatus.set(DownloadStatus.PREVIEW)
            }
            BookDownloader.isDownloaded(book.downloadKey) -> {
                downloadStatus.set(DownloadStatus.READABLE)
            }
            else -> {
                downloadStatus.set(DownloadStatus.DOWNLOADABLE)
                book.totalPage = selectedBook.value?.totalPage ?: 0
            }
        }
    }

    fun getBookLiveData(): LiveData<List<Book>> = bookLiveData

    fun getSelectedBookPages(): List<String> = selectedBook.value?.detailDescription ?: emptyList()

    fun getEmptyBookEvent(): SingleLiveEvent<Unit> = emptyBookEvent

    fun getRetryEvent(): SingleLiveEvent<Unit> = retryEvent

    fun getPreviewEvent(): SingleLiveEvent<Book> = previewEvent

    fun getReadEvent(): SingleLiveEvent<Book> = readEvent

    fun getDownloadStatus(): ObservableField<DownloadStatus> = downloadStatus

    fun getSelectedBook(): SingleLiveEvent<Book> = selectedBook

    fun updateFromBooks(books: List<Book>) {
        // Sets DOWNLOADABLE when any book in the list has the selected book's sku; with no book
        // selected, only a book with a null sku matches.
        books.firstOrNull { it.sku == selectedBook.value?.sku }
                ?.let { downloadStatus.set(DownloadStatus.DOWNLOADABLE) }
    }

    fun notifyEmptyBook() = emptyBookEvent.call()

    fun startReading(activity: AppCompatActivity) {
        // Does nothing when no book is selected.
        selectedBook.value
                ?.let { selectedBook ->
                    viewModelScope.launch {
                        billing.purchase(activity, selectedBook)
                        AnalyticsEvents.logProductEvent(selectedBook.id)
                        AppsFlyerEvents.logBookPurchase(selectedBook)
                    }
                }
    }

    fun requestPreview() {
        // Emits the current book, or null if none was loaded.
        previewEvent.value = selectedBook.value
    }

    fun requestRead() {
        readEvent.value = selectedBook.value
    }

    fun retry() = retryEvent.call()
}
