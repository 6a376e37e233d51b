/* Stand-in for Play Instant's package manager view (see InstantApps.java in this folder). */
package com.google.android.gms.instantapps;

import android.content.Context;

public final class PackageManagerCompat {
    private final Context context;

    PackageManagerCompat(Context context) {
        this.context = context.getApplicationContext();
    }

    public byte[] getInstantAppCookie() {
        return context.getPackageManager().getInstantAppCookie();
    }

    public void setInstantAppCookie(byte[] cookie) {
        if (cookie == null) {
            context.getPackageManager().clearInstantAppCookie();
        } else {
            context.getPackageManager().updateInstantAppCookie(cookie);
        }
    }

    public boolean isInstantApp() {
        return context.getPackageManager().isInstantApp();
    }
}
