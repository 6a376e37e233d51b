/*
 * Opens web destinations. openUrl fires a VIEW intent from the application context and then logs
 * an analytics event. The account, contact and legal pages open in the in-app browser activity
 * with a toolbar title read from string resources. The store listing and subscription links are
 * built from the app's package name.
 */
package app.core;

import app.analytics.AnalyticsEvents;
import app.navigation.AttrIds;
import app.navigation.StyleIds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import co.drasalix.gallara.ramen.InAppBrowserActivity;

import kotlin.jvm.internal.Intrinsics;

public abstract class ExternalLinks {
    public static final void openUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        Context appContext = IntentHelper.getAppContext();
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // startActivity throws ActivityNotFoundException when no app handles the URI. In that case
        // the analytics call below is never reached.
        appContext.startActivity(intent);
        AnalyticsEvents.openWebUrl(StyleIds.openUrlEvent, url);
    }

    public static final String getResetPasswordUrl() {
        return "https://links.example/reset-password-with-login/12345678";
    }

    public static final void openHomepage() {
        openUrl("https://home.example/");
    }

    /**
     * Passes the URL and title as extras under InAppBrowserUrl and ToolbarTitle.
     */
    private static final void openInAppBrowser(Context context, String url, String title) {
        Intent intent = new Intent(context, InAppBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("InAppBrowserUrl", url);
        bundle.putString("ToolbarTitle", title);
        intent.putExtras(bundle);
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so a non-Activity context opens the
        // browser with the default transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(AttrIds.enterAnimation, AttrIds.exitAnimation);
        }
    }

    public static final void openDeleteAccount(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        openInAppBrowser(context, "https://site.example/delete-account", IntentHelper.getStringRes(StyleIds.deleteAccountTitle));
    }

    public static final void openContact(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        openInAppBrowser(context, "https://site.example/contact", IntentHelper.getStringRes(StyleIds.contactTitle));
    }

    public static final void openPrivacyPolicy(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        openInAppBrowser(context, "https://site.example/privacy-policy", IntentHelper.getStringRes(StyleIds.privacyPolicyTitle));
    }

    public static final void openTermsOfUse(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        openInAppBrowser(context, "https://site.example/terms-of-use", IntentHelper.getStringRes(StyleIds.termsOfUseTitle));
    }

    public static final void openRateApp() {
        // The package name becomes the id query parameter of the store listing link, so each build
        // opens its own listing.
        openUrl("https://play.google.com/store/apps/details?id=" + IntentHelper.getAppContext().getPackageName());
    }

    public static final void openSubscriptions() {
        openUrl("https://play.google.com/store/account/subscriptions?package=" + IntentHelper.getAppContext().getPackageName());
    }
}
