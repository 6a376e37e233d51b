/*
 * Gives DownloadRepository a cache-kept config built from the book, then rewrites only its final
 * event so that observers get the file's location.
 */
package app.book

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.config.DownloadConfig
import app.download.DownloadRepository
import app.download.FileCache
import app.result.ProgressEvents
import co.drasalix.gallara.ramen.datamodel.Book
import com.gallara.dynamicfeature.reader.PdfViewConfig
import java.net.URL

/** Fetches an issue's free preview into the cache: its percent while it comes, then where it is. */
class BookDataLoader(private val book: Book) {
    private val config = object : DownloadConfig {
        override fun getBaseUrl(): URL = URL(book.previewUrl)
        // Because isUseCache is true, FileCache puts this in the cache folder, so a book with id
        // 42 lands at previews/42.pdf there.
        override fun getPath(): String = "previews/${book.id}.pdf"
        override fun isUseCache(): Boolean = true
    }

    fun load(): LiveData<ProgressEvents<*>> = DownloadRepository(config).startDownload().map {
        // Progress and failure events pass through unchanged.
        if (it is ProgressEvents.Success) ProgressEvents.Success(PdfViewConfig(FileCache.fileOf(config).path, 0)) else it
    }
}
