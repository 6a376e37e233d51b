/*
 * Shows the details screen for one book, with the book id and reader source passed as intent
 * extras by start. The BookViewModel is created lazily on first access, and its factory reads the
 * book id from the intent at that moment. onCreate sets the data-binding layout and then registers
 * LiveData observers in a fixed order: book, empty-book, read, preview, retry and book-list
 * events. It then sets up the plan banner, status-bar padding and a purchase-result observer. A
 * loaded book fills in the cover and promo text, and an empty-book event closes the screen.
 */
package co.drasalix.gallara.ramen.features.bookinfo

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.analytics.AnalyticsEvents
import app.bookviewmodel.BookViewModel
import app.compat.BundleBuilder
import app.core.AuthHelper
import core.BookViewModelFactory
import app.core.IntentHelper
import app.core.UserPreferences
import app.core.ViewUtils
import co.drasalix.gallara.ramen.datamodel.Book
import app.model.PromoBook
import app.navigation.MenuIds
import app.navigation.StyleIds
import app.navigation.ViewIds
import app.ui.binding.BookLayoutBinding
import co.drasalix.gallara.ramen.RamenBaseActivity
import co.drasalix.gallara.ramen.model.AccountUtils
import home.HomeSection
import app.shared.Analytics
import viewutil.findTopContainer
import viewutil.findSimpleListViewInActivity
import viewutil.findPromoTextView
import viewutil.findBannerButton
import viewutil.findBannerTitle
import viewutil.findPlanBanner
import viewutil.findCoverImage
import app.ui.ViewUtils.loadImageOrPlaceholder as loadImageOrDefault

class BookInfoActivity : RamenBaseActivity() {

    /**
     * ViewModelLazy asks provideViewModelFactory only when the activity's ViewModelStore holds no
     * BookViewModel yet, so a configuration change reuses the existing instance and does not read
     * the intent again.
     */
    private val viewModel: BookViewModel by createViewModel()
    /**
     * Assigned in onCreate before bindViewModel runs, because bindPrimaryData and rebindBinding
     * read it. Touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: BookLayoutBinding

    override fun onScreenResumed() {
        AnalyticsEvents.showToast(this, StyleIds.bookInfoScreen)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be in place before the binding and view lookups that follow in onCreate.
        binding = DataBindingUtil.setContentView(this, MenuIds.activityBookInfo)

        // The view model is first accessed here, so the factory reads BOOK_ID from the intent at
        // this point.
        bindViewModel()
        setupNavigation()
        applyTopPadding()
        observePurchaseResult()
    }

    private fun observePurchaseResult() {
        // Observing with the activity as owner delivers results only while it is started and drops
        // the observer when it is destroyed.
        Analytics.instance().purchaseResult.observe(this, Observer {
            updateUI()
        })
    }


    private fun updateUI() {
        rebindBinding()
    }

    private fun getReaderSource(): HomeSection {
        return readSourceFromIntent()
    }


    private fun rebindBinding() {
        // Forces pending data-binding expressions to be evaluated now rather than on the next
        // frame, so the layout reflects state that changed after a purchase.
        binding.executePendingBindings()
    }

    private fun onBookLoaded(book: Book) {
        showBook(book)
    }

    /**
     * Empty anonymous subclass: each string is shown in the ViewIds.descriptionText view of a
     * MenuIds.itemBookDescription row.
     */
    private fun createAdapter(descriptionList: List<String>): ArrayAdapter<String> =
        object : ArrayAdapter<String>(
            this,
            MenuIds.itemBookDescription,
            ViewIds.descriptionText,
            descriptionList
        ) {}

    companion object {

        // Launches BookInfoActivity with the selected book and reader source
        // and logs the opened book id
        fun start(activity: Activity, book: Book, source: HomeSection) {

            // The keys "BOOK_ID" and "READER_SOURCE" must match the ones read back in
            // readBookIdFromIntent and readSourceFromIntent.
            IntentHelper.startActivity(
                activity,
                BookInfoActivity::class.java,
                BundleBuilder.createBundle(
                    "BOOK_ID" to book.id,
                    "READER_SOURCE" to source
                )
            )

            AnalyticsEvents.logIntEvent(book.id)
        }
    }

    private fun readSourceFromIntent(): HomeSection {
        // Falls back to HomeSection.FreeTrial.instance when there are no extras or no
        // READER_SOURCE entry.
        return intent?.extras
            ?.getParcelable("READER_SOURCE")
            ?: HomeSection.FreeTrial.instance
    }

    /**
     * Bundle.getInt returns 0 for a missing key. For example, extras without BOOK_ID yield 0, and
     * no extras at all yield -1.
     */
    private fun readBookIdFromIntent(): Int =
        intent.extras?.getInt("BOOK_ID") ?: -1

