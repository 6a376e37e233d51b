/*
 * Shared reader logic turns loader results into events that a screen observes, with a subclass
 * supplying the section through getSource. A book load enters through handleBookState. On success
 * it stores the file path and current book. On error it copies progress, and while loading it
 * raises the free or purchase event. Documents started by openUrl are merged into stateLiveData,
 * and handleState turns them into a reader config or an error event. The lazily built controller
 * is started on resume and stopped on pause, when its positive duration goes to onRecordProgress
 * and is then reset.
 */
package com.gallara.dynamicfeature.reader

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvents
import app.analytics.AppsFlyerEvents
import app.book.UrlDataLoader
import app.core.AuthHelper
import app.events.HomeEvent as SingleLiveEvent
import co.drasalix.gallara.ramen.datamodel.Book
import app.progress.LoadStatus
import app.result.ProgressEvents
import co.drasalix.gallara.ramen.features.billing.BillingRepository
import co.drasalix.gallara.ramen.model.PurchaseRepository
import home.HomeSection
import kotlinx.coroutines.launch

/**
 * repository supplies only the settings list, billing is kept for purchase, and bookId is used
 * only when the controller is first built.
 */
abstract class BaseReaderViewModel(app: Application, repository: PurchaseRepository, private val billing: BillingRepository, bookId: Int) : AndroidViewModel(app), LifecycleObserver {
    private var filePath: String? = null
    private val currentBook = SingleLiveEvent<Book>()
    private val sourceUrl = SingleLiveEvent<String>()
    private val readerStateEvent = SingleLiveEvent<PdfViewConfig>()
    private val purchaseEvent = SingleLiveEvent<Void>()
    private val freeEvent = SingleLiveEvent<Void>()
    private val errorEvent = SingleLiveEvent<Void>()
    /**
     * Carries closures rather than values: a subclass posts one per load event and the observer
     * runs it, so the handling happens on the observer's side.
     */
    private val bookLoadLiveData = MediatorLiveData<() -> Unit>()
    private val stateLiveData = MediatorLiveData<ProgressEvents<*>>()
    /**
     * The source currently attached to stateLiveData, kept so the next load can detach it; null
     * until the first openUrl.
     */
    private var documentSource: LiveData<ProgressEvents<*>>? = null
    private val settings = repository.resultLiveData
    /**
     * Built on first access rather than at construction, so getSource is read after the subclass
     * has initialized; JvmName keeps the generated getter apart from the public getController() on
     * the JVM.
     */
    @get:JvmName("lazyController")
    private val controller by lazy { createHelper(bookId, this) }

    /**
     * Hands the controller the book id and whatever section the subclass returns.
     */
    private fun createHelper(bookId: Int, model: BaseReaderViewModel): ReaderController {
        return ReaderController(bookId, model.getSource())
    }

    // Reports the recorded reading time for the current book, then clears it.
    private fun reportProgress() {
        // Nothing is reported when no current book is set or the duration is zero or less; reset
        // runs only after a report, so an unreported duration stays in the controller.
        currentBook.value?.let { book ->
            controller.duration.takeIf { it > 0 }?.let { duration ->
                onRecordProgress(book.id, duration)
                controller.reset()
            }
        }
    }

    private fun loadDocument(url: String) {
        // load yields a LiveData of progress events for this URL, which are forwarded unchanged
        // into stateLiveData.
        val data = UrlDataLoader(url).load()
        // Each load replaces the previous source, so only the latest URL's events reach the state.
        documentSource?.let { stateLiveData.removeSource(it) }
        documentSource = data
        stateLiveData.addSource(data) {
            stateLiveData.value = it
        }
    }

    /**
     * Success must carry a PdfViewConfig or the cast throws; it is posted as the reader state.
     * Loading with a LoadStatus reason raises the error event, and errors are ignored.
     */
    fun handleState(state: ProgressEvents<*>) {
        when (state) {
            is ProgressEvents.Success -> readerStateEvent.postValue(state.value as PdfViewConfig)
            is ProgressEvents.Loading -> if (state.reason is LoadStatus) errorEvent.call()
            is ProgressEvents.Error -> Unit
        }
    }

    fun handleBooks(books: List<Book>) {
        // With no current book the compared sku is null, so only a listed book with a null sku
        // would match.
        val found = books.find { it.sku == currentBook.value?.sku }
        if (found != null) {
            purchaseEvent.call()
        }
    }

    /**
     * Setting currentBook uses value, so this must run on the main thread; the path is stored
     * first so observers of the book can already read it.
     */
    fun handleBookState(state: ProgressEvents<*>, book: Book) {
        when (state) {
            is ProgressEvents.Success -> {
                val fileInfo = state.value as PdfViewConfig
                filePath = fileInfo.path
                currentBook.value = book
            }
            is ProgressEvents.Error -> book.progress.set(state.progress)
            is ProgressEvents.Loading -> {
                // Any loading reason other than FREE, including null, ends in the purchase event.
                if (state.reason == LoadStatus.FREE) {
                    freeEvent.call()
                } else purchaseEvent.call()
            }
        }
    }

    fun purchase(activity: Activity) {
        // The block runs only when AuthHelper lets it; the coroutine is tied to viewModelScope,
        // and with no current book nothing is bought or logged.
        AuthHelper.runIfLoggedIn(activity) {
            viewModelScope.launch {
                currentBook.value?.let { book ->
                    billing.purchase(activity, book)
                    AnalyticsEvents.logProductEvent(book.id)
                    AppsFlyerEvents.logBookPurchase(book)
                }
            }
        }
    }

    /**
     * Subclass hooks; the base versions do nothing, so without overrides page counts, last pages
     * and reading time are dropped.
     */
    abstract fun getSource(): HomeSection
    open fun onPageCountLoaded(count: Int) {}
    open fun saveLastPage(last: Int) {
    }

    open fun onRecordProgress(bookId: Int, recordDuration: Int) {
    }

    fun setFilePath(p: String?) {
        filePath = p
    }

    /**
     * Publishes the URL for observers, then starts a load whose events replace those of any
     * earlier URL.
     */
    fun openUrl(url: String) {
        sourceUrl.value = url
        loadDocument(url)
    }

    fun getStateLiveData(): MediatorLiveData<ProgressEvents<*>> = stateLiveData

    /**
     * Called only after a screen registers this model as a lifecycle observer; the controller is
     * stopped before its duration is read and reported.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        controller.stop()
        reportProgress()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        controller.start()
    }

    fun getCurrentBook(): SingleLiveEvent<Book> = currentBook

    fun getSettings(): LiveData<List<Book>> = settings

    fun getBookLoadLiveData(): MediatorLiveData<() -> Unit> = bookLoadLiveData

    fun getFilePath(): String? {
        return filePath
    }

    fun getPurchaseEvent(): SingleLiveEvent<Void> {
        return purchaseEvent
    }

    fun getReaderStateEvent(): SingleLiveEvent<PdfViewConfig> {
        return readerStateEvent
    }

    fun getController(): ReaderController {
        return controller
    }

    fun getSourceUrl(): SingleLiveEvent<String> {
        return sourceUrl
    }

    fun getErrorEvent(): SingleLiveEvent<Void> {
        return errorEvent
    }

    fun getFreeEvent(): SingleLiveEvent<Void> {
        return freeEvent
    }
}
