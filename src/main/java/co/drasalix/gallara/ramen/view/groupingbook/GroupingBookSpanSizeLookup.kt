package co.drasalix.gallara.ramen.view.groupingbook

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import k1.GroupingBookAdapter

/** A section title takes the whole row; a cover takes one column. */
class GroupingBookSpanSizeLookup(
    private val recyclerView: RecyclerView,
    private val layoutManager: GridLayoutManager
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int =
        if ((recyclerView.adapter as? GroupingBookAdapter<*>)?.isHeader(position) == true) layoutManager.spanCount else 1
}
