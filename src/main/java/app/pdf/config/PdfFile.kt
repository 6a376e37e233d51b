package app.pdf.config

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import com.shockwave.pdfium.util.Size
import com.shockwave.pdfium.util.SizeF
import app.pdf.error.PdfPageException
import app.pdf.util.FitPolicy
import app.pdf.view.ViewConfig
import app.pdf.util.PageSizeCalculator
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Opens the document on the IO dispatcher but blocks the constructing thread until it is open.
 * This property has to stay above the init block, because init reads the page count from it.
 */
internal class PdfFile(context: Context,config: PdfFileConfiguration, ) {
    private val pdfiumCore = PdfiumCore(context)
    private val pageIndices  : List<Int>
    private val documentPageCount  : Int
    private val originalPageSizes = ArrayList<Size>()
    private val pageSizes = ArrayList<SizeF>()
    private val failedPages = ArrayList<Int>()
    private lateinit var calculator: PageSizeCalculator
    private var horizontalMaxSize = SizeF(0f, 0f)
    private var verticalMaxSize = SizeF(0f, 0f)
    private var zoom = 0f
    private val pageOffsets = ArrayList<Float>()
    private val pageSpacings = ArrayList<Float>()
    private val pdfDocument: PdfDocument = runBlocking(Dispatchers.IO) {
        config.documentSource.openDocument(context,pdfiumCore,config.password)
    }

    private val vertical  :Boolean
    private val fitPolicy :FitPolicy
    private var spacing :Int
    private val autoSpacing  : Boolean
    private val antialiased  : Boolean
    private val defaultConfig  : ViewConfig

     fun getPageCount(): Int = documentPageCount

    init {
        @Suppress("UNCHECKED_CAST")
        pageIndices = config.pages as List<Int>?
            ?: (0 until getNativePageCount()).toList()
        documentPageCount = pageIndices.size
        vertical = config.isVertical
        fitPolicy = config.pageFitPolicy
        spacing = config.spacing
        autoSpacing = config.isAutoSpacing
        antialiased = config.isAnnotationRendering
        defaultConfig = config.viewState

        // Must run before setViewSize: it fills originalPageSizes and creates the lateinit
        // calculator, and setViewSize reads both.
        calculateMaxPageSize()
        setViewSize(defaultConfig.viewSize)
    }


    private fun getNativePageCount(): Int {
        return pdfiumCore.getPageCount(pdfDocument)
    }

    private fun calculateMaxPageSize() {
        // Find the largest page
        var maxWidthPageSize = Size(0, 0)
        var maxHeightPageSize = Size(0, 0)
        for (i in 0..<documentPageCount) {
            val pageSize = pdfiumCore.getPageSize(pdfDocument, getOriginalPageIndex(i))
            if (pageSize.width > maxWidthPageSize.width) {
                maxWidthPageSize = pageSize
            }
            if (pageSize.height > maxHeightPageSize.height) {
                maxHeightPageSize = pageSize
            }
            originalPageSizes.add(pageSize)
        }
        calculator = PageSizeCalculator(fitPolicy, maxWidthPageSize, maxHeightPageSize)
    }

    private fun calculateSpacings(viewSize: Size) {
        pageSpacings.clear()
        for (i in 0..<documentPageCount) {
            val sizeF = pageSizes[i]
            val viewLength = if (vertical) viewSize.height else viewSize.width
            val pageLength = if (vertical) sizeF.height else sizeF.width
            // The spacing pads a page up to the view length, plus the fixed spacing after every
            // page but the last. For a 1000 view, an 800 page and spacing 10, that gives 210, or
            // 200 on the last page. A page longer than the view gets no padding.
            var spacing = max(0f, viewLength - pageLength)
            if (i < documentPageCount - 1) {
                spacing += this.spacing.toFloat()
            }
            pageSpacings.add(spacing)
        }
    }

    private fun computeTotalLength(): Float {
        // Spacing after the page at an index: the computed spacing with autoSpacing,
        // otherwise the fixed spacing between pages
        val spacingAt: (Int) -> Float = if (autoSpacing) {
            { p -> pageSpacings[p] }
        } else {
            { p -> if (p < documentPageCount - 1) spacing.toFloat() else 0f }
        }
        var i = 0f
        for (p in 0..<documentPageCount) {
            val sizeF = pageSizes[p]
            val length = if (vertical) sizeF.height else sizeF.width
            // Without autoSpacing, two 800 pages with spacing 10 give 800 + 10 + 800 + 0 = 1610.
            i = i + length + spacingAt(p)
        }
        return i
    }

