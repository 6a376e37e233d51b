/*
 * Keeps the resolved password-link Uri and turns its path into onboarding extras: a numeric flow
 * type taken from the first segment and a token taken from the last.
 */
package app.core;

import android.net.Uri;
import android.os.Bundle;

import androidx.core.os.BundleKt;

import java.util.List;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Password deep link: set-password, reset-password or reset-password-with-login,
 * with the token as the last path segment.
 */
public final class PasswordDeepLink extends DeepLink {

    public static final Companion companion2 = new Companion(null);
    private final Uri uri;

    public PasswordDeepLink(Uri uri) {
        super();
        Intrinsics.checkNotNullParameter(uri, "uri");
        this.uri = uri;
    }

    /**
     * Returns the onboarding extras: the password flow type and the token.
     */
    public Bundle toBundle() {
        int passwordSource;
        // Example: /reset-password/abc gives the segments [reset-password, abc], so the type is 5
        // and the token is abc.
        List<String> pathSegments = this.uri.getPathSegments();
        Intrinsics.checkNotNull(pathSegments);
        String path = (String) CollectionsKt.firstOrNull(pathSegments);
        // With a single segment the token is that same segment, for example set-password; with no
        // segments it is null.
        String token = (String) CollectionsKt.lastOrNull(pathSegments);
        // The hash checks narrow the candidates and the equals calls decide. set-password gives 4,
        // reset-password 5, reset-password-with-login 6, and anything else or no segment gives 0.
        if (path != null) {
            int hashCode = path.hashCode();
            if (hashCode != -346707623) {
                if (hashCode != 1021333414) {
                    if (hashCode == 2103584918 && path.equals("reset-password-with-login")) {
                        passwordSource = 6;
                    } else {
                        passwordSource = 0;
                    }
                } else if (path.equals("set-password")) {
                    passwordSource = 4;
                } else {
                    passwordSource = 0;
                }
            } else if (path.equals("reset-password")) {
                passwordSource = 5;
            } else {
                passwordSource = 0;
            }
        } else {
            passwordSource = 0;
        }
        // Both keys are always present; the token may be null.
        return BundleKt.bundleOf(TuplesKt.to("type", Integer.valueOf(passwordSource)), TuplesKt.to("token", token));
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
