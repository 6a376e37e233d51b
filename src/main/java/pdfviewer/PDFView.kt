/*
 * Loads a PDF document in the background, then draws its rendered page parts and shows tappable
 * link panels for the current page, with scroll-handle and audio-panel controls on top. configure
 * waits until the view has a size, recycles any previous document and starts a coroutine that
 * opens the file; back on the main thread onLoadComplete wires up the renderer, scroll handle and
 * gesture manager and jumps to the default page. The gesture manager and renderer then call back
 * into the override methods, which update paging state and request redraws. One ViewConfig
 * instance is shared with the gesture and file configuration and holds offsets, view size and
 * current page. onDraw draws page content only after the first onInvalidate following a load, and
 * recycle must run before another load can start.
 */
package pdfviewer

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.widget.RelativeLayout
import app.pdf.config.PageRenderer
import app.pdf.config.PdfFile
import app.pdf.config.PdfFileConfiguration
import app.pdf.config.PdfViewBuilder
import app.pdf.config.RenderCallback
import gesture.GestureCallback
import gesture.GestureConfig
import gesture.GestureManager
import co.drasalix.gallara.baseui.media.AudioPanelView
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.util.Size
import callbacks.PageOverlay
import app.pdf.listener.PdfCallbacks
import app.pdf.part.PagePart
import app.pdf.view.ViewConfig
import analytics.AudioAnalytics
import geometry.PageMath
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import links.LinkActionsKt.isAudioLink
import links.LinkActionsKt.isSupportedLink
import views.ViewLookup
import pdfviewer.link.LinkView
import pdfviewer.scroll.SeekBarScrollHandle
import app.pdf.error.PdfPageException

/**
 * Passed as the callback to both PageRenderer and GestureManager, so the override methods below
 * are how rendering and touch events reach the view.
 */
class PDFView(context: Context?, set: AttributeSet?) : RelativeLayout(context, set), GestureCallback, RenderCallback {
    /**
     * LOADED is set in onLoadComplete, SHOWN on the first onInvalidate after that, ERROR when
     * loading fails, and DEFAULT again by recycle.
     */
    private enum class State {
        DEFAULT,
        LOADED,
        SHOWN,
        ERROR
    }

    /** current state of the view  */
    private var state = State.DEFAULT
    /**
     * The same instance goes into GestureConfig and PdfFileConfiguration in configure, so the
     * view, gesture handling and file layout all share one paging state.
     */
    private val pagingState =
        ViewConfig()
    /**
     * Starts true so the first load is allowed; startLoad clears it and recycle sets it again.
     * showPage and onDraw do nothing while it is true.
     */
    private var recycled = true
    /** Rendered parts go to the cache manager  */
    private val renderer = PageRenderer(this)
    /**  Paint object for drawing  */
    private val paint = Paint()
    /** Stroke paint  */
    private val borderPaint = Paint().apply { style = Paint.Style.STROKE }

