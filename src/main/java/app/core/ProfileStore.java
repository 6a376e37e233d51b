package app.core;

import co.drasalix.gallara.ramen.model.ProfileRepository2;

/**
 * The signed-in reader's profile as the app keeps it in memory.
 */
public final class ProfileStore {
    public static final ProfileStore instance = new ProfileStore();

    private ProfileStore() {}

    /**
     * Forgets the cached profile, so the next reader's is loaded from the server.
     */
    public final void clear() {
        ProfileRepository2.Companion.clearInstance();
    }
}
