package app.core;

import android.util.Log;

/**
 * Handles logout.
 */
public final class LogoutManager {
    public static final LogoutManager instance = new LogoutManager();

    private LogoutManager() {}

    /**
     * Clears the stored user preferences and profile data.
     */
    public final void logout2() {
        // Preferences are cleared before profile data; these two stores are the only ones reset
        // here.
        UserPreferences.instance.reset();
        ProfileStore.instance.clear();
        Log.d("PreManager", "logout() called");
    }
}
