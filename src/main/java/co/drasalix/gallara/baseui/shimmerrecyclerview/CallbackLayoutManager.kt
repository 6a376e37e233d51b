package co.drasalix.gallara.baseui.shimmerrecyclerview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A vertical linear layout manager that tells its listener each time a layout pass completes. */
class CallbackLayoutManager(context: Context) : LinearLayoutManager(context) {
    var layoutListener: LayoutListener? = null

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        layoutListener?.onLayoutCompleted()
    }

    interface LayoutListener {
        fun onLayoutCompleted()
    }
}
