/*
 * Backs a property with one SharedPreferences key through a shared in-memory map. getValue answers
 * from the repository's cache when the key is there; otherwise it reads the preferences once and
 * caches the result. setValue writes the preferences and the cache together. The getValue/setValue
 * pair has the shape Kotlin uses for a by delegate, and the receiver and property arguments are
 * unused.
 */
package co.drasalix.gallara.baseui.preference;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

/**
 * A value stored under its key, read and written by the type of its default (String, Boolean, Integer or
 * Long; a null default stores a String). The repository's cache holds what was last read or written.
 */
public final class PreferenceProperty {
    private final PreferenceRepository repository;
    private final String key;
    private final Object defaultValue;

    public PreferenceProperty(PreferenceRepository repository, String key, Object defaultValue) {
        Intrinsics.checkNotNullParameter(repository, "repository");
        Intrinsics.checkNotNullParameter(key, "key");
        this.repository = repository;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public Object getValue(Object thisRef, KProperty property) {
        // The check uses containsKey rather than a null test, so a cached null is returned as it
        // is without reading the preferences again.
        if (repository.getCache().containsKey(key)) {
            return repository.getCache().get(key);
        }
        SharedPreferences prefs = repository.getPreferences();
        Object value;
        if (defaultValue instanceof Boolean) {
            value = prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = prefs.getLong(key, (Long) defaultValue);
        } else {
            value = prefs.getString(key, (String) defaultValue);
        }
        repository.getCache().put(key, value);
        return value;
    }

    /**
     * The type of the value, not of the default, picks the put call. A null value falls to
     * putString, which with null removes the key.
     */
    public void setValue(Object thisRef, KProperty property, Object value) {
        SharedPreferences.Editor editor = repository.getPreferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
        // apply writes to disk later, but the cache is updated now, so getValue returns the new
        // value at once.
        repository.getCache().put(key, value);
    }
}
