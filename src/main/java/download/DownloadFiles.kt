package download

import java.io.File

/** The downloaded issue files. */
object DownloadFiles {
    /** Deletes the file stored at [path]; a missing file is no error. */
    @JvmStatic
    fun delete(path: String): Boolean = File(path).let { !it.exists() || it.delete() }
}
