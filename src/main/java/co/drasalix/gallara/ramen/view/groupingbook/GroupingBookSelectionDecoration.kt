/*
 * Draws a stroked blue rectangle over the bounds of the child at the selected adapter position,
 * after the children are drawn. setSelectedIndex only stores the index and nothing here redraws
 * the list, so the outline moves only on the list's next redraw.
 */
package co.drasalix.gallara.ramen.view.groupingbook

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import app.ui.ActivityUtils

/** Outlines the cover at the selected adapter position. */
class GroupingBookSelectionDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private var selectedIndex = RecyclerView.NO_POSITION
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ActivityUtils.dpToPx(2).toFloat()
        color = context.getColor(android.R.color.holo_blue_dark)
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Only children attached to the list are checked, so a selected position scrolled out
            // of view draws nothing.
            if (parent.getChildAdapterPosition(child) == selectedIndex) {
                canvas.drawRect(child.left.toFloat(), child.top.toFloat(), child.right.toFloat(), child.bottom.toFloat(), paint)
            }
        }
    }
}
