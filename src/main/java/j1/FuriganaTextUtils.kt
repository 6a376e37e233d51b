package j1

import android.text.TextPaint
import java.util.Vector

/** Reads ruby markup (`<ruby>漢字<rt>かんじ</rt></ruby>`) into the runs FuriganaTextView lays out. */
object FuriganaTextUtils {
    private val braces = Regex("\\{([^|{}]+)\\|([^{}]+)\\}")
    private val ruby = Regex("<ruby>(.*?)<rt>(.*?)</rt>(?:<rp>.*?</rp>)*</ruby>", RegexOption.DOT_MATCHES_ALL)
    private val tag = Regex("<[^>]*>")

    /** Turns the short form `{漢字|かんじ}` into ruby markup; other text is kept. */
    @JvmStatic fun toRuby(text: String): String = braces.replace(text) { "<ruby>${it.groupValues[1]}<rt>${it.groupValues[2]}</rt></ruby>" }

    /** Appends to [out] one run per ruby element and one per stretch of plain text between them. */
    @JvmStatic fun buildSegments(text: String, paint: TextPaint, rubyPaint: TextPaint, out: Vector<QuanoLorScoring>) {
        var last = 0
        for (match in ruby.findAll(text)) {
            addPlain(text.substring(last, match.range.first), paint, out)
            val base = plain(match.groupValues[1])
            val reading = plain(match.groupValues[2])
            if (base.isNotEmpty()) out.add(QuanoLorScoring(base, reading, widths(base, paint), rubyPaint.measureText(reading)))
            last = match.range.last + 1
        }
        addPlain(text.substring(last), paint, out)
    }

    private fun addPlain(markup: String, paint: TextPaint, out: Vector<QuanoLorScoring>) {
        val text = plain(markup)
        if (text.isNotEmpty()) out.add(QuanoLorScoring(text, "", widths(text, paint), 0f))
    }

    private fun plain(markup: String): String = tag.replace(markup, "")
        .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
        .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&")

    private fun widths(text: String, paint: TextPaint): List<Float> {
        val widths = FloatArray(text.length)
        paint.getTextWidths(text, widths)
        return widths.toList()
    }
}
