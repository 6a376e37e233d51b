/*
 * Process-wide holder that serves banners from an in-memory cache and fetches them from
 * BannerRepository only on a miss, then saves the result. Running the deferred action clears the
 * singleton, so the next getInstance builds a fresh instance with an empty cache.
 */
package co.drasalix.gallara.ramen.model

import app.core.DeferredAction
import app.core.getCachedResult
import app.core.saveToCache
import co.gallara.datamodel.model.banner.Banner
import co.gallara.datamodel.model.basic.Cache
import app.result.ProgressEvents

class RamenCache private constructor() : DeferredAction() {
    private val bannerRepository = BannerRepository()
    private val cache = Cache<List<Banner>>()

    suspend fun load(): ProgressEvents<List<Banner>> {
        // 從 cache 取，取不到才會從 repo 拿
        return cache
            .getCachedResult()
            ?: bannerRepository.fetchBanners()
                .also {
                    // save to cache chaining
                    it.saveToCache(cache)
                }
    }

    override fun run() {
        clearInstance()
    }

    companion object {
        @Volatile
        private var instance: RamenCache? = null

        fun getInstance(): RamenCache {
            return instance ?: synchronized(RamenCache::class.java) {
                // Checked again inside the lock, so two threads racing on a null instance create
                // only one.
                instance ?: RamenCache()
                    .also { instance = it }
            }
        }

        fun clearInstance() {
            instance = null
        }
    }
}
