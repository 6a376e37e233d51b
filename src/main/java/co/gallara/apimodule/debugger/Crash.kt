/*
 * Sends non-fatal exceptions and the signed-in sender's id and language to Firebase Crashlytics,
 * and blanks those keys and region on logout.
 */
package co.gallara.apimodule.debugger

import co.gallara.datamodel.model.api.SenderInfo
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Crash log helper. Wrapping crashlytics to a common function.
 */
object Crash {

    @JvmStatic
    fun logException(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    @JvmStatic
    fun login(senderInfo: SenderInfo) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        // The id is stored in its string form; the language goes under the lang key.
        crashlytics.setUserId(senderInfo.userId.toString())
        crashlytics.setCustomKey("lang", senderInfo.language)
    }

    @JvmStatic
    fun logout() {
        val crashlytics = FirebaseCrashlytics.getInstance()
        // Empty strings overwrite the user id and custom keys rather than removing them.
        crashlytics.setUserId("")
        crashlytics.setCustomKey("region", "")
        crashlytics.setCustomKey("lang", "")
    }
}
