package callbacks

import android.graphics.Canvas
import com.shockwave.pdfium.util.SizeF

/**
 * Draws over a page; the canvas is moved to the page's start and size is the page's size at the current zoom.
 */
fun interface PageOverlay {
    fun draw(canvas: Canvas, size: SizeF, page: Int)
}
