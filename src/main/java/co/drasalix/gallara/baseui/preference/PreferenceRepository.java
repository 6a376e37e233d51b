/*
 * Pairs a named SharedPreferences file, opened with mode 0 (private), with an in-memory HashMap
 * that delegates use as a cache keyed by preference key.
 */
package co.drasalix.gallara.baseui.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class PreferenceRepository {
    private final HashMap cache;
    private final SharedPreferences prefs;

    public PreferenceRepository(Context context, String name) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(name, "name");
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        this.prefs = sharedPreferences;
        this.cache = new HashMap<>();
    }

    public final void clear2() {
        // Both stores are emptied. Clearing the cache is what makes PreferenceDelegate re-read its
        // counts, while apply writes the cleared file asynchronously.
        this.cache.clear();
        this.prefs.edit().clear().apply();
    }

    public final HashMap getCache() {
        return this.cache;
    }

    public final SharedPreferences getPreferences() {
        return this.prefs;
    }
}