    /**
     * Chooses the scrolling axis: along it a page is placed by getPageOffset, across it by
     * getCenterOffset.
     */
    private var swipeVertical = true
    private var nightMode = false
    /** Scroll handle, used to display the page number  */
    private lateinit var scrollHandle: SeekBarScrollHandle
    /** Antialiasing and bitmap filtering  */
    private var enableAntialiasing = true
    /**
     * Clears no paint flags and adds antialiasing and bitmap filtering; onDraw installs it only
     * when enableAntialiasing is set.
     */
    private val drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    /**
     * onDraw draws an overlay for each listed page and then empties the list every frame.
     */
    private val pendingPages = ArrayList<Int>(10)
    /**
     * Holds a configure call made before the view had a size; onSizeChanged runs it once and
     * clears it.
     */
    private var pendingAction: (() -> Unit)? = null
    /**
     * Marks the newest load; a running load compares its own job with this to learn whether its
     * result is still wanted.
     */
    private var loadJob: Job? = null
    /**
     * Used only to schedule and cancel the delayed removal of link panels.
     */
    private val handler = Handler()
    private fun removeLinkViews() {
        // Walks children from the end so removing one does not shift the indexes still to be
        // visited.
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            if (child is LinkView) {
                removeView(child)
            }
        }
    }

    /**
     * Posted three seconds after link panels are added, so the panels disappear on their own.
     */
    private val hideLinksTask = Runnable { removeLinkViews() }
    /**
     * Set when the builder supplies a price; gates whether the retry button is shown or hidden
     * with the controls.
     */
    private var hasTitle = false

    private lateinit var pdfFile: PdfFile
    private lateinit var gestureManager: GestureManager

    init {
        /*
         * Turns on drawing for this ViewGroup. Allows us to override canvas, color
         * etc on the background.
         */
        setWillNotDraw(false)
    }

    /**
     * Go to the given page.
     *
     * @param page Page index.
     */
    private fun jumpTo(page: Int) {
        // Offsets move first, then showPage clamps the index, stores it and refreshes layout and
        // callbacks.
        gestureManager.scrollToPage(page)
        showPage(page)
    }

    /**
     * Load the PDF view based on the configuration object
     *
     */
    private fun startLoad(gestureConfig: GestureConfig, config: PdfFileConfiguration, defaultPage: Int) {
        // Start decoding the document
        if (!recycled) throw IllegalStateException("Don't call load on a PDF View without recycling it first.")
        // Cleared before the coroutine starts, so a second call without recycle throws instead of
        // overlapping loads.
        recycled = false

        // GlobalScope.launch with no dispatcher runs on Dispatchers.Default, so opening the
        // document stays off the main thread.
        loadJob = GlobalScope.launch {
            // Captured so the main-thread block can compare it with loadJob after recycle or a
            // newer load may have replaced it.
            val job = coroutineContext[Job]
            try {
                val file = PdfFile(context, config)
                // NonCancellable lets this block run even if the job was cancelled after the file
                // opened, so the file is always either closed or installed, never dropped.
                withContext(Dispatchers.Main + NonCancellable) {
                    // A load that was replaced or recycled meanwhile closes its file instead of showing it.
                    if (loadJob !== job) file.close() else {
                        pdfFile = file
                        onLoadComplete(gestureConfig, defaultPage)
                    }
                }
            } catch (ex: IOException) { // Unable to load document
                withContext(Dispatchers.Main) {
                    onLoadError(ex)
                }
            }
        }
    }

    private fun onLoadComplete(gestureConfig: GestureConfig, defaultPage: Int) {
        state = State.LOADED

        // The renderer gets the file and axis before its render task starts.
        renderer.setPdfFile(swipeVertical, pdfFile)
        renderer.startRenderTask()

        // Page selection from the scroll handle
        scrollHandle.setup(pdfFile.getPageCount()) { jumpTo(it) }
        // A new gesture manager is built for each load and becomes the touch listener.
        gestureManager = GestureManager(context, pdfFile, this, gestureConfig)
        setOnTouchListener(gestureManager)

        // Invoke the callback and go to the page
        PdfCallbacks.onLoadSuccess(pdfFile.getPageCount())
        jumpTo(defaultPage)
    }

    private fun onLoadError(t: Throwable) {
        state = State.ERROR
        PdfCallbacks.onLoadFailed()
        // recycle tears down what the failed load set up and resets state to DEFAULT.
        recycle()
        invalidate()
        Log.e(TAG, "load pdf error", t)
    }

    private fun invalidateAsync() {
        // postInvalidate queues a redraw on the UI thread, so this works from renderer or gesture
        // callbacks on other threads.
        postInvalidate()
    }

    /** Makes the given page the current one  */
    private fun showPage(page: Int) {
        if (recycled) return
        val normalizedPage = pdfFile.clampPageIndex(page)
        pagingState.setCurrentPage(normalizedPage)
        onLayoutChanged()
        // The handle shows 1-based numbers and is updated only when the document does not fit
        // along the scroll axis.
        if (!fitsOnScreen()) { // Show the page number on the scroll handle
            scrollHandle.setPageNum(pagingState.currentPage + 1)
        }
        PdfCallbacks.onPageChanged(pagingState.currentPage, pdfFile.getPageCount())
    }


    private fun getMainViewLength(): Int {
        val size = pagingState.viewSize
        // For a 1080x1920 view this is 1920 when vertical and 1080 when horizontal.
        return if (swipeVertical) size.height else size.width
    }

    private fun setNightMode(enabled: Boolean) {
        this.nightMode = enabled
        if (enabled) {
            // Each colour channel becomes 255 minus itself while alpha is kept, so a white pixel
            // (255,255,255) draws as black and black as white.
            val colorMatrixInverted = ColorMatrix(
                floatArrayOf(-1f, 0f, 0f, 0f, 255f, 0f, -1f, 0f, 0f, 255f, 0f, 0f, -1f, 0f, 255f, 0f, 0f, 0f, 1f, 0f)
            )
            paint.colorFilter = ColorMatrixColorFilter(colorMatrixInverted)
        } else {
            paint.colorFilter = null
        }
    }


    /** Adds audio and link views for the current page and removes them again after a delay  */
    private fun addLinkViews() {
        // Links are read for the page current at this moment; panels from any earlier call are
        // removed next.
        val links = getLinks(pagingState.currentPage)
        removeLinkViews()
        // Cancelling the pending hide gives the new panels the full delay.
        handler.removeCallbacks(hideLinksTask)
        for (link in links) {
            if (isSupportedLink(link)) {
                val panel =
                    if (isAudioLink(link)) {
                        LinkView.audio(this)
                    } else {
                        LinkView.pdf(this)
                    }
                // The mapped rectangle is in document coordinates; adding the scroll offsets puts
                // it in view coordinates, where the panel is positioned.
                val squareRect = mapLinkBounds(link).apply { offset(pagingState.offsetX, pagingState.offsetY) }
                toSquare(squareRect).let {
                    panel.layoutParams.apply {
                        width = it.width().toInt()
                        // Height copies width, so every panel is square whatever the link's shape.
                        height = width
                    }
                    // Reassigning the same params object makes the view request a new layout with
                    // the changed size.
                    panel.layoutParams = panel.layoutParams
                    panel.x = it.left
                    panel.y = it.top
                }
                addView(panel)
            }
        }
        handler.postDelayed(hideLinksTask, 3000L)
    }

    /**
     * Check if it fits on screen
     */
    private fun fitsOnScreen(): Boolean = pdfFile.zoomBy(1f) < getMainViewLength()

    /**
     * Draws a given part on the canvas at the saved offset from the top-left
     *
     * @param canvas  Canvas to draw on
     * @param part  Part to draw
     */
    private fun drawPart(canvas: Canvas, part: PagePart) {
        // A bitmap recycled by the renderer can no longer be drawn, so its part is skipped.
        if (part.bitmap.isRecycled) return

        val pageBounds = part.bounds
        val renderedBitmap = part.bitmap

        val pageSize = pdfFile.getPageSize(part.page)
        val offset = pdfFile.getPageOffset(part.page)
        val center = pdfFile.getCenterOffset(part.page)
        // Along the scroll axis the page sits at its document offset; across it, at its centering
        // offset.
        val dx = if (swipeVertical) center else offset
        val dy = if (swipeVertical) offset else center

        // Each exit path undoes this translation, leaving the canvas at the shared scroll
        // translation for the next part.
        canvas.translate(dx, dy)
        val srcRect = Rect(0, 0, renderedBitmap.width, renderedBitmap.height)
        // Part bounds are fractions of the page; a left of 0.5 on an 800-wide page becomes 400
        // before snapping to a pixel.
        val leftPixel = pagingState.snapToPixel(pageBounds.left * pageSize.width)
        val topPixel = pagingState.snapToPixel(pageBounds.top * pageSize.height)
        val widthPixel = pagingState.snapToPixel(pageBounds.width() * pageSize.width)
        val heightPixel = pagingState.snapToPixel(pageBounds.height() * pageSize.height)
        val dstRect = RectF(
            leftPixel,
            topPixel,
            leftPixel + widthPixel,
            topPixel + heightPixel
        )

        // If we are zoomed in, render only what we need
        val translationX = pagingState.offsetX + dx
        val translationY = pagingState.offsetY + dy
        // Skips parts wholly outside the view: with width 1080, translationX 1000 and dstRect.left
        // 100, the left edge lands at 1100 and nothing is drawn.
        if (dstRect.left + translationX >= pagingState.viewSize.width || translationX + dstRect.right <= 0.0 || dstRect.top + translationY >= pagingState.viewSize.height || translationY + dstRect.bottom <= 0) {
            canvas.translate(-dx, -dy)
            return
        }
        if (!renderedBitmap.isRecycled) canvas.drawBitmap(renderedBitmap, srcRect, dstRect, paint)

        canvas.translate(-dx, -dy)
    }

    /**
     * Draws the overlay, if any, at the offset of the given page
     */
    private fun drawPageOverlay(canvas: Canvas, page: Int, listener: PageOverlay?) {
        // Nothing is drawn when listener is null. The overlay is placed only along the scroll
        // axis, without the centering offset that drawPart uses.
        listener?.let {
            val indexOffset = pdfFile.getPageOffset(page)
            val dx = when (swipeVertical) {
                true -> 0f
                else -> indexOffset
            }
            val dy = when (swipeVertical) {
                true -> indexOffset
                else -> 0f
            }
            canvas.translate(dx, dy)
            it.draw(canvas, pdfFile.getScaledPageSize(page), page)
            canvas.translate(-dx, -dy)
        }
    }

    private fun setControlsVisible(isScroll: Boolean) {
        // The audio panel is told the scroll state only while it is visible.
        if (ViewLookup.audioPanel(this).visibility == VISIBLE) {
            ViewLookup.audioPanel(this).setHiddenState(isScroll)
        }
        // Scrolling shows the handle, close button and, with a title, the retry button; stopping
        // hides the handle and retry but leaves the close button shown.
        if (isScroll) {
            scrollHandle.show()
            ViewLookup.closeButton(this).visibility = VISIBLE
            if (hasTitle) ViewLookup.retryButton(this).visibility = VISIBLE
        } else {
            scrollHandle.hide()
            if (hasTitle) ViewLookup.retryButton(this).visibility = INVISIBLE
        }
    }

    // -------- Link helper methods
    private fun mapLinkBounds(link: PdfDocument.Link): RectF {
        val page = pagingState.currentPage
        val pageSize = pdfFile.getScaledPageSize(page)
        // Uses the same page origin as drawPart, so links line up with the drawn page.
        val pageOrigin = if (swipeVertical)
            PageMath.toPoint(pdfFile.getCenterOffset(page), pdfFile.getPageOffset(page))
        else
            PageMath.toPoint(pdfFile.getPageOffset(page), pdfFile.getCenterOffset(page))
        // sort() swaps edges where needed so left is at most right and top at most bottom, which
        // width(), height() and toSquare rely on.
        return pdfFile
            .mapPageRect(page, pageOrigin, pageSize.toSize(), link.bounds)
            .apply { sort() }
    }

    private fun getLinks(page: Int) = pdfFile.getPageLinks2(page)

    /**
     * Side is the shorter edge, centred horizontally and aligned to the bottom: a 100x40 rectangle
     * with left 0 and bottom 140 becomes (30, 100, 70, 140).
     */
    private fun toSquare(mapped: RectF): RectF {
        val length = minOf(mapped.width(), mapped.height())
        val newLeft = mapped.left + (mapped.width() - length) / 2
        val newTop = mapped.bottom - length
        return RectF(newLeft, newTop, newLeft + length, newTop + length)
    }

    private val pageCount: Int
        get() = pdfFile.getPageCount()


    fun stopScrolling() {
        ViewLookup.audioPanel(this).onDismissed()
    }

    fun configure(builder: PdfViewBuilder) {
        // Before the first layout there is no view size for layout, so the call is stored and
        // replayed from onSizeChanged.
        if (!pagingState.hasViewSize) {
            pendingAction = { configure(builder) }
        } else {
            pendingAction = null
            // startLoad requires a recycled view, so any previous document is released first.
            recycle()
            builder.applyCallbacks(PdfCallbacks)
            setNightMode(builder.isNightMode)
            swipeVertical = builder.isVertical
            enableAntialiasing = builder.isEnableRotation

            builder.price?.let {
                hasTitle = true
                ViewLookup.titleView(this).text = it
                ViewLookup.retryButton(this).setOnClickListener { PdfCallbacks.onErrorRetry() }
            }

            // AudioAnalytics is set up with the builder's page offset before loading starts.
            AudioAnalytics.setup(builder.pageOffset)

            // The same pagingState goes into both configurations, tying gestures and file layout
            // to the view's offsets.
            startLoad(
                GestureConfig(
                    swipeVertical,
                    builder.isEnableDoubletap,
                    builder.isSwipeEnabled,
                    builder.isAnnotationRendering,
                    pagingState
                ),
                PdfFileConfiguration(
                    builder.documentSource,
                    builder.password,
                    builder.pageFitPolicy,
                    PageMath.toSpacing(builder.spacing),
                    swipeVertical,
                    builder.isAutoSpacing,
                    builder.isAnnotationRendering,
                    pagingState,
                    builder.pages
                ),
                builder.defaultPage
            )
        }
    }

    fun loadFile(file: File) {
        ViewLookup.audioPanel(this).playFile(file)
    }

    fun resetView() {
        ViewLookup.audioPanel(this).stopPlayback()
    }

    fun recycle() {
        // Repeated calls after the first do nothing until a new load starts.
        if (recycled) return
        recycled = true
        // Cancelling and clearing loadJob makes a load still in flight close its file instead of
        // showing it.
        loadJob?.cancel()
        loadJob = null
        // These checks allow recycle before any load has completed and initialised the lateinit
        // fields.
        if (::gestureManager.isInitialized) gestureManager.stop()
        renderer.release()
        scrollHandle.reset()
        if (::pdfFile.isInitialized) pdfFile.close()
        pagingState.reset()
        PdfCallbacks.onRecycled()
        state = State.DEFAULT
    }

    fun hideUi() {
        ViewLookup.audioPanel(this).hide()
    }

    /**
     * Forwards audio-panel events to analytics; onPlayUrl and onHidden are ignored, and the rest
     * are logged only for a valid page and non-empty filename.
     */
    private class AudioPanelCallback(val page: Int, val filename: String) : AudioPanelView.Listener {
        override fun onPlayUrl(url: String) = Unit
        override fun onClosed() = invokeIfValid(page, filename) { AudioAnalytics.logClosed(page, filename) }
        override fun onHidden() = Unit
        override fun onFileLoaded() = invokeIfValid(page, filename) { AudioAnalytics.logFileLoaded(page, filename) }
        override fun onPositionReady(position: Int) = invokeIfValid(page, filename) { AudioAnalytics.logPosition(page, filename, position) }
    }

    fun playAudio(filename: String) {
        // The page is read once here, so later page changes do not alter what the callback logs.
        val pageToPlay = currentPage
        ViewLookup.audioPanel(this).apply {
            setup(AudioPanelCallback(pageToPlay, filename), isForArticle = false)
            restoreAndShow()
        }
    }

    override fun onScrolled() {
        val offset = positionOffset
        // The handle position follows positionOffset only when the document is longer than the
        // view.
        if (!fitsOnScreen()) {
            scrollHandle.setScroll(offset)
        }
        PdfCallbacks.onScroll(pagingState.currentPage, offset)
        invalidateAsync()
    }

    override fun onLinksReady() {
        addLinkViews()
    }

    override fun onLayoutChanged() {
        // The renderer learns the new visible area before the redraw is queued.
        renderer.setViewport(pagingState.viewportOffset, pagingState.viewSize)
        invalidateAsync()
    }

    override fun onInvalidate() {
        // The first invalidate after a load promotes the state to SHOWN, which lets onDraw draw
        // content; onPageShown fires once per load.
        if (state == State.LOADED) {
            state = State.SHOWN
            PdfCallbacks.onPageShown(pageCount)
        }
        invalidateAsync()
    }

    override fun onRenderException(ex: PdfPageException) {
        // The error is logged only when the page-error callback returns false.
        if (!PdfCallbacks.onPageError(ex.page, ex.cause)) Log.e(TAG, "Cannot open page ${ex.page}", ex.cause)
    }

    override fun onPageSnapped() {
        // Without pages there is nothing to snap to.
        if (pageCount == 0) return
        val offset = if (swipeVertical) pagingState.offsetY else pagingState.offsetX
        val length = if (swipeVertical) pagingState.viewSize.height else pagingState.viewSize.width
        // Converts the view's centre to a document position: with offsetY -3000 and height 2000
        // this is -(-3000 - 1000) = 4000.
        val snapped = pdfFile.findPageIndex(-(offset - length / 2f))
        // A different valid page becomes current; otherwise only the layout and viewport are
        // refreshed.
        if (snapped in 0 until pageCount && snapped != pagingState.currentPage) {
            showPage(snapped)
        } else {
            onLayoutChanged()
        }
    }

    override fun onLinksCleared() {
        removeLinkViews()
    }

    override fun onDetachedFromWindow() {
        // Detaching releases the document, renderer and gesture manager.
        recycle()
        super.onDetachedFromWindow()
    }

    /** Draw the list of rendered parts into the canvas */
    override fun onDraw(canvas: Canvas) {
        if (isInEditMode) return
        // The filter is set on each frame's canvas only when antialiasing is enabled.
        if (enableAntialiasing) canvas.drawFilter = drawFilter
        background.let {
            if (it == null) {
                // Without a background drawable the view fills with black in night mode and white
                // otherwise.
                canvas.drawColor(if (nightMode) Color.BLACK else Color.WHITE)
            } else {
                it.draw(canvas)
            }
        }
        // The background is drawn in every state, but page content only once SHOWN.
        if (recycled || state != State.SHOWN) return

        /* Parts are drawn relative to the current scroll offset */
        val translateX = pagingState.offsetX
        val translateY = pagingState.offsetY
        canvas.translate(translateX, translateY)
        // Pending parts are drawn first, so cached parts draw over them; only cached parts report
        // onPartDrawn.
        for (part in renderer.pendingParts) drawPart(canvas, part)
        for (part in renderer.cachedParts) {
            drawPart(canvas, part)
            PdfCallbacks.onPartDrawn()
        }

        /* Page overlays are drawn above the rendered parts */
        for (page in pendingPages) {
            PdfCallbacks.onPartDrawn()
            drawPageOverlay(canvas, page, null)
        }
        // Emptied every frame, so each listed page gets one overlay pass.
        pendingPages.clear()
        // The current page's overlay is drawn on every frame after the listed ones.
        val pageIndex = pagingState.currentPage
        PdfCallbacks.onPageDrawn()
        drawPageOverlay(canvas, pageIndex, null)

        canvas.translate(-translateX, -translateY)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Bound at inflation; methods that use scrollHandle before this would throw.
        scrollHandle = ViewLookup.scrollHandleView(this) as SeekBarScrollHandle
        ViewLookup.closeButton(this).setOnClickListener { (context as? Activity)?.finish() }
        // observeForever has no lifecycle owner, so the observer stays registered while the view
        // exists.
        pagingState.scrollState.observeForever { setControlsVisible(pagingState.isScrolling) }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Stored before the pending configure runs, so configure sees a view size and proceeds
        // with the load.
        pagingState.setViewSize(Size(w, h))
        pendingAction?.let {
            it.invoke()
            pendingAction = null
        }
        // After a resize of a shown document the file re-lays out, gestures refresh and the
        // current page is snapped again.
        if (!isInEditMode && state == State.SHOWN) {
            pdfFile.setViewSize(Size(w, h))
            gestureManager.refresh()
            onPageSnapped()
        }
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        // Reports no scrolling until a load has created the gesture manager.
        return ::gestureManager.isInitialized && gestureManager.canScrollHorizontal(direction)
    }
    override fun canScrollVertically(direction: Int): Boolean {
        return ::gestureManager.isInitialized && gestureManager.canScrollVertical(direction)
    }

    public override fun computeScroll() {
        super.computeScroll()
        if (isInEditMode) {
            return
        }
        // The lateinit check allows this to run before any load has created the gesture manager.
        if (::gestureManager.isInitialized)
            gestureManager.computeScroll()
    }

    val currentPage: Int
        get() = pagingState.currentPage

    val positionOffset: Float
        get() {
            val offset: Float
            val length: Float
            if (swipeVertical) {
                offset = -pagingState.offsetY
                // Scrolled distance divided by scrollable length: with zoomBy() 10000, height 2000
                // and offsetY -4000 this is 4000 / 8000 = 0.5, clamped to 0..1.
                length = pdfFile.zoomBy() - pagingState.viewSize.height
            } else {
                offset = -pagingState.offsetX
                length = pdfFile.zoomBy() - pagingState.viewSize.width
            }
            return (offset / length).coerceIn(0f, 1f)
        }

    companion object {
        private val TAG: String = PDFView::class.java.simpleName
        private fun invokeIfValid(page: Int, filename: String, action: () -> Unit) {
            // A page of -1 or an empty filename means the event is not logged.
            if (page != -1 && filename.isNotEmpty()) action()
        }
    }
}
