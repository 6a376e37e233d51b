package app.quanolor.ui

import java.util.Locale

object LocaleUtils {
    /** True when the device language is Japanese. */
    @JvmStatic
    fun isJapaneseLocale(): Boolean = Locale.getDefault().language == "ja"
}
