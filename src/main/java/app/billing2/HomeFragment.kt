/*
 * Hosts the home screen: a list shown as a bottom sheet over a peek area, plus a detail panel for
 * a single book. setupRecyclerView expands the sheet and shows a shimmer placeholder. When the
 * view model's loadingState delivers rows, bindBookList fades them in and scheduleCollapse drops
 * the sheet to its peek height. The adapter shares the view model's eventChannel, so row taps come
 * back through observeViewModel to onActionEvent, which opens activities or navigates. Purchase,
 * restore, plan and book state changes all lead to refreshReadRecords. The book panel's buttons
 * depend on whether the book is bought or the account has a plan.
 */
package app.billing2

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.RecyclerView
import app.core.AuthHelper
import app.core.IntentHelper
import app.core.ViewModelFactory
import app.core.ViewUtils.getColorById
import app.home.ui.HomeAdapter
import app.home.ui.HomeScrollListener
import app.navigation.BaseResumeFragment
import app.navigation.ColorIds
import app.navigation.DimenIds
import app.navigation.MenuIds
import app.navigation.StyleIds
import app.shared.Analytics
import app.ui.ActivityUtils
import app.ui.ViewUtils
import app.analytics.AnalyticsEvents.showToast
import co.drasalix.gallara.baseui.shimmerrecyclerview.CallbackLayoutManager
import co.drasalix.gallara.baseui.shimmerrecyclerview.ShimmerRecyclerView
import co.drasalix.gallara.ramen.datamodel.Book
import app.model.Destination
import co.drasalix.gallara.ramen.features.article.content.ArticleContentActivity
import co.drasalix.gallara.ramen.features.billing.BillingRepository
import co.drasalix.gallara.ramen.features.bookinfo.BookInfoActivity
import co.drasalix.gallara.ramen.features.quanolor.QuanoLorRepository
import co.drasalix.gallara.ramen.model.AccountUtils
import co.drasalix.gallara.ramen.model.PlanRepository2
import co.drasalix.gallara.ramen.model.RamenSyncService
import com.google.android.material.bottomsheet.BottomSheetBehavior
import home.HomeSection
import viewutil.findErrorView
import viewutil.findOverlayView
import viewutil.findPeekView
import viewutil.findPrimaryButton
import viewutil.findRetryButton
import viewutil.findRootLayout
import viewutil.findSecondaryButton
import viewutil.ViewExtensionsKt.findShimmerRecyclerViewInFragment
import viewutil.ViewExtensionsKt.findTextViewInFragment
import viewutil.findTitleTextView
import viewutil.ViewExtensionsKt.findViewInFragment
import viewutil.ViewExtensionsKt.loadImageIntoView

class HomeFragment : BaseResumeFragment() {

    /**
     * Built lazily on first access through createViewModel, in this fragment's own ViewModelStore.
     */
    private val viewModel: BillingViewModel by createViewModel()
    private var adapter: HomeAdapter? = null
    private val scrollListener = HomeScrollListener()
    /**
     * Lets scheduleCollapseIfFirst collapse the sheet from onResume once. scheduleCollapse clears
     * it.
     */
    private var shouldCollapse: Boolean = true

