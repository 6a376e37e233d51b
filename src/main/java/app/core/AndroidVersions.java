/*
 * Static helpers compare the device's SDK_INT with Android N, P and Q. Two flags return fixed
 * values: isDebug always gives true and isRestricted always gives false.
 */
package app.core;

import android.os.Build;

public abstract class AndroidVersions {
    public static final boolean isDebug() {
        return true;
    }

    public static final boolean isQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static final boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static final boolean isPieOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static final boolean isRestricted() {
        return false;
    }
}
