/*
 * A clickable text span that, when tapped, asks an accessibility node to perform the action
 * numbered callbackId, passing spanId in the arguments.
 */
package ui.compat;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * A {@link ClickableSpan} that passes its span id to the handler when clicked.
 */
public final class AccessibilityClickableSpan extends ClickableSpan {

    private final int spanId;
    private final AccessibilityNodeInfoCompat handler;
    private final int callbackId;

    public AccessibilityClickableSpan(int spanId, AccessibilityNodeInfoCompat handler, int callbackId) {
        this.spanId = spanId;
        this.handler = handler;
        this.callbackId = callbackId;
    }

    @Override
    public void onClick(View widget) {
        // A fresh Bundle per click carries only the span id, under the fixed key below.
        final Bundle arguments = new Bundle();
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        handler.performAction(callbackId, arguments);
    }
}
