/*
 * Shows books in a vertical three-column grid. setupBookClickAction creates the adapter and
 * setBookList fills it, so the adapter must be set first. selectItem attaches a selection
 * decoration for the chosen index.
 */
package co.drasalix.gallara.ramen.view.groupingbook

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewUtils
import app.ui.ActivityUtils
import co.drasalix.gallara.ramen.datamodel.Book
import k1.GroupingBookAdapter
import k1.GroupingBookItemDecoration

class GroupingBookGridRecyclerView: RecyclerView {
    /**
     * Property initializers run after the RecyclerView constructor, so context is available here;
     * only selectItem attaches this decoration.
     */
    private val selectionDecoration = GroupingBookSelectionDecoration(context)

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        // Left padding splits the leftover screen width into four gaps around three 102dp columns.
        // At 1080px and 3x density this is (1080 - 918) / 4 = 40px after integer division.
        val mainHorizontalPadding = (ViewUtils.getScreenWidth() - ActivityUtils.dpToPx(86 + 16) * 3) / (3 + 1)
        setPadding(mainHorizontalPadding, 0, 0, 0)

        val gridLayoutManager = GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false)
        gridLayoutManager.spanSizeLookup = GroupingBookSpanSizeLookup(this, gridLayoutManager)
        layoutManager = gridLayoutManager
        itemAnimator = null
        addItemDecoration(GroupingBookItemDecoration())
    }

    fun selectItem(idx: Int) {
        selectionDecoration.setSelectedIndex(idx)
        // Removing first keeps a single instance attached, and re-adding makes the list redraw
        // with the new index.
        removeItemDecoration(selectionDecoration)
        addItemDecoration(selectionDecoration)
    }

    /**
     * The safe cast makes this do nothing while no GroupingBookAdapter is set.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T: GroupingBook> setBookList(data: List<T>) {
        (adapter as? GroupingBookAdapter<GroupingBook>)?.setItems(data)
    }

    fun setupBookClickAction(action: (Book) -> Unit) {
        setAdapter(GroupingBookAdapter<GroupingBook>(action))
    }
}
