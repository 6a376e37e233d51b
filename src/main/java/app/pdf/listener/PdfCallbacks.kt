package app.pdf.listener

import com.shockwave.pdfium.PdfDocument
import links.LinkClickHandler

/**
 * The one set of listeners of the PDF view. PdfViewBuilder.applyCallbacks fills every slot when a document is
 * configured; the view reports its events here. Only the load, page, link and purchase slots ever hold a
 * listener: the others are only cleared, so their events tell nobody.
 */
object PdfCallbacks {
    var onLoadListener: OnLoadListener? = null
    var onPageListener: OnPageListener? = null
    var linkHandler: LinkClickHandler? = null
    var purchaseListener: OnPurchaseListener? = null
    var onDrawListener: Any? = null
    var onErrorListener: Any? = null
    var onPageErrorListener: Any? = null
    var onTapListener: Any? = null
    var onRenderListener: Any? = null
    var onLongPressListener: Any? = null
    var onSelectListener: Any? = null
    var onLinkClickListener: Any? = null

    fun onLoadSuccess(pageCount: Int) {
        onLoadListener?.onPageCount(pageCount)
    }

    fun onPageChanged(page: Int, pageCount: Int) {
        onPageListener?.onPageChanged(page, pageCount)
    }

    fun onLink(link: PdfDocument.Link) {
        linkHandler?.onLink(link)
    }

    /** The price overlay's button. */
    fun onErrorRetry() {
        purchaseListener?.onPurchaseRequested()
    }

    /** A page error is handled only by a listener; there is none, so the view logs it. */
    fun onPageError(page: Int, cause: Throwable?): Boolean = false

    fun onLoadFailed() = Unit

    fun onScroll(page: Int, positionOffset: Float) = Unit

    fun onPageShown(pageCount: Int) = Unit

    fun onPartDrawn() = Unit

    fun onPageDrawn() = Unit

    /** The view let go of its document: the listeners (the reader screen) are dropped with it. */
    fun onRecycled() {
        onLoadListener = null
        onPageListener = null
        linkHandler = null
        purchaseListener = null
    }
}
