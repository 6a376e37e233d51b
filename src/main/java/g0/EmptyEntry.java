package g0;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;

// Abstract CoroutineContext element; EMPTY is the shared CoroutineContext.Key instance for this type.
public abstract class EmptyEntry implements CoroutineContext.Element {
  public static final Empty EMPTY = new Empty(null);

  public static final class Empty implements CoroutineContext.Key {
    /**
     * The marker is ignored; EMPTY passes null.
     */
    public Empty(DefaultConstructorMarker marker) {
      this();
    }

    private Empty() {}
  }
}
