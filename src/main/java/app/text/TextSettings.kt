package app.text

/** How article text shows: its size, and as bits which lines show (2 furigana, 4 romaji, 8 English). */
data class TextSettings(val textSizeType: TextSizeType, val flags: Int) {
    val sizes: TextSizeType get() = textSizeType
}

/** The reader's text size, in sp for the Japanese line and for the romaji and English lines. */
enum class TextSizeType(val japaneseSize: Float, val latinSize: Float) {
    SMALL(16f, 13f),
    NORMAL(19f, 15f),
    LARGE(23f, 18f);

    companion object {
        /** The stored name; nothing stored, or an unknown name, is the normal size. */
        fun fromValue(value: String): TextSizeType = values().firstOrNull { it.name == value } ?: NORMAL
    }
}
