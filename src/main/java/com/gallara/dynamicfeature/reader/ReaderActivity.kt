/*
 * Shows a book in a PDF view and pairs it with a reader model chosen by the intent: the FreeTrial
 * section, or no section extra, gives a PreviewViewModel, and any other section gives a
 * ReaderViewModel. onCreate observes the model's LiveData. When a current book arrives, the view
 * is configured from the stored path, and link taps come back through onAction. Audio links go to
 * the model's openUrl, and its URL and loaded config return through sourceUrl and
 * readerStateEvent. Purchase, free and error events finish the screen or show a dialog, and the
 * model observes this screen's lifecycle to time reading.
 */
package com.gallara.dynamicfeature.reader

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsEvents
import app.book.BookSource
import app.core.DialogHelpers
import app.core.ExternalLinks
import app.core.UserPreferences
import app.core.ViewModelFactory
import app.core.ViewUtils.addStatusBarMargin
import co.drasalix.gallara.ramen.datamodel.Book
import app.pdf.util.FitPolicy
import app.pdf.config.PdfViewBuilder
import app.pdf.listener.OnLoadListener
import app.pdf.listener.OnPurchaseListener
import app.events.HomeEvent
import app.result.ProgressEvents
import co.drasalix.gallara.ramen.RamenBaseActivity
import co.drasalix.gallara.ramen.features.billing.BillingRepository
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.drasalix.gallara.ramen.model.RamenSyncService
import com.gallara.dynamicfeature.reader.util.AESUtil
import home.HomeSection
import links.LinkAction
import links.LinkActionListener
import links.LinkClickHandler
import pdfviewer.PDFView
import java.io.File

class ReaderActivity : RamenBaseActivity(), LinkActionListener, OnPurchaseListener, OnLoadListener {
    /**
     * Lazy so the lookup happens after setContentView; reading it earlier would not find the view.
     */
    private val pdfView: PDFView by lazy { findPdfView(this) }
    /**
     * The factory builds a model only when the provider holds none for this activity, so after
     * recreation the kept model and its state are returned.
     */
    private val viewModel: BaseReaderViewModel by lazy { createViewModel(this) }

    /**
     * Also true when the intent has no section, since readerSource falls back to the FreeTrial
     * instance.
     */
    private val isPreview: Boolean
        get() = readerSource == HomeSection.FreeTrial.instance

    /**
     * Decides both the price overlay and whether the settings list is observed.
     */
    private fun isBookEnabled(book: Book): Boolean {
        return viewModel is PreviewViewModel || book.isPromoted
    }

    private fun keepScreenOn() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    // The linked audio is on the device: the panel plays it.
    private fun onConfigLoaded(config: PdfViewConfig) {
        // Reached from readerStateEvent once the model's document load succeeds.
        pdfView.loadFile(File(config.path))
    }

    private fun releaseViewer() {
        // recycle frees the view's document; postInvalidate then requests a redraw from any
        // thread.
        pdfView.recycle()
        pdfView.postInvalidate()
    }

    // An audio link: the panel opens for its file (what plays stops) while the file loads.
    private fun openSource(url: String) {
        // Only the last path segment is passed, e.g. "a/b/c.mp3" gives "c.mp3".
        pdfView.playAudio(lastSegment(url))
    }

    private fun finishActivity(needFinish: Boolean) {
        // The dialog shows either way; its callback finishes the screen only when needFinish is
        // true.
        DialogHelpers.showDialog(this) { if (needFinish) finish() }
    }

    private fun showPurchaseDialog() {
        val leaveBtn = getString(R.string.btn_leave)
        val continueBtn = getString(R.string.btn_continue)
        val content = getString(R.string.text_book_title, viewModel.getCurrentBook().value?.title)
        val dialogTitle = getString(R.string.dialog_enroll)

        // Continue starts purchase; when buildDialog returns null nothing is shown.
        DialogHelpers.buildDialog(this, dialogTitle, content, continueBtn, leaveBtn) { viewModel.purchase(this) }?.show()
    }

    override fun onPurchaseRequested() {
        // Preview buys at once; the full reader first asks through a dialog.
        if (isPreview) viewModel.purchase(this) else showPurchaseDialog()
    }

