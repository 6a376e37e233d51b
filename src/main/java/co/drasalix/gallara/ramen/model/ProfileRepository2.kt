/*
 * Holds one shared ProfileRepository2 that serves the profile from an in-memory Cache and passes
 * other calls on to ProfileRepository. getProfile returns the cached result when there is one;
 * otherwise it fetches and saves the result. updateName and updateAvatar change the cached profile
 * only when the call succeeds. run clears the shared instance, so the next getInstance starts with
 * an empty cache.
 */
package co.drasalix.gallara.ramen.model

import app.core.DeferredAction
import app.core.getCachedResult
import app.core.saveToCache
import app.result.ProgressEvents
import co.gallara.datamodel.model.account.ramen.Profile
import co.gallara.datamodel.model.basic.Cache
import java.io.File

class ProfileRepository2 private constructor() : DeferredAction() {

    companion object {
        private var profile: ProfileRepository2? = null

        /**
         * The second null check inside synchronized stops two threads that both saw null from each
         * creating an instance.
         */
        fun getInstance(): ProfileRepository2 = profile ?: synchronized(ProfileRepository2::class.java) {
            profile ?: ProfileRepository2().also { profile = it }
        }

        fun clearInstance() {
            profile = null
        }
    }

    private val remote = ProfileRepository()
    private val cache = Cache<Profile>()

    suspend fun getProfile(): ProgressEvents<Profile> {
        // Serve the cached profile when there is one, else fetch it and cache the result
        cache.getCachedResult()?.let { return it }

        return remote.getProfile().apply {
            this.saveToCache(cache)
        }
    }

    suspend fun fetchById(id: Int) = remote.getUserComments(id)

    suspend fun fetchByCode(code: Int) = remote.getUserProfile(code)

    suspend fun updateName(name: String) = remote.patchProfile(name).apply {
        if (this is ProgressEvents.Success) {
            // If nothing is cached yet, the new name is not kept locally, and the next getProfile
            // fetches it.
            cache.get()?.name = name
        }
    }

    suspend fun updateAvatar(file: File) = remote.uploadAvatar(file).apply {
        if (this is ProgressEvents.Success) {
            // The value here is the Success payload from uploadAvatar.
            cache.get()?.avatarUri = value
        }
    }

    override fun run() {
        clearInstance()
    }
}
