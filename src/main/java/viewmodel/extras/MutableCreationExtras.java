/*
 * A map-backed CreationExtras that copies another instance's entries once and then allows reads
 * and writes by key.
 */
package viewmodel.extras;

import kotlin.jvm.internal.Intrinsics;

public final class MutableCreationExtras extends CreationExtras {
    public MutableCreationExtras(CreationExtras initialExtras) {
        Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        // Copies the current entries, so later changes to either map do not show in the other.
        getExtras().putAll(initialExtras.getExtras());
    }

    @Override
    public Object get(Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return getExtras().get(key);
    }

    public final void set(Key key, Object value) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Replaces any value already stored under an equal key.
        getExtras().put(key, value);
    }
}
