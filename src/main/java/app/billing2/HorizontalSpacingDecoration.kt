package app.billing2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.ActivityUtils

/** Spaces the items of a horizontal row: 16dp before the first and after the last, 12dp between. */
class HorizontalSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.left = if (position == 0) ActivityUtils.dpToPx(16) else ActivityUtils.dpToPx(12)
        outRect.right = if (position == last) ActivityUtils.dpToPx(16) else 0
    }
}
