/*
 * Shows a grid of books split into labelled sections, with one tab per section, and keeps the tabs
 * and the list in step. onViewCreated applies the status bar margin, binds clicks, then observes
 * the view model. topBooks fills the grid, sections rebuild the tabs, and each event stream plus
 * the shared purchaseResult calls handleEvent. Selecting a tab scrolls to that section's start,
 * while a user drag lets scrolling select the matching tab.
 */
package app.booklist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewUtils.addStatusBarMargin
import app.core.ViewModelFactory
import co.drasalix.gallara.ramen.datamodel.Book
import app.items.ListItem
import app.model.Destination
import app.navigation.BaseResumeFragment
import app.navigation.MenuIds
import app.navigation.DimenIds
import app.shared.Analytics
import app.ui.ViewUtils
import co.drasalix.gallara.ramen.features.bookinfo.BookInfoActivity
import co.drasalix.gallara.ramen.model.PlanRepository2
import co.drasalix.gallara.ramen.model.PurchaseRepository
import com.google.android.material.tabs.TabLayout
import home.HomeSection

class BookListFragment : BaseResumeFragment() {

    companion object Factory {

        fun createFragment() = BookListFragment()
    }

    /**
     * Lazy so the ViewModelProvider lookup happens on first use in onViewCreated, once the
     * fragment is attached and requireActivity works.
     */
    private val viewModel by lazy { createViewModel() }

    // Set while the user drags the list, so that scrolling selects the matching tab.
    private var isScrollingByUser = false

    override fun refreshOnResume() = Unit

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(MenuIds.bookList, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyWindowInsets()
        bindClicks()
        observeViewModel(viewModel)
    }

    private fun applyWindowInsets() = viewutil.findViewInFragment2(this).addStatusBarMargin()

    private fun bindClicks() {
        viewutil.findViewInFragment2(this).setOnClickListener { onHomeClick(it) }
        viewutil.findGroupingBookGridRecyclerViewInFragment(this).setupBookClickAction { book ->
            onBookClicked(book)
        }
    }

    /**
     * handleEvent runs once directly after all observers are registered, and again whenever any
     * event or purchase result emits.
     */
    private fun observeViewModel(vm: BookListViewModel) {
        // Null emissions are dropped, so they leave the current grid unchanged.
        vm.topBooks.observe(viewLifecycleOwner, Observer {
            it?.let { topBooks ->
                onTopBooksChanged(topBooks)
            }
        })
        vm.sections.observe(viewLifecycleOwner, Observer {
            it?.let { sections ->
                onSectionsChanged(sections)
            }
        })
        vm.readEvent.observe(viewLifecycleOwner, ReadEventObserver(vm))
        vm.retryEvent.observe(viewLifecycleOwner, RetryEventObserver(vm))
        vm.previewEvent.observe(viewLifecycleOwner, PreviewEventObserver(vm))

        Analytics.getInstance()
                .purchaseResult
                .observe(viewLifecycleOwner, DownloadStatusObserver(vm))
        vm.handleEvent()
    }

    private fun onTopBooksChanged(topBooks: List<ListItem>) = setBookItems(topBooks)

    private fun onSectionsChanged(sections: List<BookListViewModel.Section>) = showBookSections(sections)

    private fun onHomeClick(view: View) = openHome()

    private fun openHome() = Analytics.getInstance()
            .navigate(Destination.HOME)

    private fun onBookClicked(book: Book) = openBookInfo(book)

    private fun openBookInfo(book: Book) = BookInfoActivity.start(requireActivity(), book, HomeSection.SeeMore.instance)

    private fun setBookItems(items: List<ListItem>) = viewutil.findGroupingBookGridRecyclerViewInFragment(this).setBookList(items)

    /**
     * tabs holds each section's start position in the list, in tab order; both listeners translate
     * between tab index and adapter position through it.
     */
    private fun setupTabs(tabs: List<Any>) = viewutil.findCustomIndicatorTabLayoutInFragment(this).apply {
        addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab) = Unit

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Clearing the flag keeps the scroll below from selecting tabs in onScrolled.
                // Example: with tabs [0, 5, 12], selecting tab 2 scrolls to position 12; an index
                // with no entry does not scroll.
                isScrollingByUser = false
                (tabs.getOrNull(tab.position) as Int?)
                        ?.let { tabPosition ->
                            viewutil.findGroupingBookGridRecyclerViewInFragment(this@BookListFragment).scrollToPosition(tabPosition)
                        }
            }
        })
    }.also {
        viewutil.findGroupingBookGridRecyclerViewInFragment(this)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        // Only a drag marks scrolling as user-driven; settling and idle states
                        // leave the flag unchanged.
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            isScrollingByUser = true
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        (viewutil.findGroupingBookGridRecyclerViewInFragment(this@BookListFragment).layoutManager as? LinearLayoutManager)
                                ?.findFirstVisibleItemPosition()
                                ?.let { firstVisibleItemPosition ->
                                    if (isScrollingByUser && tabs.contains(firstVisibleItemPosition)) {
                                        viewutil.findCustomIndicatorTabLayoutInFragment(this@BookListFragment).getTabAt(tabs.indexOf(firstVisibleItemPosition))?.select()
                                    }
                                }
                    }
                })
    }

    /**
     * Labels and positions come from the same section list, so tab i lines up with sections[i].
     */
    private fun showBookSections(sections: List<BookListViewModel.Section>) {
        addTabs(sections.map { it.label })
        setupTabs(sections.map { it.position })
    }

    private fun addTabs(tabs: List<String>) {
        viewutil.findCustomIndicatorTabLayoutInFragment(this).let { tabLayout ->
            tabLayout.setIndicatorDrawable(ViewUtils.getDrawable(requireContext(), DimenIds.tabIndicator))
            // Old tabs are removed so that a new sections emission replaces the row instead of
            // appending to it.
            tabLayout.removeAllTabs()
            for (title in tabs) {
                tabLayout.addTab(tabLayout.newTab().setText(title))
            }
        }
    }

    /**
     * ViewModelProvider asks the factory only when it holds no BookListViewModel for this
     * fragment, so the view model survives configuration changes.
     */
    private fun createViewModel() = ViewModelProvider(this, ViewModelFactory { createBookViewModelInstance() })[BookListViewModel::class.java]

    /**
     * Needs the fragment attached to an activity, since requireActivity throws otherwise.
     */
    private fun createBookViewModelInstance(): BookListViewModel {
        val application = requireActivity().application
        val bookRepository = PurchaseRepository.getInstance(requireActivity())
        val planRepository = PlanRepository2.getInstance()
        return BookListViewModel(application, bookRepository, planRepository)
    }
}
