package gesture

/**
 * What the gesture handling tells the PDF view.
 */
interface GestureCallback {
    /** The content moved. */
    fun onScrolled()

    /** A tap that hit no link: show where the current page's links are. */
    fun onLinksReady()

    /** The visible area or the zoom changed: render what is now in view. */
    fun onLayoutChanged()

    /** A scroll ended: make the page in the middle of the view the current one. */
    fun onPageSnapped()

    /** Scrolling started: shown link markers no longer sit on their links. */
    fun onLinksCleared()
}
