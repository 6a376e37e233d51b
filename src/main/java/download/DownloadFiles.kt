package download

import app.book.BookDownloader

/** The downloaded issue files. */
object DownloadFiles {
    /** Deletes the file stored at [path] (a book's localUrl, where BookDownloader finds it); a missing file is no error. */
    @JvmStatic
    fun delete(path: String): Boolean = BookDownloader.resolveFile(path).let { !it.exists() || it.delete() }
}
