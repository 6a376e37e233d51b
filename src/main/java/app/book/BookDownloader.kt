/*
 * Connects a book to a DownloadRepository whose success callback stores the saved path on the
 * book, stamps its modified time and sets its progress to 100, then consumes the purchase in a
 * background coroutine. The companion helpers map a stored path to its file under filesDir, report
 * whether that file exists, and look up the progress events DownloadStore keeps by book id.
 */
package app.book

import androidx.lifecycle.LiveData
import app.core.IntentHelper
import app.download.DownloadRepository
import app.download.DownloadStore
import co.drasalix.gallara.ramen.datamodel.Book
import co.drasalix.gallara.ramen.model.PurchaseRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.config.BookConfig
import app.result.ProgressEvents
import java.io.File

class BookDownloader(book: Book) : BaseDownloader() {

    private var chapterCount = book.id

    init {
        // Runs in init so the inherited repository is set as soon as the downloader is
        // constructed.
        repository = createLoader(book)
    }

    override fun getChapterCount(): Int {
        return chapterCount
    }

    // --- create repository ---
    private fun createLoader(book: Book): DownloadRepository {
        // This lambda is the repository's listener; it is called with the config path only when a
        // Success event is dispatched.
        return DownloadRepository(BookConfig(book)) { url ->
            startBookDownload(book, url)
        }
    }

    private fun startBookDownload(book: Book, url: String) {
        book.localUrl = url
        book.modified = System.currentTimeMillis()
        book.progress.set(100)

        // GlobalScope means consumption isn't tied to any screen's lifecycle, and
        // startBookDownload returns before it finishes.
        GlobalScope.launch {
            PurchaseRepository.getInstance(IntentHelper.getAppContext())
                .consumeDirectly(book)
        }
    }

    companion object {
        fun resolveFile(path: String): File {
            // Where FileCacheConverter writes it: the first segment is the folder under filesDir and
            // the rest, its "/" turned into "_", the file name: "books/12/a.pdf" resolves to
            // filesDir/books/12_a.pdf.
            val root = File(IntentHelper.getAppContext().filesDir, path.split("/").first())
            // With no "/" in the path, both parts are the whole string: "a.pdf" resolves to
            // filesDir/a.pdf/a.pdf.
            return File(root, path.split("/", limit = 2).last().replace("/", "_"))
        }

        // --- check file status ---
        fun isDownloaded(path: String?): Boolean {
            return when {
                // A null or empty path is false without touching the file system.
                path == null || path.isEmpty() -> false
                else -> resolveFile(path).exists()
            }
        }

        // --- observe book (Event by Book.id) ---
        fun observeBook(book: Book): LiveData<ProgressEvents<*>>? {
            return DownloadStore.instance().observe(book.id)
        }
    }
}