    /**
     * Calculate the offset of each page.
     * If `autoSpacing` is on, half of a page's spacing lies before the page and half after it,
     * otherwise the fixed spacing trails each page.
     */
    private fun calculatePageOffsets() {
        pageOffsets.clear()
        var offset = 0f
        for (i in 0..<documentPageCount) {
            val pageLength = if (vertical) pageSizes[i].height else pageSizes[i].width
            val trailingSpacing = if (autoSpacing) {
                // Half the padding goes before the page. The first page is pulled back and the
                // last pushed forward by half the fixed spacing, so the outer edges carry no
                // half-gap.
                offset += pageSpacings[i] / 2f
                if (i == 0) offset -= spacing / 2f
                else if (i == documentPageCount - 1) offset += spacing / 2f
                pageOffsets.add(offset)
                pageSpacings[i] / 2f
            } else {
                // With fixed spacing and two 800 pages with spacing 10, the offsets are 0 and 810.
                pageOffsets.add(offset)
                spacing.toFloat()
            }
            offset += pageLength + trailingSpacing
        }
    }

    private fun getOriginalPageIndex ( i: Int): Int {
        if (i >= 0 && i < pageIndices.size) {
            // When no pages are configured, pageIndices is 0 until the native page count.
            return pageIndices[i]
        }
        // -1 marks an index outside pageIndices. Callers check for a negative value.
        return -1
    }

    /**
     * Get the size of the largest page.
     */
    private  fun getMaxPageSize(): SizeF {
        return if (vertical) verticalMaxSize else horizontalMaxSize
    }

    /**
     * Get the height of the largest page.
     */
    fun getMaxHeight(): Float {
        return getMaxPageSize().height
    }

    /**
     * Get the width of the largest page.
     */
    fun getMaxWidth(): Float {
        return getMaxPageSize().width
    }

    private fun getSpacingScaled ( i: Int,  zoom: Float): Float {
        return (if (autoSpacing) pageSpacings[i] else spacing.toFloat()) * zoom
    }

    
    /**
     * Get the fitted page size at index.
     * @return size of the page, or zero if page is invalid
     */
    fun getPageSize(pageIndex: Int): SizeF {
        val originalIndex: Int = getOriginalPageIndex(pageIndex)
        // An index outside the configured pages yields a zero size instead of throwing.
        if (originalIndex < 0) return SizeF(0f, 0f)
        return pageSizes[pageIndex]
    }

    /**
     * Get the size of the page scaled by zoom.
     * @return scaled page's width and height
     */
    @JvmOverloads fun getScaledPageSize(pageIndex: Int, zoom: Float = defaultConfig.zoom): SizeF {
        val originalSize = getPageSize(pageIndex)
        return SizeF(originalSize.width * zoom, originalSize.height * zoom)
    }

    /**
     * `centerOffset = (maximalSizeOfPage * zoom - sizeOfPageAt(pIdx) * zoom) / 2`
     * which equals to `(maximalSizeOfPage - sizeOfPageAt(pIdx)) * (zoom / 2)`
     */
    @JvmOverloads fun getCenterOffset(pos: Int, zoom: Float = defaultConfig.zoom): Float {
        val size = getPageSize(pos)
        // In a vertical layout pages are centred across the width. With a max width of 600, a page
        // width of 500 and zoom 2, the offset is 100.
        return if (vertical) zoom * (getMaxWidth() - size.width) / 2
        else zoom * (getMaxHeight() - size.height) / 2
    }

    /**
     * Map a page rect to device coordinates,
     * given the canvas [startPos] and [size].
     */
    fun mapPageRect(
        page: Int, startPos: Point, size: Size,
        rect: RectF
    ): RectF {
        val nativePageIdx = getOriginalPageIndex(page)
        return pdfiumCore.mapRectToDevice(
            pdfDocument,
            nativePageIdx,
            startPos.x,
            startPos.y,
            size.width,
            size.height,
            0, // rotation is 0
            rect
        )
    }

