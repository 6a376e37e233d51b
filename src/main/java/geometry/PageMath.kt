package geometry

import android.graphics.Point
import app.pdf.render.ViewUtils

object PageMath {
    fun toPoint(x: Float, y: Float): Point = Point(x.toInt(), y.toInt())

    /** The spacing between pages, given in dp, in pixels. */
    fun toSpacing(spacingDp: Int): Int = ViewUtils.dpToPx(spacingDp)
}
