package analytics

import android.util.Log

/**
 * Records what the reader does with the audio of a magazine issue: which file, from which page, when it loaded,
 * how far it played and when it was closed. The app has no analytics backend in this build, so the records go to
 * the log.
 */
object AudioAnalytics {
    private const val TAG = "AudioAnalytics"
    private var bookId = -1

    /** The issue whose audio the next events are about. */
    fun setup(bookId: Int) {
        this.bookId = bookId
    }

    fun logFileLoaded(page: Int, filename: String) {
        Log.i(TAG, "audio_loaded book=$bookId page=${page + 1} file=$filename")
    }

    fun logPosition(page: Int, filename: String, position: Int) {
        Log.i(TAG, "audio_position book=$bookId page=${page + 1} file=$filename position=$position")
    }

    fun logClosed(page: Int, filename: String) {
        Log.i(TAG, "audio_closed book=$bookId page=${page + 1} file=$filename")
    }
}
