/*
 * Shows a category's article previews in a list and narrows them with a live search box. The view
 * model's items feed setItems, which stores the full list and calls applyFilter. Each text change
 * stores the query and calls applyFilter again, so the adapter receives the stored list filtered
 * by the current query. A category set through setCategory loads at once when the fragment is
 * added, and again on each resume. The keyboard is dismissed on scroll drags, the search action,
 * and cancel or clear taps, and focus is dropped when the keyboard closes on its own.
 */
package co.drasalix.gallara.ramen.features.article.preview

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEvents
import app.core.ImeLocaleUtil.applyImeHintLocales
import app.navigation.BaseResumeFragment
import app.navigation.R
import co.drasalix.gallara.ramen.features.article.content.ArticleContentActivity
import co.drasalix.gallara.ramen.features.article.content.ArticleContentActivity.EntryPoint
import co.drasalix.gallara.ramen.model.ArticleStore
import co.gallara.datamodel.model.article.Category
import viewutil.llError
import viewutil.llPlaceHold
import viewutil.rvPreviewList
import viewutil.tvSubmit
import java.text.Normalizer
import java.util.Locale

internal class ArticleListFragment : BaseResumeFragment() {

    /**
     * Built on first use. Because createViewModel calls requireActivity, the first access must
     * come while the fragment is attached, which is why setCategory checks isAdded first.
     */
    private val viewModel: ArticleListViewModel by lazy { createViewModel() }
    /**
     * Falls back to EntryPoint.ARTICLES when the argument is missing or is not an EntryPoint.
     */
    private val entry: EntryPoint by lazy { loadEntryFromArguments() }

    private var category: Category? = null
    /**
     * Unfiltered list from the view model; applyFilter derives what the adapter shows from it and
     * query.
     */
    private var items: List<ArticlePreviewItem> = emptyList()
    private var query: String = ""

    companion object {

        /**
         * The entry travels in arguments under the same key that loadEntryFromArguments reads, so
         * the two keys must stay equal.
         */
        fun newInstance(entry: EntryPoint) = ArticleListFragment().apply {
            arguments = bundleOf("ARTICLE_ENTRY" to entry)
        }
    }

    /**
     * Before the fragment is added only the category is stored, and onResume performs the load
     * later.
     */
    fun setCategory(category: Category) {
        this.category = category
        if (isAdded) viewModel.load(category.id)
    }

