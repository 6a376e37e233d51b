package app.download

import app.config.DownloadConfig
import app.core.IntentHelper
import java.io.File

/** The place a download is written to, laid out as FileCacheConverter writes it. */
object FileCache {
    /** Makes the download's folder and removes what an earlier, unfinished download left there. */
    @JvmStatic
    fun prepare(config: DownloadConfig) {
        fileOf(config).apply { parentFile?.mkdirs() }.delete()
    }

    /** The file a download is written to: the path's first segment is the folder, the rest, "/" turned "_", the name. */
    @JvmStatic
    fun fileOf(config: DownloadConfig): File {
        val context = IntentHelper.getAppContext()
        val base = if (config.isUseCache()) context.cacheDir else context.filesDir
        val segments = config.getPath().split("/", limit = 2)
        return File(File(base, segments.first()), segments.last().replace("/", "_"))
    }
}
