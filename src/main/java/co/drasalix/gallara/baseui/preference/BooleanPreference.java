/*
 * A boolean variant of PreferenceDelegate that stores a shown flag as a SharedPreferences boolean
 * and exposes it as a count of 0 or 1. The base getValue reports true on the read that finds the
 * flag unset, and it writes the flag on that same read; this class negates that result.
 */
package co.drasalix.gallara.baseui.preference;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

public final class BooleanPreference extends PreferenceDelegate {
    // Inverted: false only on the read that first marks the flag as shown.
    @Override
    public Boolean getValue(Object thisRef, KProperty property) {
        Intrinsics.checkNotNullParameter(thisRef, "thisRef");
        Intrinsics.checkNotNullParameter(property, "property");
        return !super.getValue(thisRef, property);
    }

    public BooleanPreference(PreferenceRepository repository, String key) {
        super(repository, key);
        Intrinsics.checkNotNullParameter(repository, "repository");
        Intrinsics.checkNotNullParameter(key, "key");
    }

    @Override
    public boolean isFirstLaunch(int count) {
        // Counts here are only 0 or 1, so only the unset flag (0) counts as a first launch.
        return count < 1;
    }

    @Override
    public int readCount() {
        // Maps the stored boolean to 0 or 1 and caches that number under the key, so the
        // cache-presence check in the base class passes on later reads.
        int value = getRepository().getPreferences().getBoolean(getKey(), false) ? 1 : 0;
        getRepository().getCache().put(getKey(), Integer.valueOf(value));
        return value;
    }

    @Override
    public void markShown(int count) {
        this.getRepository().getPreferences().edit().putBoolean(getKey(), true).apply();
        // The cache entry becomes Boolean.TRUE rather than an Integer; the base class only checks
        // that the key is present.
        this.getRepository().getCache().put(getKey(), Boolean.TRUE);
    }
}
