package app.quanolor.ui

import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorDisplay

object DisplayModes {
    /** With both English and Japanese switched off nothing would be readable, so English comes back on. */
    fun withEnglishFallback(display: QuanoLorDisplay): QuanoLorDisplay =
        if (!display.english && !display.japanese) display.copy(english = true) else display
}
