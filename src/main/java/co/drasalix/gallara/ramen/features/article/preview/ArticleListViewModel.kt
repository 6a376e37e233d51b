/*
 * Drives an article preview list that shows content at once and then refreshes it from the store.
 * Page 0 first shows previews read from a JSON file in the app cache directory, or three
 * placeholder rows, then runs a 30-item fetch alongside the full page-0 fetch. The full result
 * replaces the list and is written back to the file. Other pages show placeholders until their own
 * fetch returns.
 */
package co.drasalix.gallara.ramen.features.article.preview

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.ui.BaseViewModel
import app.ui.launch as runSuspend
import co.drasalix.gallara.ramen.model.ArticleStore
import co.gallara.datamodel.model.article.ArticlePreview
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.events.HomeEvent
import app.result.ProgressEvents

class ArticleListViewModel(
    application: Application,
    private val store: ArticleStore,
) : BaseViewModel(application) {

    companion object {
        private const val CACHE_FILE_NAME = "article_list_all_v1.json"
    }

    private val _items = HomeEvent<List<ArticlePreviewItem>>()
    val items = _items
    val failureEvent = HomeEvent<Unit>()

    private val placeholders: List<ArticlePreviewItem> = listOf(
        ArticlePreviewItem.EmptyItem.EMPTY,
        ArticlePreviewItem.EmptyItem.EMPTY,
        ArticlePreviewItem.EmptyItem.EMPTY
    )

    /**
     * Last list passed to showPreviews. Fetches of pages other than 0 leave it unchanged.
     */
    private var previews: List<ArticlePreview> = emptyList()

    private fun cacheFile(): File = File(getApplication<Application>().cacheDir, CACHE_FILE_NAME)

    private fun loadCachedAll(): List<ArticlePreview> {
        return try {
            val type = object : TypeToken<List<ArticlePreview>>() {}.type
            // Any read or parse failure, including a missing file, yields an empty list, which
            // callers treat as no cache.
            Gson().fromJson<List<ArticlePreview>>(cacheFile().readText(), type) ?: emptyList()
        } catch (_: Exception) {
            emptyList()
        }
    }

    private suspend fun saveCachedAll(list: List<ArticlePreview>) {
        withContext(Dispatchers.IO) {
            try {
                cacheFile().writeText(Gson().toJson(list))
            } catch (_: Exception) {
                // Ignore cache write failures.
            }
        }
    }

    private fun showPreviews(list: List<ArticlePreview>) {
        previews = list
        _items.setValue(list.map { ArticlePreviewItem.FullPreviewItem(it) })
    }

    private fun loadInitial() {
        // The disk cache is read only while nothing has been shown, so a repeated page-0 load
        // keeps the current list on screen.
        if (previews.isEmpty()) {
            val cached = loadCachedAll()
            if (cached.isNotEmpty()) {
                showPreviews(cached)
            } else {
                _items.setValue(placeholders)
            }
        }

        runSuspend {
            // The full fetch sets this before cancelling the batch job, so a batch that returns
            // late cannot overwrite the complete list.
            var cacheApplied = false
            // A smaller first batch is shown unless the full list has already arrived.
            val cacheJob = viewModelScope.launch {
                store.fetchHomePreviews(30).also { cache ->
                    if (!cacheApplied && cache is ProgressEvents.Success && cache.data.isNotEmpty()) {
                        val cacheIds = cache.data.map { it.id }.toSet()
                        // Keeps shown previews that are not in the batch. With 50 cached items and
                        // a batch of ids 1 to 30, the list becomes those 30 fresh items followed
                        // by the other 20.
                        val remaining = previews.filterNot { it.id in cacheIds }
                        showPreviews(cache.data + remaining)
                    }
                }
            }

            when (val result = store.getArticlePreviews(0)) {
                is ProgressEvents.Success -> {
                    cacheApplied = true
                    cacheJob.cancel()
                    showPreviews(result.data)
                    saveCachedAll(result.data)
                }
                is ProgressEvents.Loading -> {
                    // Waits for the batch so the failure event fires only if neither the cache nor
                    // the batch showed anything.
                    cacheJob.join()
                    if (previews.isEmpty()) {
                        failureEvent.fire()
                    }
                }
                else -> Unit
            }
        }
    }

    fun load(page: Int) {
        loadPage(page)
    }

    override fun handleError(loading: ProgressEvents.Loading) {
        failureEvent.fire()
    }

    fun loadPage(page: Int) {
        if (page == 0) {
            loadInitial()
            return
        }

        // A negative page also gets placeholders and then stays on them with no fetch.
        _items.setValue(placeholders)
        if (page < 0) return
        runSuspend {
            val result = store.getArticlePreviews(page)
            handleResult(result) { it: List<ArticlePreview> ->
                items.setValue(it.map { preview ->
                    ArticlePreviewItem.FullPreviewItem(preview)
                })
            }
        }
    }
}
