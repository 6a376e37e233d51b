/*
 * onTouch feeds each event to the scale detector, and to the gesture detector when no pinch is in
 * progress. Drags, flings, pinches and double taps all end in moveTo, which clamps the new offsets
 * and tells the callback to redraw. The offsets, zoom, view size, current page and scrolling flag
 * live in the shared view state, which this class writes. A scroll begins with onLinksCleared and
 * ends with onPageSnapped, either when the finger lifts or when a fling runs out. The view must
 * call computeScroll on each draw to advance a fling.
 */
package gesture

import android.content.Context
import android.graphics.Point
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.OverScroller
import app.pdf.config.PdfFile
import app.pdf.listener.PdfCallbacks
import kotlin.math.max

/**
 * Turns touches on the PDF view into scrolling, flinging and zooming of the document, and taps into link clicks.
 * It moves the offsets and the zoom of the shared view state; an axis whose content is smaller than the view is
 * centred.
 */
internal class GestureManager(
    context: Context,
    private val pdfFile: PdfFile,
    private val callback: GestureCallback,
    private val config: GestureConfig
) : View.OnTouchListener {
    private val state = config.viewState
    private val scroller = OverScroller(context)
    /**
     * True from the start of a fling until the scroller finishes or a touch or stop cancels it.
     * While it is set, lifting the finger does not end the scroll.
     */
    private var flinging = false

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            // A touch catches a running fling
            scroller.forceFinished(true)
            flinging = false
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onTap(e.x, e.y)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (!config.doubleTapEnabled) return false
            // Below 2x, a double tap zooms to 2x around the tap; at 2x or more, it goes back to
            // 1x.
            zoomTo(if (state.zoom < DOUBLE_TAP_ZOOM) DOUBLE_TAP_ZOOM else MIN_ZOOM, e.x, e.y)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (!config.swipeEnabled) return false
            startScrolling()
            // The detector's distances are the previous position minus the current one, so
            // subtracting them moves the content with the finger.
            moveTo(state.offsetX - distanceX, state.offsetY - distanceY)
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (!config.swipeEnabled) return false
            startScrolling()
            // When the content is larger than the view this is negative, and the fling may move
            // the offset from it up to 0. When the content is smaller, the range is just 0 and
            // moveTo centres the content.
            val width = state.viewSize.width - contentWidth()
            val height = state.viewSize.height - contentHeight()
            scroller.fling(
                state.offsetX.toInt(), state.offsetY.toInt(), velocityX.toInt(), velocityY.toInt(),
                minOf(width, 0f).toInt(), 0, minOf(height, 0f).toInt(), 0
            )
            flinging = true
            callback.onScrolled()
            return true
        }
    })

    private val scaleGestures = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The new zoom is kept between 1x and 4x before zoomTo holds the focus point in place.
            zoomTo((state.zoom * detector.scaleFactor).coerceIn(MIN_ZOOM, MAX_ZOOM), detector.focusX, detector.focusY)
            return true
        }
    })

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        scaleGestures.onTouchEvent(event)
        if (!scaleGestures.isInProgress) gestures.onTouchEvent(event)
        // Lifting the finger ends a drag here; a fling keeps the scroll going until computeScroll
        // ends it.
        if (event.actionMasked == MotionEvent.ACTION_UP && state.isScrolling && !flinging) endScrolling()
        return true
    }

    /** Puts the page at the start of the view, or in its middle when the page is shorter than the view. */
    fun scrollToPage(page: Int) {
        val viewLength = if (config.vertical) state.viewSize.height else state.viewSize.width
        // Example: a page at offset 1000, 600 long, in a 1000-long view starts 200 earlier, at
        // 800. The offset becomes -800 before clamping, which centres the page.
        val pageStart = pdfFile.getPageOffset(page) - max(0f, (viewLength - pdfFile.getPageSizeOnAxis(page)) / 2f)
        if (config.vertical) moveTo(state.offsetX, -pageStart) else moveTo(-pageStart, state.offsetY)
    }

    fun stop() {
        scroller.forceFinished(true)
        flinging = false
    }

    /** After a resize: the current page back into view. */
    fun refresh() {
        scrollToPage(state.currentPage)
    }

    fun canScrollHorizontal(direction: Int): Boolean {
        val width = contentWidth()
        if (width <= state.viewSize.width) return false
        // Offsets run from the view length minus the content length up to 0. A negative direction
        // can scroll while the offset is below 0; a positive one while it is above that minimum.
        // canScrollVertical applies the same rule on the other axis.
        return if (direction < 0) state.offsetX < 0f else state.offsetX > state.viewSize.width - width
    }

    fun canScrollVertical(direction: Int): Boolean {
        val height = contentHeight()
        if (height <= state.viewSize.height) return false
        return if (direction < 0) state.offsetY < 0f else state.offsetY > state.viewSize.height - height
    }

    /** Steps a fling; the view calls it on every draw. */
    fun computeScroll() {
        if (!flinging) return
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.currX.toFloat(), scroller.currY.toFloat())
        } else {
            flinging = false
            endScrolling()
        }
    }

    private fun startScrolling() {
        if (state.isScrolling) return
        state.isScrolling = true
        callback.onLinksCleared()
    }

    private fun endScrolling() {
        state.isScrolling = false
        callback.onPageSnapped()
    }

    /**
     * Along the scroll axis the length is pdfFile.zoomBy(). Across it, the length is the largest
     * page size scaled by the zoom; contentHeight mirrors this.
     */
    private fun contentWidth(): Float = if (config.vertical) pdfFile.getMaxWidth() * state.zoom else pdfFile.zoomBy()

    private fun contentHeight(): Float = if (config.vertical) pdfFile.zoomBy() else pdfFile.getMaxHeight() * state.zoom

    private fun clamp(offset: Float, viewLength: Int, contentLength: Float): Float =
        if (contentLength <= viewLength) (viewLength - contentLength) / 2f
        else offset.coerceIn(viewLength - contentLength, 0f)

    private fun moveTo(x: Float, y: Float) {
        state.offsetX = clamp(x, state.viewSize.width, contentWidth())
        state.offsetY = clamp(y, state.viewSize.height, contentHeight())
        callback.onScrolled()
        callback.onLayoutChanged()
    }

    /** Zooms keeping the document point under (focusX, focusY) where it is on the screen. */
    private fun zoomTo(zoom: Float, focusX: Float, focusY: Float) {
        // Example: at zoom 1 with offset 0, pinching to 2 at x 100 gives an offset of 100 - 100 *
        // 2 = -100. Document x 100, now scaled to 200, stays at screen x 100.
        val ratio = zoom / state.zoom
        // The zoom is stored before moveTo so the clamp uses the new content size.
        state.zoom = zoom
        moveTo(focusX - (focusX - state.offsetX) * ratio, focusY - (focusY - state.offsetY) * ratio)
    }

    /** A tap on a link opens it (when links are enabled); any other tap shows the current page's links. */
    private fun onTap(x: Float, y: Float) {
        if (config.linksEnabled) {
            // Removes the scroll offset to turn the tap into document coordinates; the page is
            // found along the scroll axis.
            val docX = x - state.offsetX
            val docY = y - state.offsetY
            val page = pdfFile.findPageIndex(if (config.vertical) docY else docX)
            val axis = pdfFile.getPageOffset(page).toInt()
            val cross = pdfFile.getCenterOffset(page).toInt()
            // The page origin takes the page offset on the scroll axis and the cross offset on the
            // other axis.
            val origin = if (config.vertical) Point(cross, axis) else Point(axis, cross)
            val size = pdfFile.getScaledPageSize(page).toSize()
            val link = pdfFile.getPageLinks2(page).firstOrNull {
                // sort() makes left ≤ right and top ≤ bottom, which RectF.contains needs before it
                // reports a hit.
                pdfFile.mapPageRect(page, origin, size, it.bounds).apply { sort() }.contains(docX, docY)
            }
            if (link != null) {
                PdfCallbacks.onLink(link)
                return
            }
        }
        // Also reached when links are off, so every tap that opens no link shows the link markers.
        callback.onLinksReady()
    }

    private companion object {
        const val MIN_ZOOM = 1f
        const val DOUBLE_TAP_ZOOM = 2f
        const val MAX_ZOOM = 4f
    }
}
