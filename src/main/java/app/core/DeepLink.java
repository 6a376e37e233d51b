/*
 * Turns an incoming Uri into one of three link types, or null. fromUri first lets
 * resolveDeepLinkUri swap the Uri for a link carried in a query parameter. That decoded value
 * gains a fixed https host when it is only a path. fromUri then picks the type by path prefix.
 */
package app.core;

import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Base class for deep links. Use {@link Companion#fromUri(Uri)} to parse the incoming intent.
 */
public abstract class DeepLink {

    /**
     * Parses incoming deep link URIs.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Replaces the URI with the first non-blank link found in its known query parameters.
         */
        private final Uri resolveDeepLinkUri(Uri uri) {
            // Keys are tried in this order and the first non-blank value wins; opaque URIs skip
            // the lookup because Uri.getQueryParameter throws on them.
            String[] keys = {"$deeplink_path", "deeplink_path", "link", "url"};
            int i = 0;
            int length = keys.length;
            while (i < length) {
                String key = keys[i];
                String linkValue = null;
                String rawValue = uri.isOpaque() ? null : uri.getQueryParameter(key);
                if (rawValue != null && !StringsKt.isBlank(rawValue)) {
                    linkValue = rawValue;
                }
                if (linkValue != null) {
                    // Example: a link parameter of /plan/subscription decodes to a bare path, gets
                    // the https host prepended, and later resolves to a PlanDeepLink.
                    uri = Uri.parse(DeepLink.Companion.decodeLink(linkValue));
                    Intrinsics.checkNotNullExpressionValue(uri, "parse(...)");
                    break;
                }
                i++;
            }
            return uri;
        }

        private final String decodeLink(String encoded) {
            String decoded = Uri.decode(encoded);
            Intrinsics.checkNotNull(decoded);
            if (StringsKt.startsWith(decoded, "/", false)) {
                return "https://links.example" + decoded;
            }
            return decoded;
        }

        /**
         * Creates a concrete [DeepLink] from an incoming [Uri], or returns null if not recognised.
         */
        public final DeepLink fromUri(Uri uri) {
            String path = null;
            Uri resolvedUri = uri != null ? resolveDeepLinkUri(uri) : null;
            if (resolvedUri != null) {
                path = resolvedUri.getPath();
            }
            if (path == null) {
                return null;
            }
            String path2 = path;
            // These are prefix checks, so trailing segments such as a token still match; the whole
            // resolved Uri is kept so PasswordDeepLink can read its segments.
            if (StringsKt.startsWith(path2, "/set-password", false)
                    || StringsKt.startsWith(path2, "/reset-password", false)
                    || StringsKt.startsWith(path2, "/reset-password-with-login", false)) {
                return new PasswordDeepLink(resolvedUri);
            }
            if (StringsKt.startsWith(path2, "/plan/subscription", false)) {
                return new PlanDeepLink();
            }
            // Paths outside these prefixes return null; /categories paths become an
            // ArticleLinkParser built from the resolved Uri.
            if (!StringsKt.startsWith(path2, "/categories", false)) {
                return null;
            }
            return new ArticleLinkParser(resolvedUri);
        }
    }
}
