/*
 * Turns each article request to the server into a suspend call that returns ProgressEvents. Every
 * method builds a fresh ApiV1 client, sends one request and converts the response, and safeApiCall
 * wraps the outcome. mapBody unpacks a single field (data or articles) from the body, while
 * toResult passes the body type through unchanged. The repository keeps no state, so calls need no
 * set order.
 */
package co.drasalix.gallara.ramen.model

import co.gallara.apimodule.ramen.ApiV1
import co.gallara.datamodel.model.api.post.ArticleCommentParameter
import app.core.UserPreferences
import app.core.mapBody
import app.core.toResult
import app.result.ProgressEvents
import app.result.safeApiCall

class ArticleRepository {
    /**
     * A new client is built for every call, so each request uses whatever sender info
     * UserPreferences holds at that moment.
     */
    private fun createApi(): ApiV1 {
        return ApiV1.create(UserPreferences.instance.getSenderInfo())
    }

    suspend fun fetchArticleComments(articleId: Int): ProgressEvents<List<ArticleComment>> {
        return safeApiCall { createApi().getArticleComments(articleId).mapBody { it.data } }
    }

    suspend fun fetchArticleContent(articleId: Int): ProgressEvents<ArticleDetails> {
        return safeApiCall { createApi().getArticleContent(articleId).toResult() }
    }

    suspend fun fetchArticlePreviews(categoryId: Int): ProgressEvents<List<ArticlePreview>> {
        return safeApiCall { createApi().getArticlePreviews(categoryId).toResult() }
    }

    suspend fun fetchArticleCategories(): ProgressEvents<List<ArticleCategory>> {
        return safeApiCall { createApi().getArticleCategories().toResult() }
    }

    suspend fun fetchHomeArticles(): ProgressEvents<List<ArticlePreview>> {
        return safeApiCall { createApi().getHomeArticlePreviews().mapBody { it.articles } }
    }

    /**
     * Same endpoint as fetchHomeArticles, narrowed to one category through the overload that takes
     * an id.
     */
    suspend fun fetchHomeArticlePreviews(categoryId: Int): ProgressEvents<List<ArticlePreview>> {
        return safeApiCall { createApi().getHomeArticlePreviews(categoryId).mapBody { it.articles } }
    }

    suspend fun markArticleViewed(articleId: Int): ProgressEvents<Int> {
        return safeApiCall { createApi().patchArticleView(articleId).toResult() }
    }

    /**
     * The result is the comment list taken from the response's data field, the same shape that
     * fetchArticleComments returns.
     */
    suspend fun postArticleComment(articleId: Int, content: String): ProgressEvents<List<ArticleComment>> {
        return safeApiCall {
            val parameter = ArticleCommentParameter(content)

            createApi().postArticleComment(articleId, parameter).mapBody { it.data }
        }
    }

    suspend fun postArticleSubComment(articleId: Int, commentId: Int, content: String): ProgressEvents<List<ArticleComment>> {
        return safeApiCall {
            val parameter = ArticleCommentParameter(content)

            createApi().postArticleSubComment(articleId, commentId, parameter).mapBody { it.data }
        }
    }
}