    /**
     * Dims the overlay behind the sheet as it moves and swaps the list background per state, so
     * the expanded sheet gets a solid colour and the dragging or collapsed sheet gets the sheet
     * drawable.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            findOverlayView(this@HomeFragment)?.let {
                val drawable = ColorDrawable(
                    getColorById(ColorIds.sheetOverlay)
                )
                // Overlay opacity tracks the slide offset. For example, 0.5 gives alpha 127 and a
                // fully expanded 1.0 gives 255.
                val alpha = (slideOffset * 255).toInt()
                drawable.alpha = alpha
                it.foreground = drawable
            }
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_DRAGGING -> {
                    findShimmerRecyclerViewInFragment(this@HomeFragment).background = ViewUtils.getDrawable(IntentHelper.getAppContext(), DimenIds.sheetBackground)
                }

                BottomSheetBehavior.STATE_EXPANDED -> {
                    findShimmerRecyclerViewInFragment(this@HomeFragment).background = ColorDrawable(
                        getColorById(ColorIds.sheetExpandedBackground)
                    )
                }

                BottomSheetBehavior.STATE_COLLAPSED -> {
                    // Unlike onSlide, this asserts the overlay view exists and throws if it is
                    // missing.
                    findOverlayView(this@HomeFragment)!!.let {
                        val drawable = ColorDrawable(
                            getColorById(ColorIds.sheetCollapsedOverlay)
                        )
                        it.foreground = drawable
                    }
                    findShimmerRecyclerViewInFragment(this@HomeFragment).background = ViewUtils.getDrawable(IntentHelper.getAppContext(), DimenIds.sheetBackground)
                }
            }
        }
    }

    private fun onLoadingChanged(loading: Boolean) {
        if (loading) setLoading(false)
    }

    override fun onSetup() {
        // A list that can still scroll up is not at its top, so the first call only scrolls it
        // back. Only when it is already at the top does the sheet collapse.
        if (findShimmerRecyclerViewInFragment(this).canScrollVertically(-1)) {
            findShimmerRecyclerViewInFragment(this).scrollToPosition(0)
        } else {
            collapseBottomSheet()
        }
    }

    override fun refreshOnResume() {
        showToast(requireActivity(), StyleIds.homeMessage)
    }

    private fun createViewModel(): ViewModelLazy<BillingViewModel> {
        // The factory lambda runs only when the store holds no BillingViewModel yet, so the
        // repositories are fetched once per store.
        return ViewModelLazy(
            BillingViewModel::class,
            { viewModelStore },
            {
                ViewModelFactory {
                    BillingViewModel(
                        requireActivity().application,
                        PlanRepository2.getInstance(),
                        BillingRepository.getCachedInstance(),
                        RamenSyncService.getInstance()
                    )
                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(MenuIds.fragmentHome, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Each time the fragment becomes visible again, the list jumps back to the QuanoLor
            // row.
            adapter?.scrollToQuanoLor()
        }
    }

    override fun onResume() {
        super.onResume()
        // Still shimmering means no rows have been bound yet. In that case the collapse is skipped
        // and the state is requested again.
        scheduleCollapseIfFirst()
        if (findShimmerRecyclerViewInFragment(this).isShimmering) {
            viewModel.refreshState()
        }
        // Purchases are restored only for a logged-in user, on every resume.
        AuthHelper.runIfLoginState(true) {
            viewModel.restorePurchases()
        }
    }

    private fun openBookInfo(book: Book, source: HomeSection) {
        BookInfoActivity.start(requireActivity(), book, source)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views and the adapter must exist before observers start, because bindBookList and
        // observeLiveData use the adapter.
        setupViews()
        viewModel.apply {
            observeViewModel(this)
            observeLiveData()
        }
    }

    private fun onActionEvent(action: BillingViewModel.BillingEvent) {
        when (action) {
            is BillingViewModel.BillingEvent.PageEvent -> {
                // Events whose payload is null are dropped without navigating, here and in every
                // branch below.
                action.articleId?.let {
                    ArticleContentActivity.start(
                        activity = requireActivity(),
                        articleId = it,
                        entry = ArticleContentActivity.EntryPoint.HOME
                    )
                }
            }

            is BillingViewModel.BillingEvent.ShowPlanEvent -> {
                Analytics.instance().navigate(Destination.HOME_ALL_ARTICLE)
            }

            is BillingViewModel.BillingEvent.DismissEvent -> {
                Analytics.instance().navigate(Destination.HOME_ALL_ISSUE)
            }

            is BillingViewModel.BillingEvent.RestoreEvent -> {
                action.value?.let {
                    Analytics.instance().navigate(Destination.QUANOLOR)
                }
            }

            is BillingViewModel.BillingEvent.ShareBookEvent -> {
                action.book?.let {
                    openBookInfo(it, HomeSection.ContinueReading.instance)
                }
            }

            is BillingViewModel.BillingEvent.OpenBookEvent -> {
                action.book?.let {
                    openBookInfo(it, HomeSection.RecommendReading.instance)
                }
            }
        }
    }

    private fun setupViews() {
        setupRecyclerView(findShimmerRecyclerViewInFragment(this))
        // The retry button hides the error view and cancels the view model's pending tasks.
        findErrorView(this).findRetryButton().setOnClickListener {
            setLoading(false)
            viewModel.cancelTasks()
        }
    }

    private fun scheduleCollapse() {
        // Posted to the root layout so it runs after a layout pass, when the peek view has a
        // measured height.
        findRootLayout(this).post {
            val bottomSheet =
                findShimmerRecyclerViewInFragment(this)
            val behavior = BottomSheetBehavior.from(bottomSheet)
            bottomSheet.scrollToPosition(0)
            // Peek height is the peek view's height plus 8 dp. For example, a 120 px view on a 2x
            // screen gives 120 + 16 = 136 px.
            behavior.peekHeight =
                findPeekView(this).measuredHeight.plus(
                    ActivityUtils.dpToPx(
                        8
                    )
                )
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            shouldCollapse = false
        }
    }

    private fun scheduleCollapseIfFirst() {
        // Called from onResume. It collapses only after data replaced the shimmer and only while
        // shouldCollapse is still true.
        if (!findShimmerRecyclerViewInFragment(this).isShimmering && shouldCollapse) {
            scheduleCollapse()
        }
    }

    private fun collapseBottomSheet() {
        val behavior = BottomSheetBehavior.from(
            findShimmerRecyclerViewInFragment(
                this
            )
        )
        // Skips the state write when the sheet is already collapsed.
        if (behavior.state == BottomSheetBehavior.STATE_COLLAPSED) return
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun observeLiveData() {
        QuanoLorRepository.getUpdates().observe(viewLifecycleOwner) {
            adapter?.scrollToQuanoLor()
        }
        Analytics.instance().apply {
            // Purchases and restores made elsewhere reload read records so the list reflects new
            // ownership.
            purchaseResult.observe(viewLifecycleOwner) {
                viewModel.refreshReadRecords()
            }
            restoreResult.observe(viewLifecycleOwner) {
                viewModel.refreshReadRecords()
            }
        }
    }

    private fun setupRecyclerView(recyclerView: ShimmerRecyclerView) {
        // With no context, nothing is set up and adapter stays null, so later adapter calls become
        // no-ops.
        recyclerView.context?.let { context ->
            recyclerView.layoutManager =
                CallbackLayoutManager(context).apply { layoutListener = recyclerView }
            recyclerView.addItemDecoration(HomeItemDecoration())
            recyclerView.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING)

            // Passing eventChannel lets row taps reach onActionEvent through the observer in
            // observeViewModel.
            adapter = HomeAdapter(viewModel.eventChannel, childFragmentManager)
            recyclerView.adapter = adapter
            val behavior = BottomSheetBehavior.from(recyclerView)
            // Starts expanded over the shimmer. The sheet collapses only once real rows arrive.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.addBottomSheetCallback(bottomSheetCallback)
            recyclerView.showShimmer(scrollListener)
        }
    }

    private fun setLoading(isShow: Boolean) {
        // Toggles only the error view's visibility.
        ViewUtils.setVisible(findErrorView(this), isShow)
    }

    private fun observeViewModel(viewModel: BillingViewModel) = with(viewModel) {
        loadingState.observe(viewLifecycleOwner, this@HomeFragment::bindBookList)
        // A non-null Book fills the detail panel.
        errorState.observe(viewLifecycleOwner) { it?.bindBookInfo() }
        bookStateLive.observe(viewLifecycleOwner) { loading ->
            loading?.let(this@HomeFragment::onLoadingChanged)
        }
        loadingRequest.observe(viewLifecycleOwner) { setLoading(true) }
        // Book, plan and plan-live changes all reload read records.
        bookState.observe(viewLifecycleOwner) { viewModel.refreshReadRecords() }
        planState.observe(viewLifecycleOwner) { viewModel.refreshReadRecords() }
        planLive.observe(viewLifecycleOwner) { viewModel.refreshReadRecords() }
        eventChannel.observe(viewLifecycleOwner) { action ->
            action?.let {
                onActionEvent(it)
            }
        }
    }

    private fun bindBookList(data: List<Any>?) {
        // Null or empty data leaves the shimmer in place.
        if (!data.isNullOrEmpty()) {
            findShimmerRecyclerViewInFragment(this).apply {
                // Inside apply, adapter resolves to the RecyclerView's own property, hence the
                // cast. Rows are swapped while the list is invisible and fade in after 50 ms.
                alpha = 0f
                hideShimmer()
                (adapter as? HomeAdapter)?.setItems(data)
                animate().alpha(1f).setStartDelay(50).start()
            }
            // Collapses after every non-empty bind, whatever shouldCollapse holds.
            scheduleCollapse()
        }
    }

    /**
     * Runs with the Book as receiver, so fragment lookups need this@HomeFragment. A book that is
     * neither purchased nor covered by a plan gets price and detail buttons. Otherwise it gets
     * read-now.
     */
    private fun Book.bindBookInfo() {
        loadImageIntoView(findViewInFragment(this@HomeFragment), backgroundUrl)
        findTitleTextView().text = title
        findTextViewInFragment(this@HomeFragment).text = description

        if (!isPurchased && !AccountUtils.hasPlan()) {
            bindActions(this)
        } else {
            bindUnavailable(this)
        }
    }

    private fun bindActions(book: Book) {
        findPrimaryButton().text = book.price
        findSecondaryButton().text = getString(StyleIds.bookDetail)

        viewModel.apply {
            findPrimaryButton().setOnClickListener {
                // Buying requires login, so the price button runs only through
                // AuthHelper.runIfLoggedIn. The detail button opens without that check.
                AuthHelper.runIfLoggedIn(requireActivity()) {
                    openBookInfo(book, HomeSection.RecommendReading.instance)
                }
            }
            findSecondaryButton().setOnClickListener {
                openBookInfo(book, HomeSection.RecommendReading.instance)
            }
        }
    }

    private fun bindUnavailable(book: Book) {
        findPrimaryButton().text = getString(StyleIds.readNow)
        findPrimaryButton().setOnClickListener {
            // An owned or plan-covered book opens straight in the reader.
            IntentHelper.openReader(requireActivity(), book, HomeSection.RecommendReading.instance)
        }
        findSecondaryButton().setOnClickListener {
            openBookInfo(book, HomeSection.RecommendReading.instance)
        }
    }

    companion object {
        fun createFragment() = HomeFragment()
    }
}
