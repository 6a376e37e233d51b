/*
 * Wraps Firebase Remote Config. The static initializer applies default settings and in-app
 * defaults once, when the class loads. fetchRemoteConfig fetches, activates the result and then
 * notifies the listener. The getters read string values, which come from the in-app defaults until
 * a fetch is activated. A process-wide debug flag toggles when the matching code is entered.
 */
package app.core;

import app.navigation.IntegerIds;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import kotlin.jvm.internal.Intrinsics;

public final class RemoteConfigHelper {
    public static final RemoteConfigHelper instance = new RemoteConfigHelper();

    /**
     * Held in memory only, so it starts false again in each new process.
     */
    private static boolean debugEnabled;

    private RemoteConfigHelper() { }

    private final FirebaseRemoteConfig getRemoteConfig() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        Intrinsics.checkNotNullExpressionValue(firebaseRemoteConfig, "getInstance(...)");
        return firebaseRemoteConfig;
    }

    public static final void fetchRemoteConfig(RemoteConfigListener remoteConfigListener) {
        Intrinsics.checkNotNullParameter(remoteConfigListener, "listener");
        // A cache expiration of 0 seconds makes each call ask the server for fresh values instead
        // of reusing cached ones.
        Task cacheExpirationSeconds = instance.getRemoteConfig().fetch(0L);
        cacheExpirationSeconds.addOnCompleteListener(task -> onFetchComplete(remoteConfigListener, task));
    }

    private static final void onFetchComplete(RemoteConfigListener remoteConfigListener, Task it) {
        Intrinsics.checkNotNullParameter(it, "it");
        if (it.isSuccessful()) {
            // onSuccess fires when activation completes. The activation task's own result is not
            // inspected.
            instance.getRemoteConfig().activate().addOnCompleteListener(activated -> remoteConfigListener.onSuccess());
            return;
        }
        // The listener receives the exception's string form, or the text null when the task
        // carries no exception.
        remoteConfigListener.onError(String.valueOf(it.getException()));
    }

    // Toggles debug mode when the secret code matches.
    public final boolean enableDebugMode(String secretCode) {
        Intrinsics.checkNotNullParameter(secretCode, "secretCode");
        // Each matching call flips the flag, so entering the code twice turns debug mode off
        // again. A non-matching code changes nothing and returns false.
        boolean equal = Intrinsics.areEqual(secretCode, "DEBUG_SECRET_CODE");
        if (equal) {
            debugEnabled = !debugEnabled;
        }
        return equal;
    }

    public final boolean isDebugMode() {
        return debugEnabled;
    }

    public final String getPromoCode() {
        // Returns the activated value, else the in-app default. Firebase gives an empty string
        // when neither exists.
        String string = instance.getRemoteConfig().getString("promo_code");
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    public final String getSurveyLink() {
        String string = instance.getRemoteConfig().getString("survey_link");
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    public final String getPlanRedeemList() {
        String string = instance.getRemoteConfig().getString("plan_redeem_list");
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    static {
        // Runs on first use of the class, after instance is created. The settings and defaults
        // tasks are started but not awaited, so early reads may not see them yet.
        FirebaseRemoteConfigSettings build = new FirebaseRemoteConfigSettings.Builder().build();
        Intrinsics.checkNotNullExpressionValue(build, "build(...)");
        instance.getRemoteConfig().setConfigSettingsAsync(build);
        instance.getRemoteConfig().setDefaultsAsync(IntegerIds.remoteConfigDefaults);
    }
}
