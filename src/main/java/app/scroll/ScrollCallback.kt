package app.scroll

import android.graphics.PointF

/** Told by ScrollAnimator where a fling, zoom or bounce has got to. */
interface ScrollCallback {
    fun onScrolled(x: Int, y: Int)

    fun onScrollFinished()

    fun onZoom(scale: Float, center: PointF)

    fun onPosition(scale: Float)
}
