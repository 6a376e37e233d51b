/*
 * Static list of deferred actions that are run and emptied in one batch.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DeferredActions {
    public static final DeferredActions instance = new DeferredActions();
    private static final List callbacks = new ArrayList();

    private DeferredActions() {}

    public final void register(DeferredAction callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        callbacks.add(callback);
    }

    /**
     * Runs actions in registration order, then clears the list; registering during the loop makes
     * the iterator throw ConcurrentModificationException.
     */
    public final void runAll() {
        Iterator it = callbacks.iterator();
        while (it.hasNext()) {
            ((DeferredAction) it.next()).run();
        }
        callbacks.clear();
    }
}
