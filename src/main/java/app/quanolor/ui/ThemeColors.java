/*
 * Holds six fixed palette colors, parsed from hex strings once when the class loads, and exposes
 * each through a getter on the INSTANCE singleton. parseColor throws IllegalArgumentException on a
 * malformed string, which would make class initialisation fail.
 */
package app.quanolor.ui;

import android.graphics.Color;

// App palette colors, resolved once.
public final class ThemeColors {

    public static final ThemeColors INSTANCE = new ThemeColors();

    private ThemeColors() {
    }

    /**
     * Six-digit hex strings parse as fully opaque ARGB ints.
     */
    private static final int background = Color.parseColor("#FCF9F0");
    private static final int surface = Color.parseColor("#F6E4BC");
    private static final int accent = Color.parseColor("#D73731");
    private static final int textPrimary = Color.parseColor("#222528");
    private static final int textSecondary = Color.parseColor("#75808A");
    private static final int divider = Color.parseColor("#E6D3A8");

    public final int getBackground() {
        return background;
    }

    public final int getSurface() {
        return surface;
    }

    public final int getTextSecondary() {
        return textSecondary;
    }

    public final int getDivider() {
        return divider;
    }

    public final int getTextPrimary() {
        return textPrimary;
    }

    public final int getAccent() {
        return accent;
    }
}
