/*
 * Keeps article data in memory in front of ArticleRepository and shares one store through
 * getInstance. Content, per-category previews, categories and home previews are read from their
 * caches first and fetched only on a miss. Comments, category home previews, view marks and posts
 * always go straight to the repository. Running the DeferredAction drops the whole singleton, so
 * the next getInstance starts with empty caches.
 */
package co.drasalix.gallara.ramen.model

import co.gallara.datamodel.model.basic.Cache
import app.core.DeferredAction
import app.core.getCachedResult
import app.core.saveToCache
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.result.ProgressEvents

class ArticleStore private constructor() : DeferredAction() {
    private val repository = ArticleRepository()

    private val categoriesCache = Cache<List<ArticleCategory>>()
    private val homePreviewCache = Cache<List<ArticlePreview>>()
    /**
     * Keyed by category id. An entry is created on the first successful fetch and is never removed
     * here.
     */
    private val previewCaches = HashMap<Int, Cache<List<ArticlePreview>>>()
    private val contentCaches = HashMap<Int, Cache<ArticleDetails>>()

    override fun run() {
        resetInstance()
    }

    /**
     * The default is 15 * 60 * 1000 = 900000 ms, which is fifteen minutes. The timer runs in
     * GlobalScope, so it outlives the calling coroutine.
     */
    private fun expireCacheAfter(cache: Cache<*>, millis: Long = 15 * 60 * 1000L) {
        GlobalScope.launch {
            delay(millis)
            cache.setExpired()
        }
    }

    suspend fun fetchComments(articleId: Int): ProgressEvents<List<ArticleComment>> {
        return repository.fetchArticleComments(articleId)
    }

    suspend fun getArticleContent(articleId: Int): ProgressEvents<ArticleDetails> {
        // A non-null cached result returns without any request. A missing key or an empty cache
        // falls through to the repository.
        contentCaches[articleId]?.getCachedResult()?.let { return it }

        return repository.fetchArticleContent(articleId).also { result ->
            if (result is ProgressEvents.Success) {
                contentCaches
                    .getOrPut(articleId) { Cache() }
                    .set(result.value)
            }
        }
    }

    suspend fun getArticlePreviews(categoryId: Int): ProgressEvents<List<ArticlePreview>> {
        previewCaches[categoryId]?.getCachedResult()?.let { return it }

        return repository.fetchArticlePreviews(categoryId).also { result ->
            if (result is ProgressEvents.Success) {
                previewCaches
                    .getOrPut(categoryId) { Cache() }
                    .also {
                        it.set(result.value)
                        // Each successful store schedules this category's cache to expire fifteen
                        // minutes later.
                        expireCacheAfter(it)
                    }
            }
        }
    }

    suspend fun getCategories(): ProgressEvents<List<ArticleCategory>> {
        categoriesCache.getCachedResult()?.let { return it }

        return repository.fetchArticleCategories().also {
            // The result is handed to saveToCache whatever its outcome, and saveToCache decides
            // whether categoriesCache is filled.
            it.saveToCache(categoriesCache)
        }
    }

    suspend fun getHomePreviews(): ProgressEvents<List<ArticlePreview>> {
        homePreviewCache.getCachedResult()?.let { return it }

        return repository.fetchHomeArticles().also {
            it.saveToCache(homePreviewCache)
        }
    }

    suspend fun fetchHomePreviews(categoryId: Int): ProgressEvents<List<ArticlePreview>> {
        return repository.fetchHomeArticlePreviews(categoryId)
    }

    suspend fun markArticleViewed(articleId: Int): ProgressEvents<Int> {
        return repository.markArticleViewed(articleId)
    }

    suspend fun postComment(articleId: Int, content: String): ProgressEvents<List<ArticleComment>> {
        return repository.postArticleComment(articleId, content)
    }

    suspend fun postSubComment(articleId: Int, commendId: Int, content: String): ProgressEvents<List<ArticleComment>> {
        return repository.postArticleSubComment(articleId, commendId, content)
    }

    companion object {
        private var instance: ArticleStore? = null

        fun resetInstance() = setInstance(null)

        private fun setInstance(instance: ArticleStore?) {
            this.instance = instance
        }

        fun getInstance(): ArticleStore {
            // Checks once without the lock and again inside it, so callers that waited on the lock
            // reuse the store the first caller created.
            return instance ?: synchronized(ArticleStore::class.java) {
                instance ?: ArticleStore().also { setInstance(it) }
            }
        }

    }
}