    override fun onPageCount(pageCount: Int) {
        viewModel.onPageCountLoaded(pageCount)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onScreenResumed() {
        AnalyticsEvents.logScreenView(this, R.string.screen_reader)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keepScreenOn()
        setContentView(R.layout.activity_reader)
        findViewById<View>(R.id.toolbar).addStatusBarMargin()
        observeViewModel(viewModel)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared HomeEvent instance is cleared only when leaving a non-preview reader.
        if (!isPreview) HomeEvent.instance().clear()
        releaseViewer()
    }

    override fun onPause() {
        super.onPause()
        pdfView.stopScrolling()
        // Stores currentPage + 1 while configurePdf opens at lastPage - 1, so page index 4 is
        // saved as 5 and reopened at 4.
        viewModel.saveLastPage(pdfView.currentPage + 1)
    }

    companion object {

        private fun findPdfView(activity: ReaderActivity): PDFView {
            return activity.findViewById(R.id.pdfView)
        }

        private fun createViewModel(activity: ReaderActivity): BaseReaderViewModel {
            val factory = ViewModelFactory { buildViewModel(activity) }
            // Keyed by the base class, so whichever subclass was built first is reused for this
            // activity's retained lifetime.
            return ViewModelProvider(activity, factory).get(BaseReaderViewModel::class.java)
        }

        private fun buildViewModel(activity: ReaderActivity): BaseReaderViewModel {
            return if (activity.isPreview) {
                PreviewViewModel(activity.application,
                        PurchaseRepository.getInstance(activity.applicationContext),
                        BillingRepository.getCachedInstance(), activity.bookId)
            } else {
                ReaderViewModel(activity.application,
                        PurchaseRepository.getInstance(activity.applicationContext),
                        RamenSyncService.getInstance(),
                        BillingRepository.getCachedInstance(), activity.bookId, activity.readerSource)
            }
        }
    }

    private fun reloadPdf() {
        pdfView.hideUi()
    }

    private fun configurePdf(book: Book, url: String) {
        // loadInto runs last so every option is set first; the controller becomes the page
        // listener, and the price overlay is added only for enabled books.
        PdfViewBuilder(BookSource.from(url)).apply {
            setPageOffset(book.id)
            setAnnotationRendering(true)
            setVertical(true)
            setNightMode(false)
            setSwipeEnabled(true)
            setDefaultPage(book.lastPage - 1)
            setAutoSpacing(true)
            setSpacing(16)
            setPassword(AESUtil.decrypt(book.password))
            setPageFitPolicy(FitPolicy.BOTH)
            setLinkAction(LinkClickHandler(this@ReaderActivity))
            if (isBookEnabled(book)) withPrice(getBookTitle(book), this@ReaderActivity)
            setPageListener(viewModel.getController())
            loadInto(pdfView)
        }
    }

    private fun lastSegment(value: String): String {
        // A value with no '/' comes back whole; one ending in '/' gives an empty string.
        return value.split('/').last()
    }

    private val bookId: Int
        get() = intent?.extras?.getInt("BOOK_ID") ?: -1

    private fun getBookTitle(book: Book): String {
        // For a promoted book the overlay shows the promo's remaining days; promoBook must be set
        // then, or !! throws.
        return if (book.isPromoted) UserPreferences.instance.promoBook!!.remainingDays else
            getString(R.string.text_book_title, book.title)
    }

    private val readerSource: HomeSection
        get() = intent?.extras?.getParcelable("READER_SOURCE") ?: HomeSection.FreeTrial.instance

    private fun trackOpen(uri: String) {
        ExternalLinks.openUrl(uri)
        AnalyticsEvents.logEventWithHost(bookId, pdfView.currentPage, lastSegment(uri))
    }

    override fun onAction(action: LinkAction) {
        // Only PDF and audio links act: PDF links open through ExternalLinks and are logged with
        // the current page, while audio links load through the model.
        when (action) {
            is LinkAction.PdfAction -> trackOpen(action.url)
            is LinkAction.AudioAction -> viewModel.openUrl(action.url)
            is LinkAction.OutlineAction, is LinkAction.AdAction, is LinkAction.NoneAction -> Unit
        }
    }

    /**
     * Closes the loop from stateLiveData back into the model's handleState.
     */
    private class ReaderStateObserver(private val viewModel: BaseReaderViewModel) : androidx.lifecycle.Observer<ProgressEvents<*>> {
        override fun onChanged(value: ProgressEvents<*>) {
            value?.let { viewModel.handleState(it) }
        }
    }

    /**
     * Registered only for enabled books; the list goes to handleBooks.
     */
    private class BookListObserver(private val viewModel: BaseReaderViewModel) : androidx.lifecycle.Observer<List<Book>> {
        override fun onChanged(value: List<Book>) {
            value?.let { viewModel.handleBooks(it) }
        }
    }

    /**
     * Runs each closure from bookLoadLiveData on the main thread, which is how handleBookState
     * gets called.
     */
    private class ActionObserver : androidx.lifecycle.Observer<() -> Unit> {
        override fun onChanged(it: () -> Unit) {
            it?.invoke()
        }
    }

    private fun observeViewModel(viewModel: BaseReaderViewModel) {
        // Each book reveals the view and hides the loading view; configuration runs only when
        // handleBookState has stored a path.
        viewModel.getCurrentBook().observe(this, androidx.lifecycle.Observer { book ->
            pdfView.visibility = View.VISIBLE
            findViewById<View>(R.id.loadingView).visibility = View.GONE
            book?.let {
                viewModel.getFilePath()?.let { path -> configurePdf(it, path) }
                if (isBookEnabled(it)) viewModel.getSettings().observe(this, BookListObserver(viewModel))
            }
        })

        viewModel.getBookLoadLiveData().observe(this, ActionObserver())
        // Observing also makes the MediatorLiveData active, without which the sources added by
        // openUrl would not be collected.
        viewModel.getStateLiveData().observe(this, ReaderStateObserver(viewModel))
        viewModel.getSourceUrl().observe(this, androidx.lifecycle.Observer { it?.let { url -> openSource(url) } })
        viewModel.getReaderStateEvent().observe(this, androidx.lifecycle.Observer { it?.let { config -> onConfigLoaded(config) } })
        viewModel.getPurchaseEvent().observe(this, androidx.lifecycle.Observer { finish() })
        viewModel.getFreeEvent().observe(this, androidx.lifecycle.Observer { finishActivity(true) })
        // Errors hide the view's UI and show a dialog that keeps the screen open.
        viewModel.getErrorEvent().observe(this, androidx.lifecycle.Observer {
            reloadPdf()
            finishActivity(false)
        })
        // Added after every observer so the model's pause and resume handlers start timing.
        this.lifecycle.addObserver(viewModel)
    }
}
