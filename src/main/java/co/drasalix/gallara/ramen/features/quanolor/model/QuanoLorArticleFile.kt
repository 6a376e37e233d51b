/*
 * Nullable holder of a version, article id and one question.
 */
package co.drasalix.gallara.ramen.features.quanolor.model

import com.google.gson.annotations.SerializedName

data class QuanoLorArticleFile(
    val version: Int? = null,
    @SerializedName("article_id")
    val articleId: Int? = null,
    val question: QuanoLorQuestion? = null,
)
