package j1

import android.graphics.Canvas
import android.text.TextPaint
import java.util.Vector

/** One line of base text: runs drawn left to right, each with the padding it was given on either side. */
class FuriganaTextLine(private val paint: TextPaint) {
    private class Run(val text: String, val left: Float, val right: Float)

    private val runs = ArrayList<Run>()

    fun addSegment(text: String, left: Float, right: Float) {
        runs.add(Run(text, left, right))
    }

    fun addSegments(segments: Vector<QuanoLorScoring>) {
        segments.forEach { addSegment(it.text, 0f, 0f) }
    }

    fun size(): Int = runs.size

    /** [y] is the bottom of the line's row. */
    fun draw(canvas: Canvas, y: Float) {
        val baseline = y - paint.descent()
        var x = 0f
        for (run in runs) {
            x += run.left
            canvas.drawText(run.text, x, baseline, paint)
            x += paint.measureText(run.text) + run.right
        }
    }
}
