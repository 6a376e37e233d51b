/*
 * Provides helpers for building views in code: dp-to-pixel conversion, a field-key display name
 * and a TextView factory. Both createTextView overloads and the $default variant end in the
 * four-argument version.
 */
package app.quanolor.ui;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;
import android.util.TypedValue;

import kotlin.jvm.internal.Intrinsics;

public abstract class ViewUtils {
    public static final int dpToPx(Context context, int dp) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        // The product is truncated, not rounded. 14 dp at density 2.625 is 36.75, which becomes 36
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Unlike FieldLabelsKt.toLabel, this gives longer names, and a null or unknown key gives an
     * empty string.
     */
    public static final String fieldLabel(Context context, String field) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        if (field != null) {
            switch (field) {
                case "business":
                    return "Business & Work";
                case "culture":
                    return "Culture & Society";
                case "everyday":
                    return "Everyday Life";
                case "geography":
                    return "Geography";
                case "history":
                    return "History";
                case "language":
                    return "Language";
            }
        }
        return "";
    }

    public static final TextView createTextView(Context context, float textSize, int colorResId, boolean bold) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        TextView textView = new TextView(context);
        // Scaled pixels follow the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), colorResId));
        if (bold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // A line-spacing multiplier of 1.15 adds some space between wrapped lines.
        textView.setLineSpacing(0.0f, 1.15f);
        return textView;
    }

    /** Kotlin callers leave bold out; it defaults to false. */
    public static final TextView createTextView(Context context, float textSize, int colorResId) {
        return createTextView(context, textSize, colorResId, false);
    }

    /**
     * Only bit 4 of mask is read. When it is set, bold is replaced by false whatever was passed.
     */
    public static TextView createTextView$default(Context context, float textSize, int colorResId, boolean bold, int mask, Object marker) {
        if ((mask & 4) != 0) {
            bold = false;
        }
        return createTextView(context, textSize, colorResId, bold);
    }
}
