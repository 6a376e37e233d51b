/*
 * Scales by the system density, truncating: 10 dp at 2.75 gives 27 px.
 */
package app.pdf.render;

import android.content.res.Resources;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
