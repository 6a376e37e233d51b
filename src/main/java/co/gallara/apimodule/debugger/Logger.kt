/*
 * Defines an abstract log entry whose subclasses supply one of five type constants; text passed to
 * record accumulates in a buffer created on the first call, and toString returns the collected
 * text.
 */
package co.gallara.apimodule.debugger

import androidx.annotation.IntDef

/**
 * @param name the tag like the title of the log
 */
abstract class Logger internal constructor (val name: String) {

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(Logger.HTTP_LOG, Logger.GA_LOG, Logger.BRAZE_LOG, Logger.BROWSER_LINK_LOG, FIREBASE_AB_TESTING)
    annotation class Type

    companion object {
        const val HTTP_LOG = 1
        const val GA_LOG = 2
        const val BRAZE_LOG = 3
        const val BROWSER_LINK_LOG = 4
        const val FIREBASE_AB_TESTING = 5
    }

    @Type
    abstract val type: Int

    private var builder: StringBuilder? = null

    fun record(log: String?) {
        if (builder == null) {
            builder = StringBuilder()
        }
        // A null log is appended as the text "null".
        builder!!.append(log)
    }

    override fun toString(): String {
        // Throws if record was never called, so an entry with no text cannot be dumped.
        return builder?.toString() ?: throw IllegalStateException("String Builder has not been initialized. Nothing to dump.")
    }

}
