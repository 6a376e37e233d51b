/*
 * Nullable holder of a choice key plus ja, en, rubyHtml and glomaji strings.
 */
package co.drasalix.gallara.ramen.features.quanolor.model

import com.google.gson.annotations.SerializedName

data class QuanoLorChoice(
    val key: String? = null,
    val ja: String? = null,
    val en: String? = null,
    @SerializedName("ruby_html")
    val rubyHtml: String? = null,
    val glomaji: String? = null,
)
