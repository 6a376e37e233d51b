/*
 * Static pass-through setters for an AccessibilityRecord's maximum horizontal and vertical scroll
 * and for its source view, where virtualDescendantId picks a virtual child within that view. The
 * class is abstract and holds no state.
 */
package ui.compat;

import android.view.View;
import android.view.accessibility.AccessibilityRecord;

public abstract class AccessibilityRecordHelper {

    public static void setMaxScrollX(AccessibilityRecord record, int maxScrollX) {
        record.setMaxScrollX(maxScrollX);
    }

    public static void setMaxScrollY(AccessibilityRecord record, int maxScrollY) {
        record.setMaxScrollY(maxScrollY);
    }

    public static void setSource(AccessibilityRecord record, View source, int virtualDescendantId) {
        record.setSource(source, virtualDescendantId);
    }
}
