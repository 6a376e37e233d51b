/*
 * Starts or restarts a Branch session for an activity and handles its result. On success, the
 * referring parameters are scanned lazily over a fixed key order for the first value that resolves
 * to a DeepLink. If one is found, the app navigates to it and finishes the activity. If none is
 * found, a Branch link click is logged as an analytics event with all parameters. A Branch error
 * is only logged, so nothing is navigated or recorded.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import app.analytics.AnalyticsEvents;
import app.navigation.StyleIds;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class BranchDeepLinkHandler {
    public static final BranchDeepLinkHandler instance = new BranchDeepLinkHandler();
    private static final String TAG = BranchDeepLinkHandler.class.getSimpleName();

    private BranchDeepLinkHandler() { }

    public final void initSession(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Branch.InitSessionBuilder withCallback =
            Branch.sessionBuilder(activity).withCallback(createInitCallback(activity));
        Intent intent = activity.getIntent();
        // Passes the launching intent's data URI to the builder, or null when the activity has no
        // intent, before init starts the session.
        withCallback.withData(intent != null ? intent.getData() : null).init();
    }

    /**
     * Builds the same callback as initSession, but calls reInit and supplies no intent data.
     */
    public final void reInitSession(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Branch.sessionBuilder(activity)
            .withCallback(createInitCallback(activity))
            .reInit();
    }

    private final BranchInitCallback createInitCallback(Activity activity) {
        return new BranchInitCallback(activity);
    }

    /**
     * Listener bound to one activity. The activity is finished only when a link was resolved and
     * navigated to.
     */
    public static final class BranchInitCallback implements Branch.BranchReferralInitListener {
        final Activity activity;

        BranchInitCallback(Activity activity) {
            this.activity = activity;
        }

        @Override // io.branch.referral.Branch.BranchReferralInitListener
        public void onInitFinished(JSONObject referringParams, BranchError error) {
            if (error == null) {
                // Resolution comes first, so analytics logging happens only when no key in the
                // parameters produced a link.
                DeepLink link = BranchDeepLinkHandler.resolveLink(BranchDeepLinkHandler.instance, DeepLink.Companion, referringParams);
                if (link != null) {
                    NavigationExt.navigateTo(this.activity, link);
                    // The activity finishes after navigation starts. The return keeps resolved
                    // links out of the analytics path.
                    this.activity.finish();
                    return;
                }
                handleDeepLinkParams(referringParams);
                return;
            }
            // On error only the message is logged. Neither navigation nor analytics runs.
            Log.e(BranchDeepLinkHandler.getTag(), error.getMessage());
        }

        private final void handleDeepLinkParams(JSONObject params) {
            try {
                // optBoolean gives false when the click key is absent. So null parameters,
                // non-click sessions and parameters without a creation source log nothing.
                if (params != null && params.optBoolean("+clicked_branch_link") && params.has("~creation_source")) {
                    AnalyticsEvents.logEvent(StyleIds.deepLinkClickEvent, extractParams(params));
                }
            } catch (JSONException error) {
                Log.e(BranchDeepLinkHandler.getTag(), "handleDeepLinkParams: " + error);
            }
        }

        /**
         * Copies each top-level key as a string value. A JSONException here is caught by
         * handleDeepLinkParams, so the whole event is dropped instead of being sent partially
         * filled.
         */
        private final Bundle extractParams(JSONObject params) throws JSONException {
            Bundle bundle = new Bundle();
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bundle.putString(key, params.getString(key));
            }
            return bundle;
        }
    }

    private final DeepLink extractLink(DeepLink.Companion factory, JSONObject referringParams) {
        // With no referring parameters there is nothing to scan, so no link is returned.
        if (referringParams == null) {
            return null;
        }
        // Tries the known Branch keys in order and takes the first value that resolves to a deep link.
        Sequence<String> keys = CollectionsKt.asSequence(CollectionsKt.listOf(new String[] {"$deeplink_path", "deeplink_path", "~referring_link", "$canonical_url", "+non_branch_link", "link", "url"}));
        // optString returns an empty string for a missing key, and getNonEmptyString turns blank
        // values into null. mapNotNull then drops those keys.
        Function1 param = it -> getNonEmptyString(referringParams, (String) it);

        Sequence map = SequencesKt.mapNotNull(keys, param);
        Function1 param2 = it -> ignoreValue((String) it);

        Sequence onEach = SequencesKt.onEach(map, param2);

        Function1 param3 = it -> parseUri((String) it);
        // Values whose URI DeepLink.Companion.fromUri cannot turn into a link become null and are
        // skipped. Because sequences are lazy, later keys are parsed only when earlier ones fail.
        Sequence links = SequencesKt.mapNotNull(SequencesKt.mapNotNull(onEach, param3), it -> toDeepLink((Uri) it));

        // Returns null when no key yields a link. Suppose $deeplink_path is blank and
        // deeplink_path holds a resolvable path. Then the link comes from deeplink_path, and the
        // remaining keys are never read.
        return (DeepLink) SequencesKt.firstOrNull(links);
    }

    private static final String getNonEmptyString(JSONObject params, String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        String optString = params.optString(key);
        Intrinsics.checkNotNull(optString);
        // The value is returned unchanged, with no trimming, when it has any non-whitespace
        // character.
        if (!StringsKt.isBlank(optString)) {
            return optString;
        }
        return null;
    }

    private static final Unit ignoreValue(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Unit.INSTANCE;
    }

    private static final Uri parseUri(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // Decodes the value and prefixes the link domain for relative paths before Uri.parse.
        return Uri.parse(instance.buildFullUrl(value));
    }

    private static final DeepLink toDeepLink(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return DeepLink.Companion.fromUri(uri);
    }

    // Relative paths are resolved against the link domain.
    private final String buildFullUrl(String path) {
        // Percent-encoding is undone first. So %2Farticle%2F5 becomes /article/5 and then gets the
        // domain prefix, while an absolute URL comes back decoded but otherwise unchanged.
        String decode = Uri.decode(path);
        Intrinsics.checkNotNull(decode);
        if (StringsKt.startsWith(decode, "/", false)) {
            return "https://links.example" + decode;
        }
        return decode;
    }

    /**
     * Static entry point used by the callback. It delegates to the instance's extractLink.
     */
    public static final DeepLink resolveLink(BranchDeepLinkHandler handler, DeepLink.Companion factory, JSONObject referringParams) {
        return handler.extractLink(factory, referringParams);
    }

    public static final String getTag() {
        return TAG;
    }
}
