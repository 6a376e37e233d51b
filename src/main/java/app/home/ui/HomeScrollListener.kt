package app.home.ui

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/** Given to the home list while its placeholders show: it takes every touch, so the list doesn't scroll. */
class HomeScrollListener : RecyclerView.SimpleOnItemTouchListener() {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean = true
}
