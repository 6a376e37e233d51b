/*
 * Request body holding a comment's text under the content key.
 */
package co.gallara.datamodel.model.api.post

import com.google.gson.annotations.SerializedName

data class ArticleCommentParameter(
        @SerializedName("content") val content: String
)
