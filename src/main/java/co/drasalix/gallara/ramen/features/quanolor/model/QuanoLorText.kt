/*
 * Optional Japanese, English, ruby HTML and glomaji forms of one text; Gson reads rubyHtml from
 * "ruby_html".
 */
package co.drasalix.gallara.ramen.features.quanolor.model

import com.google.gson.annotations.SerializedName

data class QuanoLorText(
    val ja: String? = null,
    val en: String? = null,
    @SerializedName("ruby_html")
    val rubyHtml: String? = null,
    val glomaji: String? = null
)
