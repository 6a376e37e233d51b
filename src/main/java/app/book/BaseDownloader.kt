package app.book

import androidx.lifecycle.LiveData
import app.download.DownloadRepository
import app.download.DownloadStore
import app.result.ProgressEvents

/** Starts one download and registers its events under the key the subclass gives. */
abstract class BaseDownloader {
    protected lateinit var repository: DownloadRepository

    /** The key the download is registered under. */
    abstract fun getChapterCount(): Int

    fun observe(): LiveData<ProgressEvents<*>> =
        repository.startDownload().also { DownloadStore.instance().register(getChapterCount(), it) }
}
