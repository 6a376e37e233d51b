/*
 * Holds keyed values in a LinkedHashMap for a subclass's get to read. EmptyCreationExtras is a
 * single shared instance that answers null for every key without looking at the map.
 */
package viewmodel.extras;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public abstract class CreationExtras {

    public abstract Object get(Key key);
    private final Map extras = new LinkedHashMap<>();

    public final Map getExtras() {
        return extras;
    }

    public interface Key {}

    public static final class EmptyCreationExtras extends CreationExtras {
        public static final EmptyCreationExtras INSTANCE = new EmptyCreationExtras();

        private EmptyCreationExtras() {}

        @Override
        public Object get(Key key) {
            Intrinsics.checkNotNullParameter(key, "key");
            // Always null, whether or not the shared map has entries.
            return null;
        }
    }
}
