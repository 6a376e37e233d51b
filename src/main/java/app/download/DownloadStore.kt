package app.download

import androidx.lifecycle.LiveData
import app.result.ProgressEvents

/** The downloads started in this process, by book id, so a list shown again can follow them. */
class DownloadStore private constructor() {
    private val downloads = HashMap<Int, LiveData<ProgressEvents<*>>>()

    @Synchronized
    fun register(bookId: Int, events: LiveData<ProgressEvents<*>>) {
        downloads[bookId] = events
    }

    /** The events of the book's latest download, or null when none was started. */
    @Synchronized
    fun observe(bookId: Int): LiveData<ProgressEvents<*>>? = downloads[bookId]

    companion object {
        private val store = DownloadStore()

        @JvmStatic
        fun instance(): DownloadStore = store
    }
}
