/*
 * Lays out and draws text as stacked pairs of lines, one band per wrapped line. applyText keeps
 * the raw text in the superclass and calls setupRubyLayout. That method derives two paints and the
 * band height from the view's paint and rebuilds segments, from ruby-converted text when
 * conversion is on. onMeasure then runs layoutLines to wrap segments into the parallel
 * furiganaLines and baseLines lists, set contentWidth and size the view. onDraw draws each
 * furiganaLines entry near the top of its band with a full-size copy of the view's paint, and each
 * baseLines entry lower down with the smaller paint, which also takes furiganaColor.
 */
package co.drasalix.gallara.ramen.view.furiganaview

import android.content.Context
import android.graphics.Canvas
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.navigation.StyleableIds
import app.navigation.ColorIds
import app.core.ViewUtils
import app.ui.ActivityUtils
import j1.BaseTextLine
import j1.FuriganaTextLine
import j1.FuriganaTextUtils
import j1.QuanoLorScoring
import java.util.Vector
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

@Suppress("unused")
class FuriganaTextView : AppCompatTextView {
    /**
     * Height of one band, set in setupRubyLayout. It is used both for the measured height and as
     * the bottom of each band in onDraw.
     */
    private var lineHeight = 0.0f
    private var furiganaHeight = 0.0f
    private var baseTextHeight = 0.0f

    /**
     * When wrapping, this is the widest line; when unlimited, it is the sum of all character
     * widths. onMeasure uses it as the width when there is a single line.
     */
    private var contentWidth = 0.0f
    private var baseTextPaint = TextPaint()
    private var furiganaPaint = TextPaint()

    /**
     * Measured segments from FuriganaTextUtils.buildSegments, cleared and refilled by every
     * setupRubyLayout; layoutLines walks them by index.
     */
    private val segments = Vector<QuanoLorScoring>()
    /**
     * Parallel lists: every add to one is paired with an add to the other, so index n of each
     * holds the two parts of wrapped line n.
     */
    private val furiganaLines = Vector<FuriganaTextLine>()
    private val baseLines = Vector<BaseTextLine>()

    /**
     * A value of zero or below means unset, and setupRubyLayout then gives the smaller paint half
     * of the view's text size.
     */
    private var furiganaTextSize = -1f

    /**
     * Define whether the text of this view is read as Ruby Annotation.
     * By default this value is false.
     */
    private var rubyEnabled = false

    /**
     * Define the color of the furigana of this view.
     */
    private var furiganaColor = 0

    /**
     * The setter only invalidates, while the tight offsets are computed in layoutLines, which runs
     * from onMeasure.
     */
    var tightFurigana: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Extra pixels added to lineHeight for each band; the default is 2dp.
     */
    private var furiganaSpacing = 0

