/*
 * Stand-in for Play Instant (com.google.android.gms:play-services-instantapps, served only by Google's own
 * repository). Only the members the app calls; the cookie is the platform's own instant-app cookie.
 */
package com.google.android.gms.instantapps;

import android.content.Context;

public final class InstantApps {
    private InstantApps() {}

    public static PackageManagerCompat getPackageManagerCompat(Context context) {
        return new PackageManagerCompat(context);
    }
}