    /**
     * Logs the article-view event with the category id; nothing is logged while no category is
     * set.
     */
    override fun refreshOnResume() {
        category?.let { category ->
            AnalyticsEvents.logEvent(R.string.event_article_view, bundleOf(getString(R.string.p_category_id) to category.id))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_article_list, container, false)

    override fun onResume() {
        super.onResume()
        category?.let { viewModel.load(it.id) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupButtons()
        observeViewModel(viewModel)
    }

    /**
     * Returns early without a view because the list, placeholder and no-result views all need one.
     * Example: the query "Ramen  Tokyo" gives the tokens ramen and tokyo, and a preview passes
     * only if its normalized English plus Japanese title contains both.
     */
    private fun applyFilter() {
        if (!isAdded || view == null) return
        val tokens = normalizeText(query).split(' ').filter { it.isNotEmpty() }
        // An empty-state item turns filtering off, so the empty state stays visible whatever is
        // typed.
        val hasEmpty = items.any { it is ArticlePreviewItem.EmptyItem }
        val isFiltering = tokens.isNotEmpty() && !hasEmpty
        val filtered = if (isFiltering) {
            // While filtering, only full previews that carry a preview are kept, so any other item
            // kinds drop out of the list.
            items.filterIsInstance<ArticlePreviewItem.FullPreviewItem>().filter { item ->
                val preview = item.articlePreview ?: return@filter false
                val title = normalizeText("${preview.title.en} ${preview.title.jp}")
                tokens.all { title.contains(it) }
            }
        } else items

        // The placeholder is for an empty unfiltered list and the no-result text is for a search
        // that matched nothing, so the two never show together.
        llPlaceHold.visibility = if (!isFiltering && filtered.isEmpty()) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tvNoResult).isVisible = isFiltering && filtered.isEmpty()

        (rvPreviewList.adapter as ArticlePreviewAdapter).setItems(filtered)
    }

    // Folds width, case and diacritics and turns katakana into hiragana so that search terms match either script.
    private fun normalizeText(text: String): String {
        // Example: "Café" is lowercased to "café", NFD splits the é into e plus a combining
        // accent, and the regex drops the accent, giving "cafe". "ア" (U+30A2) shifts down by 0x60
        // to "あ" (U+3042). Japanese voicing marks decompose outside the removed range, so they
        // survive and are recomposed by NFC.
        return Normalizer.normalize(text, Normalizer.Form.NFKC)
            .lowercase(Locale.ROOT)
            .let { Normalizer.normalize(it, Normalizer.Form.NFD) }
            .let { Regex("[\\u0300-\\u036f]").replace(it, "") }
            .let { Normalizer.normalize(it, Normalizer.Form.NFC) }
            .map { char ->
                char.code.takeIf { it in 0x30A1..0x30F6 }
                    ?.let { it - 0x60 }
                    ?.toChar()
                    ?: char
            }
            .joinToString("")
            .replace('　', ' ')
            .trim()
    }

    /**
     * Also clears any error state left by failureEvent, since a successful result shows the list
     * again.
     */
    private fun setItems(items: List<ArticlePreviewItem>) {
        this.items = items
        llError.visibility = View.INVISIBLE
        rvPreviewList.visibility = View.VISIBLE
        applyFilter()
    }

    /**
     * Runs from onViewCreated, so a view already exists for requireView. applyFilter casts the
     * adapter set here and depends on this running first.
     */
    private fun setupButtons() {
        val rv = rvPreviewList
        rv.addItemDecoration(PreviewItemDecoration())
        rv.adapter = ArticlePreviewAdapter(object : ArticlePreviewAdapter.OnItemClickListener {
            override fun onItemClick(articleId: Int) {
                ArticleContentActivity.start(requireActivity(), articleId, entry, category)
            }
        })

        val view = requireView()
        val etSearch = view.findViewById<EditText>(R.id.etSearch)
        val ivClearQuery = view.findViewById<TextView>(R.id.ivClearQuery)
        applyImeHintLocales(etSearch)
        val tvCancel = view.findViewById<TextView>(R.id.tvCancel)

        // Cancel shows only while the search box has focus, and hideKeyboard clears focus, which
        // hides it again.
        etSearch.setOnFocusChangeListener { _, hasFocus ->
            tvCancel.isVisible = hasFocus
        }
        tvCancel.setOnClickListener {
            etSearch.setText("")
            hideKeyboard(etSearch)
        }
        rvPreviewList.addOnScrollListener(HideKeyboardOnScrollListener(etSearch, this))

        // Drops the search focus once the soft keyboard has been dismissed.
        var wasSoftInputVisible = false
        // Runs on every layout pass and compares the IME inset with the previous pass, so only a
        // change from visible to hidden counts.
        view.viewTreeObserver.addOnGlobalLayoutListener {
            val isSoftInputVisible = ViewCompat.getRootWindowInsets(view)?.isVisible(WindowInsetsCompat.Type.ime()) == true
            if (wasSoftInputVisible && !isSoftInputVisible && etSearch.hasFocus()) {
                etSearch.clearFocus()
            }
            wasSoftInputVisible = isSoftInputVisible
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Null text counts as an empty query, which lets applyFilter show the full list.
                query = s?.toString().orEmpty()
                ivClearQuery.isVisible = query.isNotEmpty()
                applyFilter()
            }
        })
        // Consumes only the search action; returning false for other actions leaves their default
        // handling in place.
        etSearch.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard(v)
                return@setOnEditorActionListener true
            }
            false
        }
        ivClearQuery.setOnClickListener {
            etSearch.setText("")
            hideKeyboard(etSearch)
        }

        // Retry after a failure reloads the current category, and nothing happens if none is set.
        tvSubmit.setOnClickListener {
            category?.let { viewModel.load(it.id) }
        }
    }

    private fun observeViewModel(viewModel: ArticleListViewModel) {
        // Observers bind to viewLifecycleOwner, so they stop with the view; null lists are
        // ignored.
        viewModel.items.observe(viewLifecycleOwner) { list ->
            list?.let { setItems(it) }
        }
        viewModel.failureEvent.observe(viewLifecycleOwner) {
            llError.visibility = View.VISIBLE
            rvPreviewList.visibility = View.INVISIBLE
        }
    }

    private fun createViewModel() =
        ArticleListViewModel(requireActivity().application, ArticleStore.getInstance())

    private fun loadEntryFromArguments(): EntryPoint {
        return arguments?.getSerializable("ARTICLE_ENTRY") as? EntryPoint ?: EntryPoint.ARTICLES
    }

    /**
     * Clears focus before hiding, so the focus listener hides the cancel button as well.
     */
    private fun hideKeyboard(view: View) {
        view.clearFocus()
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private class HideKeyboardOnScrollListener(
        private val editText: EditText,
        private val fragment: ArticleListFragment,
    ) : RecyclerView.OnScrollListener() {

        /**
         * Reacts only when a drag starts, not to flings or settling, and only while the search box
         * holds focus.
         */
        override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING && editText.hasFocus()) {
                fragment.hideKeyboard(editText)
            }
        }
    }
}
