package app.scroll

/** Told by ScrollAnimator when to redraw and when a scroll or a bounce has ended. */
interface RenderCallback {
    fun onRender()

    fun onScrollEnd()

    fun onBounceSettled()
}
