package app.pdf.util

import com.shockwave.pdfium.util.Size
import com.shockwave.pdfium.util.SizeF
import kotlin.math.min

/**
 * Scales page sizes to the view by one ratio for the whole document, taken from the widest and the tallest page:
 * with WIDTH the widest page fills the view width; with BOTH the widest page fits the width and the tallest the
 * height, whichever needs the smaller ratio.
 */
class PageSizeCalculator(
    private val fitPolicy: FitPolicy,
    private val maxWidthPageSize: Size,
    private val maxHeightPageSize: Size
) {
    private var ratio = 0f

    /** The widest page, scaled: its width is the document's width when pages stack vertically. */
    var verticalMaxSize = SizeF(0f, 0f)
        private set

    /** The tallest page, scaled: its height is the document's height when pages run horizontally. */
    var horizontalMaxSize = SizeF(0f, 0f)
        private set

    fun setViewSize(viewSize: Size) {
        val widthRatio = if (maxWidthPageSize.width > 0) viewSize.width.toFloat() / maxWidthPageSize.width else 0f
        val heightRatio = if (maxHeightPageSize.height > 0) viewSize.height.toFloat() / maxHeightPageSize.height else 0f
        ratio = when (fitPolicy) {
            FitPolicy.WIDTH -> widthRatio
            FitPolicy.BOTH -> min(widthRatio, heightRatio)
        }
        verticalMaxSize = calculatePageSize(maxWidthPageSize)
        horizontalMaxSize = calculatePageSize(maxHeightPageSize)
    }

    fun calculatePageSize(pageSize: Size): SizeF {
        if (pageSize.width <= 0 || pageSize.height <= 0) return SizeF(0f, 0f)
        return SizeF(pageSize.width * ratio, pageSize.height * ratio)
    }
}