    /**
     * The superclass has already taken any XML text, so reading the attributes first lets
     * reapplyText build segments with them.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val a = context
            .obtainStyledAttributes(attrs, StyleableIds.FuriganaTextView, 0, 0)

        try {
            rubyEnabled = a.getBoolean(StyleableIds.FuriganaTextView_rubyEnabled, false)

            furiganaColor = a.getColor(
                StyleableIds.FuriganaTextView_furiganaColor,
                0
            )

            furiganaTextSize = a.getFloat(StyleableIds.FuriganaTextView_furiganaTextSize, -1f)
            furiganaSpacing = a.getInt(StyleableIds.FuriganaTextView_furiganaSpacing, ActivityUtils.dpToPx(2))
        } finally {
            // recycle sits in finally so the TypedArray is released even when an attribute read
            // throws.
            a.recycle()
        }

        reapplyText()
    }

    /**
     * Clears both lists and contentWidth, then rebuilds them from segments, so repeated calls do
     * not accumulate. A negative lineMax puts every segment on one line; otherwise lines are kept
     * within lineMax except where a single segment or character is wider.
     */
    private fun layoutLines(lineMax: Float) {
        furiganaLines.clear()
        baseLines.clear()
        contentWidth = 0.0f

        // Unlimited width: one line holds all segments, even none. contentWidth grows by every
        // character width, e.g. segments with widths [10, 20] and [30] end at 60.
        if (lineMax < 0f) {
            var currentFuriganaLine = FuriganaTextLine(furiganaPaint)
            var currentBaseLine = BaseTextLine(contentWidth, baseTextPaint)
            var charOffset = 0f
            for (segment in segments) {
                // In tight mode half the segment's gap pads each side and charOffset advances by
                // width plus both halves. Otherwise the segment is placed at the running
                // contentWidth, which is its start x because its own widths are added only
                // afterwards.
                val gap = if (tightFurigana) segment.gap / 2f else 0f
                currentFuriganaLine.addSegment(segment.text, gap, gap)
                currentBaseLine.addOffset(
                    if (tightFurigana) segment.layoutOffsetTight(charOffset + gap)
                    else segment.layoutOffset(contentWidth)
                )
                charOffset += segment.width + gap * 2

                segment.charWidths.forEach { c ->
                    contentWidth += c
                }
            }
            furiganaLines.add(currentFuriganaLine)
            baseLines.add(currentBaseLine)
        } else {
            // xOffset is where the next segment starts on the current line and charOffset is the
            // tight-mode position including gaps; both return to 0 on every new line.
            var currentFuriganaLine = FuriganaTextLine(furiganaPaint)
            var currentBaseLine = BaseTextLine(contentWidth, baseTextPaint)
            var xOffset = 0f
            var charOffset = 0f
            var i = 0
            var currentSegment: QuanoLorScoring?
            if (segments.isNotEmpty()) {
                currentSegment = segments[i]
            } else {
                currentSegment = null
            }

            while (currentSegment != null) {
                val charsWidth = currentSegment.charWidths
                var x = xOffset

                var charIndex = 0
                // Counts how many characters still fit after xOffset. charIndex equal to the size
                // means the whole segment fits. An empty line takes a locked segment whole and at
                // least the first character of any other, even when wider than lineMax.
                while (charIndex < charsWidth.size) {
                    if (x + charsWidth[charIndex] > lineMax &&
                        (currentFuriganaLine.size() != 0 || (charIndex > 0 && !currentSegment.isLocked))) break
                    x += charsWidth[charIndex]
                    charIndex++
                }
                // charIndex starts at 0 and only grows, so this is the whole-segment-fits case.
                // For example, lineMax 100, xOffset 40 and widths [20, 30] reach x 90 with
                // charIndex 2, so the segment joins the line.
                if (charIndex < 0 || charIndex >= charsWidth.size) {
                    val gap = if (tightFurigana) currentSegment.gap / 2f else 0f
                    currentFuriganaLine.addSegment(
                        currentSegment.text,
                        gap, gap
                    )
                    currentBaseLine.addOffset(
                        if (tightFurigana) currentSegment.layoutOffsetTight(charOffset + gap)
                        else currentSegment.layoutOffset(xOffset)
                    )

                    charOffset += currentSegment.width + gap * 2
                } else {
                    // The segment does not fit: split it when allowed, then start a new line
                    if (charIndex > 0 && !currentSegment.isLocked) {
                        val head = Vector<QuanoLorScoring>()
                        val tail = Vector<QuanoLorScoring>()
                        currentSegment.splitAt(charIndex, head, tail)
                        currentFuriganaLine.addSegments(head)
                        currentSegment = QuanoLorScoring(tail)
                    }
                    if (currentFuriganaLine.size() != 0) {
                        // contentWidth keeps the larger of itself and x, the width reached before
                        // the character that overflowed.
                        contentWidth = x.takeIf { contentWidth <= it } ?: contentWidth
                        furiganaLines.add(currentFuriganaLine)
                        baseLines.add(currentBaseLine)
                        currentFuriganaLine = FuriganaTextLine(furiganaPaint)
                        currentBaseLine = BaseTextLine(contentWidth, baseTextPaint)
                        xOffset = 0f
                        charOffset = 0f
                        // continue skips the advance of i, so the same segment, or its tail, is
                        // measured again from x 0 on the new line.
                        continue
                    }
                }

                // The segment is placed, so the next one starts at x on the same line.
                i++
                currentSegment = if (i < segments.size) {
                    segments[i]
                } else {
                    null
                }
                xOffset = x
            }
            // Unlike the unlimited branch, an empty last line is not added, so no segments leave
            // both lists empty.
            if (currentFuriganaLine.size() != 0) {
                contentWidth = xOffset.takeIf { contentWidth <= it } ?: contentWidth

                furiganaLines.add(currentFuriganaLine)
                baseLines.add(currentBaseLine)
            }
        }
        // Offsets are finalized per line once all lines exist, with the same tight or normal rule
        // used when addOffset was fed.
        for (baseTextLine in baseLines) {
            if (tightFurigana) {
                baseTextLine.applyTightLayout()
            } else {
                baseTextLine.applyLayout()
            }
        }
    }

    private fun reapplyText() {
        val text = text
        // Empty text is skipped here; onMeasure then clears the lines because the text is empty.
        if (text.isNotEmpty()) applyText(text.toString(), rubyEnabled)
    }

    private fun applyText(text: String, hasRuby: Boolean) {
        // The raw string goes to the superclass, so text and the emptiness check in onMeasure see
        // it, while the segments may come from the ruby-converted form.
        super.setText(text)
        val rubyExistEnabled = rubyEnabled || hasRuby
        setupRubyLayout(paint, if (rubyExistEnabled) FuriganaTextUtils.toRuby(text) else text)
    }