    private fun bindViewModel() {
        // Observers are registered before bindPrimaryData attaches the view model to the layout.
        val vm = viewModel

        bindNavigation(vm)
        bindActions(vm)
        bindBookData(vm)
        bindListAdapter(vm)
        bindPrimaryData(vm)
    }

    private fun bindPrimaryData(vm: BookViewModel) {
        binding.setViewModel(vm)
        // Without a lifecycle owner, LiveData used in the layout's binding expressions would not
        // update the views.
        binding.lifecycleOwner = this
    }

    private fun bindListAdapter(vm: BookViewModel) {
        // The adapter holds the page list as it is at this call, and nothing here rebuilds it when
        // the book changes later.
        findSimpleListViewInActivity(this).adapter =
            createAdapter(vm.getSelectedBookPages())
    }

    private fun bindNavigation(vm: BookViewModel) {

        // Null values are ignored, so the cover and promo views keep their last content.
        vm.getSelectedBook().observe(this) { book ->
            if (book != null) {
                onBookLoaded(book)
            }
        }

        // Any emission from the empty-book event closes the screen.
        vm.getEmptyBookEvent().observe(this) {
            finish()
        }
    }

    private fun bindActions(vm: BookViewModel) {

        // Reading always opens the reader with the FreeTrial source, whereas preview passes the
        // source from the intent.
        vm.getReadEvent().observe(this) { bookModel ->

            bookModel?.let {
                IntentHelper.openReader(
                    this,
                    it,
                    HomeSection.FreeTrial.instance
                )
            }
        }

        vm.getPreviewEvent().observe(this) { model ->

            model?.let {
                IntentHelper.openReader(
                    this,
                    it,
                    getReaderSource()
                )
            }
        }

        vm.getRetryEvent().observe(this) {

            val activity = this

            // startReading runs only when AuthHelper lets the block run for the current login
            // state.
            AuthHelper.runIfLoggedIn(activity) {
                vm.startReading(activity)
            }
        }
    }

    private fun bindBookData(vm: BookViewModel) {

        // A null list is skipped, so updateFromBooks only ever receives a non-null value.
        vm.getBookLiveData().observe(this) { books ->

            if (books != null) {
                vm.updateFromBooks(books)
            }
        }
    }

    private fun createViewModel() = createViewModelLazy()

    private fun createViewModelLazy() =
        ViewModelLazy(
            BookViewModel::class,
            ::provideViewModelStore,
            ::provideViewModelFactory
        )

    private fun provideViewModelStore(): ViewModelStore =
        this.viewModelStore

    /**
     * Example: an intent without extras gives bookId -1, so the factory is built by
     * BookViewModelFactory.forBook(-1).
     */
    private fun provideViewModelFactory(): ViewModelProvider.Factory {

        val bookId = readBookIdFromIntent()

        return BookViewModelFactory.forBook(bookId)
    }

    // -------------------------
    // Setup & Display Logic
    // -------------------------

    // Hides the plan banner for users with a plan, otherwise sets its title and click action
    private fun setupNavigation() {
        // Users with a plan never get the banner's title or click listener set.
        if (AccountUtils.hasPlan()) {
            findPlanBanner(this).visibility = View.GONE
        } else {
            findBannerTitle(findPlanBanner(this))
                .text = getString(StyleIds.bannerTitle)

            findBannerButton(findPlanBanner(this)).setOnClickListener { v ->
                val activity = this
                // The banner button opens the plan screen through onBackClicked.
                onBackClicked(activity, v)
            }
        }
    }

    // Opens the plan screen
    private fun onBackClicked(activity: BookInfoActivity, view: View) {
        IntentHelper.openPlan(activity)
    }

    // Loads the book cover and shows the promo text when the book is promoted
    private fun showBook(book: Book) {
        loadImageOrDefault(
            findCoverImage(this),
            book.thumbnailUrl
        )

        if (book.isPromoted) {
            // Promo text is shown only when the book is promoted and a promo book is stored in
            // UserPreferences. Otherwise the promo view's visibility is left unchanged.
            UserPreferences.instance.promoBook?.let { promo ->
                showBookTitle(promo)
            }
        }
    }

    // Makes the promo text view visible and shows the promo's remaining days
    private fun showBookTitle(promo: PromoBook) {
        findPromoTextView(this).visibility = View.VISIBLE
        findPromoTextView(this).text = promo.remainingDays
    }

    // Adjusts top padding of container to account for status bar height
    private fun applyTopPadding() {
        // Adds the status-bar height to the existing top padding. Running this twice on the same
        // view would add it twice, so it is called once per onCreate.
        findTopContainer(this).setPadding(
            findTopContainer(this).paddingLeft,
            findTopContainer(this).paddingTop + ViewUtils.getStatusBarHeight(),
            findTopContainer(this).paddingRight,
            findTopContainer(this).paddingBottom
        )
    }
}
