package co.drasalix.gallara.ramen.model

import app.core.DeferredAction
import app.core.ResponseMapper
import co.gallara.datamodel.model.basic.Cache
import network.ProgressEvents

class RamenCache private constructor() : DeferredAction() {
    private val bannerRepository = BannerRepository()
    private val cache = Cache<ProgressEvents>()

    suspend fun load(): ProgressEvents {
        // 從 cache 取，取不到才會從 repo 拿
        return ResponseMapper
            .getCachedResult(cache)
            ?: bannerRepository.fetchBanners()
                .also {
                    // save to cache chaining
                    ResponseMapper.saveToCache(it, cache)
                }
    }

    /**
     * Dropping the instance discards its cache, so the next getInstance() starts empty and fetches
     * again.
     */
    override fun run() {
        clearInstance()
    }

    companion object {
        private var instance: RamenCache? = null

        fun getInstance(): RamenCache {
            // The second null check inside the lock stops two racing callers from each creating an
            // instance.
            return instance ?: synchronized(RamenCache::class.java) {
                instance ?: RamenCache()
                    .also { instance = it }
            }
        }

        fun clearInstance() {
            instance = null
        }
    }
}
