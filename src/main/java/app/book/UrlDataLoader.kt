package app.book

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.config.DownloadConfig
import app.download.DownloadRepository
import app.download.FileCache
import app.progress.LoadStatus
import app.result.ProgressEvents
import com.gallara.dynamicfeature.reader.PdfViewConfig
import java.net.URL

/**
 * Fetches a file a page links to (an audio track) into the cache: its percent while it comes, then where it
 * is; a failure carries [LoadStatus.FAILED].
 */
class UrlDataLoader(private val url: String) {
    private val config = object : DownloadConfig {
        override fun getBaseUrl(): URL = URL(url)
        override fun getPath(): String = "media/" + url.substringAfterLast('/')
        override fun isUseCache(): Boolean = true
    }

    fun load(): LiveData<ProgressEvents<*>> = DownloadRepository(config).startDownload().map {
        when (it) {
            is ProgressEvents.Success -> ProgressEvents.Success(PdfViewConfig(FileCache.fileOf(config).path, 0))
            is ProgressEvents.Loading -> ProgressEvents.Loading(LoadStatus.FAILED)
            else -> it
        }
    }
}
