package pdfviewer.scroll

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import kotlin.math.roundToInt

/**
 * A seek bar over the pages of the document: it follows the scrolling and jumps to the page the user drags it to.
 * It is shown only while the document scrolls.
 */
class SeekBarScrollHandle(context: Context, attrs: AttributeSet?) : SeekBar(context, attrs) {
    private var onPage: ((Int) -> Unit)? = null

    init {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) onPage?.invoke(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })
    }

    /** onPage gets the zero-based page the user picks. */
    fun setup(pageCount: Int, onPage: (Int) -> Unit) {
        this.onPage = onPage
        max = maxOf(pageCount - 1, 0)
    }

    /** The one-based number of the current page. */
    fun setPageNum(pageNum: Int) {
        progress = pageNum - 1
    }

    /** Position in the document, 0 at its start and 1 at its end. */
    fun setScroll(position: Float) {
        progress = (position * max).roundToInt()
    }

    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        visibility = INVISIBLE
    }

    fun reset() {
        onPage = null
        progress = 0
        hide()
    }
}
