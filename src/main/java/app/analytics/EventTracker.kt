package app.analytics

import android.os.Bundle
import android.util.Log
import app.model.User
import co.gallara.datamodel.model.account.ramen.AuthUser
import java.util.UUID

/**
 * Who the events are about, for the attribution service. That service isn't part of this build: a plain
 * stand-in, the calls go to the log, and the install id is made once a run.
 */
object EventTracker {
    private const val TAG = "EventTracker"

    /** The install's id at the attribution service, sent along with sign-up and sign-in. */
    val appsflyerId: String = UUID.randomUUID().toString()

    fun setLanguage(language: String) = Log.i(TAG, "language $language")
    fun identifyId(id: String) = Log.i(TAG, "device $id")
    fun identifyUser(user: User) = Log.i(TAG, "user ${user.id}")
    fun setAuthUser(user: AuthUser) = Log.i(TAG, "signed in ${user.id}")
    fun logout() = Log.i(TAG, "logout")
    fun reset() = Log.i(TAG, "reset")

    class TrackedEvent(private val name: String, private val params: Bundle) {
        fun send() = Log.i(TAG, "$name ${params.keySet().associateWith { params.get(it) }}")
    }
}
