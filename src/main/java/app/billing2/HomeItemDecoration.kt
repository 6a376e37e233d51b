package app.billing2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.ActivityUtils

/** Leaves 24dp under each home section; a header (view type 1) stays close to the row it heads. */
class HomeItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.bottom = if (parent.adapter?.getItemViewType(position) == 1) 0 else ActivityUtils.dpToPx(24)
    }
}
