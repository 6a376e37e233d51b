/*
 * Checks the start-up cache purge. Robolectric has already created App before the test runs, and
 * that start must have purged and set a flag in the app_once preferences. A second onCreate with
 * the flag still set leaves a newly made picasso-cache folder alone. After the flags are cleared,
 * onCreate deletes that folder and okhttp-cache and sets the flag again.
 */
package co.drasalix.gallara.ramen

import android.content.Context
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun firstStartPurgesOldCachesOnceAndLaterStartsLeaveThemAlone() {
        val app = RuntimeEnvironment.getApplication() as App
        assertSame(app, App.instance)
        val prefs = app.getSharedPreferences("app_once", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("didPurgeImageCache_2026_11_media", false))

        val made = File(app.cacheDir, "picasso-cache").apply { mkdirs() }
        File(made, "a.bin").writeText("x")
        app.onCreate()
        assertTrue("a second start leaves a folder made since then alone", made.exists())

        // commit() writes synchronously, so the next onCreate sees the cleared flag.
        prefs.edit().clear().commit()
        File(app.cacheDir, "okhttp-cache").mkdirs()
        app.onCreate()
        assertFalse(made.exists())
        assertFalse(File(app.cacheDir, "okhttp-cache").exists())
        assertTrue(prefs.getBoolean("didPurgeImageCache_2026_11_media", false))
    }
}
