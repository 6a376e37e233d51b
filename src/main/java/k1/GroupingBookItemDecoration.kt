package k1

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.ActivityUtils

/** Space under each cover, and above each section title but the first. */
class GroupingBookItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if ((parent.adapter as? GroupingBookAdapter<*>)?.isHeader(position) == true) {
            if (position > 0) outRect.top = ActivityUtils.dpToPx(16)
        } else {
            outRect.bottom = ActivityUtils.dpToPx(16)
        }
    }
}