    /**
     * setup the print settings according to the string with ruby annotation
     */
    private fun setupRubyLayout(tp: TextPaint, text: String) {
        // Both paints copy tp, the view's paint. The first keeps its size; the second uses
        // furiganaTextSize when positive, else half, so 40px text with no furiganaTextSize gives
        // 20px.
        furiganaPaint = TextPaint(tp)
        baseTextPaint = TextPaint(tp).apply {
            textSize = if (furiganaTextSize > 0f) furiganaTextSize else textSize / 2f
        }

        // These heights feed only the first lineHeight value, which is replaced below.
        furiganaHeight = furiganaPaint.descent() - furiganaPaint.ascent()
        baseTextHeight = baseTextPaint.descent() - baseTextPaint.ascent()
        lineHeight = furiganaHeight + baseTextHeight

        // we need to calculate the height for the furigana view
        segments.clear()
        var paddingHeight = 0f

        paddingHeight = max(furiganaPaint.fontSpacing, paddingHeight)
        // The final band height is the smaller paint's fontSpacing, plus the larger of the full
        // paint's fontSpacing and 0, plus furiganaSpacing. For example, 24 + 47 + 6 gives 77px.
        lineHeight = baseTextPaint.fontSpacing + paddingHeight + furiganaSpacing

        FuriganaTextUtils.buildSegments(text, furiganaPaint, baseTextPaint, segments)

        invalidate()

        requestLayout() // Since we resize the main paint, we need to check if the measure has changed.
    }

    public override fun onDraw(canvas: Canvas) {
        // Colors are set on every draw so they follow currentTextColor; a furiganaColor of 0 means
        // the smaller paint has no override.
        furiganaPaint.color = currentTextColor
        if (furiganaColor != 0) {
            baseTextPaint.color = furiganaColor
        } else {
            baseTextPaint.color = currentTextColor
        }

        var currentY = 0f

        // Bands stack from the top, each starting at the previous lineBottom, which matches the
        // height onMeasure reserved.
        for (index in 0 until furiganaLines.size) {
            val lineBottom = lineHeight + currentY
            // The upper line is drawn one fontSpacing of the full paint below the band top.
            furiganaLines[index].draw(canvas, currentY + furiganaPaint.fontSpacing)

            if (tightFurigana) {
                // Tight mode places the lower line just under the upper line's descent, using
                // fixed fractions of both text sizes plus 1dp. min keeps the value passed to draw
                // no larger than lineBottom.
                val baseline = currentY + furiganaPaint.fontSpacing -
                        furiganaPaint.descent() +
                        furiganaPaint.textSize * 0.12f +
                        ActivityUtils.dpToPx(1) +
                        baseTextPaint.textSize * 0.88f
                baseLines[index].draw(canvas, min(baseline + baseTextPaint.descent(), lineBottom))
            } else {
                // Normal mode draws the lower line at the band's bottom edge.
                baseLines[index].draw(canvas, lineBottom)
            }

            currentY = lineBottom
        }
    }

    /**
     * Lines are rebuilt on every measure pass, so width changes rewrap the text before the size is
     * reported.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)

        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        if (text.isNotEmpty()) {
            // A known width bounds the lines, while UNSPECIFIED, or AT_MOST with size 0, lays
            // everything on one line.
            if (widthMode == MeasureSpec.EXACTLY || (widthMode == MeasureSpec.AT_MOST && widthSize > 0)) {
                layoutLines(widthSize.toFloat())
            } else {
                layoutLines(-1f)
            }
        } else {
            // With no text the lists are cleared, so the measured height is 0 and onDraw draws
            // nothing.
            furiganaLines.clear()
            baseLines.clear()
            contentWidth = 0.0f
        }

        // Calculating the size of the components
        val responsiveHeight = ceil((lineHeight * furiganaLines.size).toDouble()).roundToInt()
        // Height is lineHeight per line, rounded up, so 3 lines of 50.4px give 152px. Width takes
        // the spec size when it is EXACTLY or the text wrapped; otherwise it is the rounded-up
        // contentWidth.
        val responsiveWidth = if (widthMode == MeasureSpec.EXACTLY || furiganaLines.size > 1) {
            widthSize
        } else {
            ceil(contentWidth.toDouble()).roundToInt()
        }

        // An exact height is kept; an at-most height caps the lines, flagged too small when they
        // do not fit
        val finalHeight = resolveSizeAndState(responsiveHeight, heightMeasureSpec, 0)
        setMeasuredDimension(responsiveWidth, finalHeight)
    }

    /**
     * Set the displayed text in the view. Ruby annotation is only interpreted when it is enabled
     * through the view attributes.
     * @param text the text to be displayed
     */
    fun setFuriganaText(text: String) {
        applyText(text, false)
    }

    /**
     * Use this method to set the text size of furigana
     *
     * @param size the new size
     */
    fun setFuriganaTextSize(size: Float) {
        // The new size is read by setupRubyLayout, which runs from applyText.
        furiganaTextSize = size
        invalidate()
    }

    fun setFuriganaTextVisible(visible: Boolean) {
        // Visible stores 0, so onDraw falls back to currentTextColor; hidden gives the smaller
        // paint the colorLowU color.
        furiganaColor = if (visible) 0 else ViewUtils.getColorById(ColorIds.colorLowU)
    }

    override fun setTextColor(color: Int) {
        // The redraw copies the new currentTextColor into the paints in onDraw.
        super.setTextColor(color)
        invalidate()
    }
}
