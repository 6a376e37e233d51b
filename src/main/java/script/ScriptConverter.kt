package script

import co.gallara.datamodel.model.article.FuriganaSection

/**
 * Turns an article's script into the teaser shown to a reader who may not read all of it: the
 * opening paragraph and the opening section, the rest left out.
 */
object ScriptConverter {
    private const val TEASER_LENGTH = 1

    fun convertContents(contents: List<String>): List<String> = contents.take(TEASER_LENGTH)

    fun convertSections(sections: List<FuriganaSection>): List<FuriganaSection> = sections.take(TEASER_LENGTH)
}
