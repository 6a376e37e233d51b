/*
 * Application class that deletes several cache folders at startup, guarded by a stored flag so the
 * deletion happens only once, then publishes itself through a static accessor and starts Branch.
 */
package co.drasalix.gallara.ramen

import android.content.Context
import app.base.BaseApplication
import io.branch.referral.Branch
import java.io.File

class App : BaseApplication() {
    companion object {
        /**
         * Assigned in onCreate; reading it or appContext before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: App
            private set

        val appContext: Context get() = instance.applicationContext
    }

    // Deletes the known image and HTTP cache folders only once; the flag records that it already ran.
    private fun clearImageCaches2() {
        val prefs = getSharedPreferences("app_once", MODE_PRIVATE)
        if (prefs.getBoolean("didPurgeImageCache_2026_11_media", false)) return

        listOf(
            "picasso-cache",
            "image_manager_disk_cache",
            "http-cache",
            "okhttp-cache"
        ).forEach { dirName ->
            runCatching {
                // runCatching keeps a failure on one folder from stopping the remaining deletions.
                File(cacheDir, dirName).deleteRecursively()
            }
        }

        // The flag is written even if some deletions failed, so a failed purge is not retried.
        prefs.edit().putBoolean("didPurgeImageCache_2026_11_media", true).apply()
    }

    override fun onCreate() {
        super.onCreate()
        // Runs before instance is assigned, so the purge must not use App.instance or appContext.
        clearImageCaches2()
        instance = this
        Branch.getAutoInstance(this)
    }
}
