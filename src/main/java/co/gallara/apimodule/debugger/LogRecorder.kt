package co.gallara.apimodule.debugger

import android.util.Log
import android.util.SparseArray

/**
 * Reached only through getInstance; all callers share one recorder and its stored logs.
 */
class LogRecorder private constructor() {
    private val TAG = LogRecorder::class.java.simpleName

    // Companion: To make static methods.
    companion object {
        private var sInstance: LogRecorder? = null

        /**
         * Double-checked locking singleton.
         */
        @JvmStatic
        fun getInstance(): LogRecorder {
            if (sInstance == null) {
                synchronized(LogRecorder::class.java) {
                    if (sInstance == null) {
                        sInstance = LogRecorder()
                    }
                }
            }
            return sInstance!!
        }
    }

    /**
     * Per-type caps read by removeOldLogIfNecessary. A new Logger.Type constant needs an entry
     * here too, or saving a logger of that type throws.
     */
    private val typeMax = mapOf(
            Logger.HTTP_LOG to 15,
            Logger.GA_LOG to 20,
            Logger.BRAZE_LOG to 20,
            Logger.BROWSER_LINK_LOG to 10,
            Logger.FIREBASE_AB_TESTING to 10 )

    private val mLoggerArray: SparseArray<MutableList<Logger>> = SparseArray()

    /**
     * Creates the list for a type on its first save. The oldest entry is trimmed before the new
     * one is added, so the newest logger is always kept.
     */
    @Synchronized
    fun saveLogger(logger: Logger) {
        val mLoggers = mLoggerArray.get(logger.type) ?: mutableListOf<Logger>().also { mLoggerArray.put(logger.type, it) }

        // It's confirmed that mLogger has been initialized. So as long as there are elements in the Array, mLoggers should exist.
        removeOldLogIfNecessary(logger.type, mLoggers)

        mLoggers.add(logger)

    }

    /**
     * @param type the top level log group
     * @return return array of names of sub group
     */
    fun getNames(type: Int): Array<String>? {
        // Returns null, not an empty array, for a type that has never been saved. Names come out
        // oldest first.
        if (mLoggerArray.indexOfKey(type) >= 0) {
            return mLoggerArray.get(type).map {it.name }.toTypedArray()
        } else {
            Log.d(TAG, "There's no log recorded yet.")
        }
        return null
    }

    /**
     * @param type
     * @param index the order of the sub group, ex. request api log 4th time
     */
    fun getLoggerByTypeAndIndex(type: Int, index: Int): Logger? {
        // Index 0 is the oldest logger still kept, so each trim shifts every index down by one.
        if (mLoggerArray.indexOfKey(type) >= 0) {
            val loggers = mLoggerArray.get(type)
            if (loggers != null && loggers.size > index) {
                return loggers[index]
            }
        } else {
            Log.d(TAG, "The log your asking for ain't there.")
        }
        return null
    }

    /**
     * An unknown type throws before anything is added, so saveLogger never stores a logger whose
     * type has no cap.
     */
    private fun removeOldLogIfNecessary(@Logger.Type type: Int, mLoggers: MutableList<Logger>) {
        typeMax[type]?.let {
            if (mLoggers.size >= it) {
                mLoggers.removeAt(0)
            }
        } ?: throw IllegalArgumentException("Wrong type value: $type has received at LogRecorder.removeOldLogIfNecessary. ")
    }
}