    /**
     * Open the page if needed
     * Throws PdfPageException if was unable to do it
     * @return true if page is opened
     */
    @Throws(PdfPageException::class)
    @Synchronized
    fun loadPage(pageIndex: Int): Boolean {
        val originalIndex = getOriginalPageIndex(pageIndex)
        if (originalIndex < 0) throw PdfPageException(pageIndex, Throwable("Error Page index!"))
        // Failed pages are kept by native index, so a page that failed to open is not opened
        // again. It throws straight away instead.
        if (failedPages.contains(originalIndex)) throw PdfPageException(pageIndex, Throwable("Page already failed before!"))
        // Already opened pages are skipped. @Synchronized serialises this check and the open, so
        // concurrent calls can't open one page twice.
        if (!pdfDocument.hasPage(originalIndex)) {
            try {
                pdfiumCore.openPage(pdfDocument, originalIndex)
            } catch (e: Exception) {
                failedPages.add(originalIndex)
                throw PdfPageException(pageIndex, e)
            }
        }
        return true
    }

    /**
     * Change the view size on which pages are fitted.
     */
    fun setViewSize(viewSize: Size) {
        pageSizes.clear()
        calculator.setViewSize(viewSize)
        verticalMaxSize = calculator.verticalMaxSize
        horizontalMaxSize = calculator.horizontalMaxSize
        for (page in originalPageSizes) pageSizes.add(calculator.calculatePageSize(page))
        if (autoSpacing) calculateSpacings(viewSize)
        // The order matters. Spacings need the fitted pageSizes, the total length needs the
        // spacings, and the offsets need both. This field holds the total length along the scroll
        // axis, not a zoom factor.
        zoom = computeTotalLength()
        calculatePageOffsets()
    }

    /**
     * Render the page onto [bounds] of the bitmap.
     */
    fun renderPage(bitmap: Bitmap, page: Int, bounds: Rect) {
        val startX = bounds.left
        val startY = bounds.top
        val width = bounds.width()
        val height = bounds.height()
        val nativePageIdx = getOriginalPageIndex(page)
        pdfiumCore.renderPageBitmap(
            pdfDocument,
            bitmap,
            nativePageIdx,
            startX,
            startY,
            width,
            height,
            antialiased
        )
    }


    /**
     * Clamp page index to the valid range.
     */
    fun clampPageIndex(pageIndex: Int): Int {
        val range = pageIndices.indices
        if (pageIndex < 0) return 0
        if (pageIndex >= originalPageSizes.size) return range.last
        return pageIndex
    }

    /**
     * Dispose the document at the end of its lifecycle.
     */
    fun close() {
        pdfiumCore.closeDocument(pdfDocument)
    }

    /**
     * Total scaled length
     */
    fun zoomBy(zoom: Float = defaultConfig.zoom): Float {
        // Scales the total length from setViewSize by the given factor.
        return this.zoom * zoom
    }

    @JvmOverloads fun findPageIndex (pos:Float, zoom: Float = defaultConfig.zoom): Int {
        var fix = 0
        for (i in 0..< documentPageCount) {
            val spacing = getSpacingScaled(i,zoom)
            val offset = pageOffsets[i] * zoom
            // The top edge of a page lies half its spacing before its offset.
            val topOfThePage = offset - spacing/2f
            // Counts the pages whose top edge lies before pos and returns the last of them, never
            // below 0. With offsets 0 and 810, spacing 10 and zoom 1, pos 900 gives 1, and pos 805
            // gives 0.
            if (topOfThePage >= pos) break
            fix++
        }
        return max(0,fix-1)
    }

    /**
     * Get the page length along the scroll axis.
     * @return the scaled size
     */
    fun getPageSizeOnAxis(pos: Int, zoom: Float = defaultConfig.zoom): Float {
        val pageSize = getPageSize(pos)
        return if (vertical) zoom*pageSize.height else zoom*pageSize.width
    }

    fun getPageLinks2 ( pageIndex: Int):  List<PdfDocument.Link>{
        val nativePageIdx = getOriginalPageIndex(pageIndex)
        return pdfiumCore.getPageLinks(pdfDocument, nativePageIdx)
    }

    @JvmOverloads fun getPageOffset (pos:Int, zoom: Float = defaultConfig.zoom):Float{
        val originalIndex = getOriginalPageIndex(pos)
        if (originalIndex < 0) return 0f
        return pageOffsets[pos] * zoom
    }
}
