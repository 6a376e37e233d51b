package app.quanolor.ui;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;
import android.util.TypedValue;

import kotlin.jvm.internal.Intrinsics;

public abstract class ViewUtils {
    /**
     * The cast truncates: 14dp at density 2.625 is 36.75, which becomes 36px.
     */
    public static final int dpToPx(Context context, int i) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        return (int) (i * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Longer titles than toLabel. A null or unknown key gives "".
     */
    public static final String fieldLabel(Context context, String str) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        if (str != null) {
            switch (str) {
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

    public static final TextView createTextView(Context context, float f, int i, boolean z) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        TextView textView = new TextView(context);
        // Scaled pixels follow the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, f);
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), i));
        if (z) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // Line height is 1.15 times the font's normal spacing.
        textView.setLineSpacing(0.0f, 1.15f);
        return textView;
    }

    /** Kotlin callers leave bold out; it defaults to false. */
    public static final TextView createTextView(Context context, float f, int i) {
        return createTextView(context, f, i, false);
    }

    /**
     * Default-argument bridge: bit 4 in the mask means bold was omitted, so it defaults to false.
     */
    public static TextView createTextView$default(Context context, float f, int i, boolean z, int i2, Object obj) {
        if ((i2 & 4) != 0) {
            z = false;
        }
        return createTextView(context, f, i, z);
    }
}
