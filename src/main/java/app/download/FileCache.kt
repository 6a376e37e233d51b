package app.download

import app.config.DownloadConfig
import app.core.IntentHelper
import java.io.File

/** The place a download is written to, laid out as FileCacheConverter writes it. */
object FileCache {
    /** Makes the download's folder and removes what an earlier, unfinished download left there. */
    @JvmStatic
    fun prepare(config: DownloadConfig) {
        val context = IntentHelper.getAppContext()
        val base = if (config.isUseCache()) context.cacheDir else context.filesDir
        val segments = config.getPath().split("/", limit = 2)
        val folder = File(base, segments.first()).apply { mkdirs() }
        File(folder, segments.last().replace("/", "_")).delete()
    }
}
