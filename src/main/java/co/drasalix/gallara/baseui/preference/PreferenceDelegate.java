/*
 * A property delegate that decides, from a stored count, whether a one-time event should happen
 * now. getValue loads the count through readCount when the in-memory counter is unset or the
 * repository cache has lost its key. It then asks isFirstLaunch, and if that is true it calls
 * markShown and increments the counter. Subclasses define how the count is read, tested and
 * stored.
 */
package co.drasalix.gallara.baseui.preference;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

public abstract class PreferenceDelegate {
    /**
     * -1 means not yet loaded; the first readCount result replaces it.
     */
    private int counter;
    private final String key;
    private final PreferenceRepository repository;

    public abstract boolean isFirstLaunch(int i);

    public abstract void markShown(int i);

    public abstract int readCount();

    public PreferenceDelegate(PreferenceRepository repository2, String key2) {
        Intrinsics.checkNotNullParameter(repository2, "repository");
        Intrinsics.checkNotNullParameter(key2, "key");
        this.repository = repository2;
        this.key = key2;
        this.counter = -1;
    }

    public final PreferenceRepository getRepository() {
        return this.repository;
    }

    public final String getKey() {
        return this.key;
    }

    // Reloads the count when it is unset or evicted from the cache, and marks it shown while isFirstLaunch holds.
    public Boolean getValue(Object thisRef, KProperty property) {
        Intrinsics.checkNotNullParameter(thisRef, "thisRef");
        Intrinsics.checkNotNullParameter(property, "property");
        // Clearing the repository empties its cache, which forces a re-read here, so a reset
        // reaches delegates that already hold a counter.
        if (this.counter < 0 || !this.repository.getCache().containsKey(this.key)) {
            this.counter = this.readCount();
        }
        boolean isPeek = isFirstLaunch(this.counter);
        Boolean bool = isPeek;
        if (isPeek) {
            // The post-increment passes the count from before the increment: a counter of 0 calls
            // markShown(0) and leaves the counter at 1.
            this.markShown(this.counter++);
        }
        return bool;
    }
}
