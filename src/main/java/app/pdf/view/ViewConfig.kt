package app.pdf.view

import android.graphics.PointF
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.shockwave.pdfium.util.Size

/**
 * The PDF view's live state, shared by the view, its document and its gesture handling: the view size, the zoom,
 * the scroll offsets (zero or negative: how far the content has moved left and up), the current page and whether
 * the user is scrolling.
 */
class ViewConfig {
    private var size = Size(0, 0)
    private var page = 0
    var zoom = 1f
    var offsetX = 0f
    var offsetY = 0f
    private val scrolling = MutableLiveData(false)

    /** Tells observers when scrolling starts and stops; read the state from [isScrolling]. Main thread only. */
    val scrollState: LiveData<Boolean> = scrolling

    var isScrolling: Boolean
        get() = scrolling.value == true
        set(value) {
            if (value != isScrolling) scrolling.value = value
        }

    val viewSize: Size
        get() = size

    val currentPage: Int
        get() = page

    val hasViewSize: Boolean
        get() = viewSize.width > 0 && viewSize.height > 0

    val viewportOffset: PointF
        get() = PointF(offsetX, offsetY)

    fun setViewSize(size: Size) {
        this.size = size
    }

    fun setCurrentPage(page: Int) {
        this.page = page
    }

    /** A length at zoom 1 in view pixels at the current zoom. */
    fun snapToPixel(length: Float): Float = length * zoom

    /** Back to the start of a document; the view size stays. */
    fun reset() {
        zoom = 1f
        offsetX = 0f
        offsetY = 0f
        page = 0
        isScrolling = false
    }
}
