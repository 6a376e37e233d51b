/*
 * Shows the user's book list in a grid and swaps in an overlay when the list is empty or the user
 * is not logged in. A lazily created BookViewModel supplies the data through LiveData observers
 * that are registered in onViewCreated; most of them call refresh, and the book list observer
 * feeds showBooks. showBooks and updateState decide whether the overlay is visible and which
 * action its text offers. Tapping a book either opens the reader for a downloaded copy or hands
 * the book back to the view model. onResume refreshes and reloads the items each time the fragment
 * returns.
 */
package app.bookshelf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsEvents
import app.book.BookDownloader
import app.core.AuthHelper
import app.core.DialogHelpers
import app.core.IntentHelper
import app.core.ViewModelFactory
import app.core.ViewUtils.addStatusBarMargin
import co.drasalix.gallara.ramen.datamodel.Book
import app.model.Destination
import app.navigation.BaseResumeFragment
import app.navigation.MenuIds
import app.navigation.StyleIds
import app.items.ListItem
import app.shared.Analytics
import app.ui.ViewUtils.setVisibleAndNotify
import co.drasalix.gallara.ramen.model.PlanRepository2
import co.drasalix.gallara.ramen.model.PurchaseRepository
import home.HomeSection
import viewutil.findConstraintLayoutInFragment3
import viewutil.findGroupingBookGridRecyclerViewInFragment
import viewutil.findTextViewInFragment5
import viewutil.findTextViewInView17

class BookListFragment : BaseResumeFragment() {
    /**
     * Built on first access, which happens in onViewCreated through observeViewModel, so
     * requireActivity is safe inside the factory by then.
     */
    private val viewModel by lazy { createViewModel() }

    override fun refreshOnResume() {
        AnalyticsEvents.showToast(requireActivity(), StyleIds.resumeMessage)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View {
        return inflater.inflate(MenuIds.bookListLayout, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs refresh before reloadItems, and runs both on every resume, so the list reflects
        // changes made while the fragment was hidden.
        viewModel.refresh()
        viewModel.reloadItems()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupActionBar()
        setupBookClick()

        observeViewModel(viewModel)
    }

    private fun setupActionBar() {
        findTextViewInFragment5(this).addStatusBarMargin()
    }

    private fun openLogin() {
        DialogHelpers.showDialogWithDefaults(requireActivity(), null, 1, null)
    }

    private fun navigateHome() {
        Analytics.getInstance().navigate(Destination.HOME)
    }

    private fun showBooks(books: List<ListItem>) {
        // An empty list gives EMPTY, which shows the overlay with the empty action; any other list
        // gives NORMAL, which hides the overlay.
        val state = if (books.isEmpty()) ListState.EMPTY else ListState.NORMAL
        updateState(state)

        findGroupingBookGridRecyclerViewInFragment(this).setBookList(books)
    }

    private fun createViewModel(): BookViewModel =
        ViewModelProvider(this, ViewModelFactory { newViewModel() }).get(BookViewModel::class.java)

    private fun newViewModel() : BookViewModel {
        val application = requireActivity().application
        val purchaseRepository = PurchaseRepository.factory.getInstance(requireActivity())
        val paymentRepository = PlanRepository2.holder.getInstance()
        return BookViewModel(application, purchaseRepository, paymentRepository)
    }

    private fun openBook(book: Book) {
        // Decides by whether the book's local file has been downloaded: if so it opens the reader
        // with the library page as its origin, otherwise it passes the book to updateBook.
        if (BookDownloader.isDownloaded(book.localUrl)) {
            IntentHelper.openReader(requireActivity(), book, HomeSection.LibraryPage.instance)
        } else {
            viewModel.updateBook(book)
        }
    }

    private fun observeViewModel(viewModel: BookViewModel) {
        viewModel.bookList.observe(this, Observer {
            if (it != null) showBooks(it)
        })

        viewModel.sources.observe(this, Observer {
            // Each emitted value is a function that is run as soon as it arrives; a null emission
            // does nothing.
            it?.invoke()
        })

        // Book, plan and login-state changes all funnel into refresh, so the list is recomputed
        // from one place.
        viewModel.bookLiveData.observe(this, Observer {
            viewModel.refresh()
        })

        viewModel.planLiveData.observe(this, Observer {
            viewModel.refresh()
        })

        viewModel.refreshEvent.observe(this, Observer {
            openLogin()
        })

        viewModel.loading.observe(this, Observer {
            // Any emission on loading shows the overlay in its login form, whatever the emitted
            // value is.
            updateState(ListState.NO_LOGIN)
        })

        Analytics.getInstance().loginState.observe(this, Observer {
            viewModel.refresh()
        })

        // Triggers a first load right after the observers are attached, so the first result is
        // delivered to them.
        viewModel.refresh()
    }

    private fun updateState(state: ListState) {
        // The overlay is shown for EMPTY and NO_LOGIN. Its label and click action are rebound each
        // time, so a stale listener from the previous state is replaced.
        setVisibleAndNotify(findConstraintLayoutInFragment3(this), state != ListState.NORMAL) { overlay ->
            val empty = state == ListState.EMPTY
            findTextViewInView17(overlay as View).bindEmptyAction(empty)
        }
    }

    private fun TextView.bindEmptyAction(empty : Boolean) {
        // The same TextView serves both overlay states: empty gives the empty-action text, and
        // anything else gives the login text.
        setText(getString(if (empty) StyleIds.emptyActionText else StyleIds.loginActionText))
        setOnClickListener {
            onEmptyActionClick(empty)
        }
    }

    private fun onEmptyActionClick(empty: Boolean) {
        // The empty overlay sends the user to the home destination; the no-login overlay starts
        // the login redirect.
        if (empty) navigateHome() else AuthHelper.redirectToLogin(requireActivity())
    }

    private fun setupBookClick() {
        findGroupingBookGridRecyclerViewInFragment(this).setupBookClickAction { openBook(it) }
    }

    companion object {

        fun createFragment(): BookListFragment {
            return BookListFragment()
        }
    }

    enum class ListState {
        NORMAL,
        EMPTY,
        NO_LOGIN
    }
}
