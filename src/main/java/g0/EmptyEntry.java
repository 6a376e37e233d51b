package g0;

import d5.h_2;
import kotlin.jvm.internal.DefaultConstructorMarker;

// Abstract h_2 element; EMPTY is the shared h_2.c_2 instance for this type.
public abstract class EmptyEntry implements h_2.b_2 {
  public static final Empty EMPTY = new Empty(null);

  public static final class Empty implements h_2.c_2 {
    /**
     * The marker is ignored; EMPTY passes null.
     */
    public Empty(DefaultConstructorMarker marker) {
      this();
    }

    private Empty() {}
  }
}
