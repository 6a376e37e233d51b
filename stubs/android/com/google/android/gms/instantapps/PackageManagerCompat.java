/*
 * Stand-in for Play Instant's package manager view (see InstantApps.java in this folder). The instant-app
 * cookie is kept in the app's own preferences.
 */
package com.google.android.gms.instantapps;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public final class PackageManagerCompat {
    private static final String COOKIE = "cookie";
    private final Context context;
    private final SharedPreferences store;

    PackageManagerCompat(Context context) {
        this.context = context.getApplicationContext();
        this.store = this.context.getSharedPreferences("instant_app", Context.MODE_PRIVATE);
    }

    public boolean isInstantApp() {
        return context.getPackageManager().isInstantApp();
    }

    public byte[] getInstantAppCookie() {
        String cookie = store.getString(COOKIE, null);
        return cookie == null ? new byte[0] : Base64.decode(cookie, Base64.NO_WRAP);
    }

    public void setInstantAppCookie(byte[] cookie) {
        if (cookie == null) {
            store.edit().remove(COOKIE).apply();
        } else {
            store.edit().putString(COOKIE, Base64.encodeToString(cookie, Base64.NO_WRAP)).apply();
        }
    }
}
