/*
 * Shows article categories as a row of tabs over a pager, with one article list page per category.
 * On view creation the fragment adds a status bar margin to the toolbar, attaches the nested
 * adapter to the ViewPager2, and then observes the view model's category list. Each non-empty list
 * rebuilds the tab titles through a fresh TabLayoutMediator and replaces the adapter's items. The
 * adapter creates each page's fragment, records it by position, and gives it that position's
 * category source when the page is bound. setupPager must run before observeCategories, because
 * the observer uses the adapter.
 */
package app.article.category

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import app.analytics.AnalyticsEvents.showToast
import app.core.ViewUtils.addStatusBarMargin
import app.navigation.BaseResumeFragment
import app.navigation.R
import app.ui.ViewUtils.getDrawable as getDrawableCompat
import co.drasalix.gallara.ramen.features.article.content.ArticleContentActivity
import co.drasalix.gallara.ramen.features.article.preview.ArticleListFragment
import co.drasalix.gallara.ramen.model.ArticleStore
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import viewutil.findTabLayout
import viewutil.findToolbar
import viewutil.findViewPager2InFragment

open class CategoryPagerFragment : BaseResumeFragment() {

    /**
     * Overridable entry point handed to every page fragment the adapter creates.
     */
    open val contentType: ArticleContentActivity.EntryPoint = ArticleContentActivity.EntryPoint.ARTICLES

    private lateinit var adapter: CategoryPagerAdapter
    /**
     * Null until the first non-empty list arrives; kept so the next list can detach the old
     * mediator before a new one is attached.
     */
    private var tabMediator: TabLayoutMediator? = null

    /**
     * Created directly on first access rather than through a ViewModelProvider; its init starts
     * the category load, so the first access in onViewCreated begins loading.
     */
    private val viewModel: CategoryViewModel by lazy {
        CategoryViewModel(requireActivity().application, ArticleStore.getInstance())
    }

    companion object {
        fun createFragment(): CategoryPagerFragment {
            return CategoryPagerFragment()
        }
    }

    override fun refreshOnResume() {
        showToast(requireActivity(), R.string.article_categories)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.category_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        setupPager()
        observeCategories(viewModel)
    }

    private fun setupToolbar() {
        findToolbar(this).addStatusBarMargin()
    }

    private fun setupPager() {
        val pager = findViewPager2InFragment(this)
        adapter = CategoryPagerAdapter(childFragmentManager, lifecycle)
        pager.adapter = adapter
        // Keeps up to three pages on each side of the current one alive.
        pager.offscreenPageLimit = 3
        // Swiping is disabled, so pages change only when the current item is set from outside,
        // such as by tab selection.
        pager.isUserInputEnabled = false
        findTabLayout(this).setupWithViewPager2(pager)
    }

    private fun observeCategories(viewModel: CategoryViewModel) {
        viewModel.categories.observe(viewLifecycleOwner, Observer {
            // Null or empty lists are ignored, so the tabs and pages from the previous list stay
            // in place.
            if (it != null && it.isNotEmpty()) {
                // Tabs are rebuilt before the items change: if one placeholder category is shown
                // and five real ones arrive, attach first creates tabs from the old count of 1,
                // then notifyDataSetChanged in setItems makes the new mediator rebuild five tabs
                // named from this list.
                setupTabs(it.map { it.name })
                adapter.setItems(it.map { CategoryItem(it) })
            }
        })
    }

    private fun setupTabs(items: List<String>) {
        findTabLayout(this).let {
            it.setIndicatorDrawable(getDrawableCompat(requireContext(), R.drawable.tab_indicator))
            // Replace any previous mediator so tab titles follow the new list
            tabMediator?.detach()
            tabMediator = TabLayoutMediator(
                findTabLayout(this),
                findViewPager2InFragment(this)
            ) { tab, position -> bindTabTitle(items, tab, position) }
            tabMediator?.attach()
        }
    }

    /**
     * The position indexes the list captured when the mediator was created; its size matches the
     * adapter's count because both come from the same emission.
     */
    private fun bindTabTitle(items: List<String>, tab: TabLayout.Tab, position: Int) {
        tab.text = items[position]
    }

    inner class CategoryPagerAdapter(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        /**
         * Written in createFragment and read in onBindViewHolder to find the fragment that should
         * receive a position's category.
         */
        private val fragments = SparseArray<ArticleListFragment>()
        private val items = mutableListOf<CategoryItem>()

        override fun getItemCount() = items.size

        /**
         * The new page knows only contentType; its category is set later, in onBindViewHolder.
         */
        override fun createFragment(position: Int): Fragment {
            return ArticleListFragment.newInstance(contentType).also {
                fragments.put(position, it)
            }
        }

        override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
            super.onBindViewHolder(holder, position, payloads)
            // After the base class binds the page, the fragment recorded for this position gets
            // its category; the safe call skips positions with no recorded fragment.
            fragments[position]?.setCategory(items[position].source())
        }

        fun setItems(data: List<CategoryItem>) {
            items.clear()
            items.addAll(data)
            // Rebinds every page, so existing page fragments receive their new categories, and an
            // attached mediator rebuilds its tabs.
            notifyDataSetChanged()
        }

    }
}
