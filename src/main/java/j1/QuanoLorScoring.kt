package j1

import java.util.Vector
import kotlin.math.max

/**
 * One run of FuriganaTextView text: base characters with their widths and, for a ruby run, the
 * reading that is drawn with them. A ruby run is locked: it is never split across lines.
 */
class QuanoLorScoring(
    val text: String,
    val reading: String,
    val charWidths: List<Float>,
    private val readingWidth: Float
) {
    /** Joins consecutive runs into one, as a run split by [splitAt] is put back together. */
    constructor(parts: Vector<QuanoLorScoring>) : this(
        parts.joinToString("") { it.text },
        parts.joinToString("") { it.reading },
        parts.flatMap { it.charWidths },
        parts.fold(0f) { sum, part -> sum + part.readingWidth }
    )

    val width: Float = charWidths.fold(0f) { sum, w -> sum + w }

    val isLocked: Boolean get() = reading.isNotEmpty()

    /** How much wider the reading is than the base text; 0 when the base is wider. */
    val gap: Float get() = max(0f, readingWidth - width)

    /** The reading centred over a base text that starts at [start]; null for plain text. */
    fun layoutOffset(start: Float): RubyText? =
        if (reading.isEmpty()) null else RubyText(reading, start + (width - readingWidth) / 2f, readingWidth)

    /** As [layoutOffset], for a base text already padded by the gap, so the reading never overlaps. */
    fun layoutOffsetTight(start: Float): RubyText? = layoutOffset(start)

    /** Puts the first [index] characters into [head] and the rest into [tail]; plain text only. */
    fun splitAt(index: Int, head: Vector<QuanoLorScoring>, tail: Vector<QuanoLorScoring>) {
        head.add(QuanoLorScoring(text.substring(0, index), "", charWidths.subList(0, index), 0f))
        tail.add(QuanoLorScoring(text.substring(index), "", charWidths.subList(index, charWidths.size), 0f))
    }
}

/** A reading placed on a line: its text, its left edge and its width. */
class RubyText(val text: String, var x: Float, val width: Float)
