package analytics

import app.core.UserPreferences

/** The analytics session: who the events are about. */
class AnalyticsSession private constructor() {

    /** The signed-in reader's id, or an empty string when no one is signed in. */
    fun getUserIdentity(): String {
        val id = UserPreferences.ProfilePreferences.instance.getId()
        return if (id < 0) "" else id.toString()
    }

    companion object {
        @JvmStatic
        val instance = AnalyticsSession()
    }
}
