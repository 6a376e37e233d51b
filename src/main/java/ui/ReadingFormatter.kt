package ui

object ReadingFormatter {
    private val ROMAJI = mapOf(
        'あ' to "a", 'い' to "i", 'う' to "u", 'え' to "e", 'お' to "o",
        'か' to "ka", 'き' to "ki", 'く' to "ku", 'け' to "ke", 'こ' to "ko",
        'さ' to "sa", 'し' to "shi", 'す' to "su", 'せ' to "se", 'そ' to "so",
        'た' to "ta", 'ち' to "chi", 'つ' to "tsu", 'て' to "te", 'と' to "to",
        'な' to "na", 'に' to "ni", 'ぬ' to "nu", 'ね' to "ne", 'の' to "no",
        'は' to "ha", 'ひ' to "hi", 'ふ' to "fu", 'へ' to "he", 'ほ' to "ho",
        'ま' to "ma", 'み' to "mi", 'む' to "mu", 'め' to "me", 'も' to "mo",
        'や' to "ya", 'ゆ' to "yu", 'よ' to "yo",
        'ら' to "ra", 'り' to "ri", 'る' to "ru", 'れ' to "re", 'ろ' to "ro",
        'わ' to "wa", 'を' to "o", 'ん' to "n",
        'が' to "ga", 'ぎ' to "gi", 'ぐ' to "gu", 'げ' to "ge", 'ご' to "go",
        'ざ' to "za", 'じ' to "ji", 'ず' to "zu", 'ぜ' to "ze", 'ぞ' to "zo",
        'だ' to "da", 'ぢ' to "ji", 'づ' to "zu", 'で' to "de", 'ど' to "do",
        'ば' to "ba", 'び' to "bi", 'ぶ' to "bu", 'べ' to "be", 'ぼ' to "bo",
        'ぱ' to "pa", 'ぴ' to "pi", 'ぷ' to "pu", 'ぺ' to "pe", 'ぽ' to "po",
        'ゃ' to "ya", 'ゅ' to "yu", 'ょ' to "yo", 'ぁ' to "a", 'ぃ' to "i", 'ぅ' to "u", 'ぇ' to "e", 'ぉ' to "o",
    )

    /**
     * The stamp's reading in Hepburn romaji: kana are romanised (katakana as hiragana, きょ as kyo,
     * a small つ doubles the next consonant, ー repeats the vowel), anything else is kept. "" for null.
     */
    fun formatReading(reading: String?): String {
        if (reading == null) return ""
        val out = StringBuilder()
        var double = false
        for (c in reading) {
            // Katakana sit 0x60 above their hiragana.
            val h = if (c in 'ァ'..'ヶ') c - 0x60 else c
            when {
                h == 'っ' -> double = true
                c == 'ー' -> out.lastOrNull()?.let { out.append(it) }
                else -> {
                    var r = ROMAJI[h] ?: h.toString()
                    // A small ゃ/ゅ/ょ after an i-kana joins it: き+ょ is kyo, し+ゃ is sha.
                    if (h in "ゃゅょ" && out.endsWith("i")) {
                        out.setLength(out.length - 1)
                        if (out.endsWith("sh") || out.endsWith("ch") || out.endsWith("j")) r = r.drop(1)
                    }
                    if (double && r.isNotEmpty() && r[0].isLetter()) out.append(if (r.startsWith("ch")) 't' else r[0])
                    double = false
                    out.append(r)
                }
            }
        }
        return out.toString()
    }
}
