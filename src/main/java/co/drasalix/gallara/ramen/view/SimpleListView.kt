package co.drasalix.gallara.ramen.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/** A list that is as tall as all its rows, for a short list inside a scrolling page. */
class SimpleListView(context: Context, attrs: AttributeSet?) : ListView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
