package j1

import android.graphics.Canvas
import android.text.TextPaint

/**
 * The readings of one line, drawn with the small paint. [start] is where the line began in the
 * text's layout when it was opened.
 */
class BaseTextLine(val start: Float, private val paint: TextPaint) {
    private val readings = ArrayList<RubyText>()

    /** Plain runs give null and add nothing. */
    fun addOffset(reading: RubyText?) {
        if (reading != null) readings.add(reading)
    }

    /** Readings wider than their base may run into the next one: each is pushed right past the one before. */
    fun applyLayout() {
        var end = 0f
        for (reading in readings) {
            if (reading.x < end) reading.x = end
            end = reading.x + reading.width
        }
    }

    /** With padded base text the readings already stand apart; only a start left of the line is moved in. */
    fun applyTightLayout() {
        readings.forEach { if (it.x < 0f) it.x = 0f }
    }

    /** [y] is the bottom of the reading row. */
    fun draw(canvas: Canvas, y: Float) {
        val baseline = y - paint.descent()
        readings.forEach { canvas.drawText(it.text, it.x, baseline, paint) }
    }
}
