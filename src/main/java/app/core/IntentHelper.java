/*
 * Launch and resource helpers shared across the app; strings are resolved through the application
 * instance from App. Activities in other modules are addressed by package and class name strings.
 * They start either with the app's enter and exit animations or through ActivityUtils. The
 * onboarding and force-update screens start in a new task, and the plan and reader launches also
 * log analytics events.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.os.BundleKt;

import app.analytics.AnalyticsEvents;
import app.analytics.AppsFlyerEvents;
import co.drasalix.gallara.ramen.datamodel.Book;
import app.navigation.AttrIds;
import app.ui.ActivityUtils;

import co.drasalix.gallara.ramen.App;

import home.HomeSection;

import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

/**
 * Utility functions for launching Activities from Android components.
 */
public abstract class IntentHelper {

    /**
     * Returns the App singleton as a Context, so strings and system services resolve without an
     * Activity.
     */
    public static final Context getAppContext() {
        return App.Companion.getInstance();
    }

    public static final String getStringRes(int resId) {
        String string = getAppContext().getString(resId);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    /**
     * The varargs are copied and passed as format arguments. For example, a resource with two %s
     * placeholders and ("A", "B") fills them in order.
     */
    public static final String getFormattedString(int resId, Object... param) {
        Intrinsics.checkNotNullParameter(param, "param");
        Context appContext = getAppContext();
        Object[] copyOf = Arrays.copyOf(param, param.length);
        String string = appContext.getString(resId, copyOf);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    /**
     * Starts the activity with the app's transition animation.
     */
    public static final void startActivityWithAnim(Activity activity, Intent intent) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(intent, "intent");
        activity.startActivity(intent);
        // overridePendingTransition must follow startActivity to affect that launch.
        activity.overridePendingTransition(AttrIds.enterAnim, AttrIds.exitAnim);
    }

    /**
     * Variant of {@link #startActivity} that passes no bundle when bit 2 of the mask is set.
     */
    public static void startActivityDefault(Activity activity, Class activityClass, Bundle bundle, int mask, Object marker) {
        // With bit 2 set, the passed bundle is ignored and the activity starts without extras;
        // other bits have no effect here.
        if ((mask & 2) != 0) {
            bundle = null;
        }
        startActivity(activity, activityClass, bundle);
    }

    /**
     * Starts the activity with the app's transition animation.
     */
    public static final void startActivity(Activity activity, Class activityClass, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(activityClass, "c");
        // Explicit intent for the given class; extras are added only for a non-null bundle.
        Intent intent = new Intent(activity, (Class<?>) activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityWithAnim(activity, intent);
    }

    public static final void openEditProfile(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        // The component is named by strings, so a wrong package or class name fails only at
        // launch, with ActivityNotFoundException.
        Intent intent = new Intent("android.intent.action.VIEW").setClassName(
                "com.example.reader", "com.gallara.dynamicfeature.account.editprofile.EditProfileActivity");
        Intrinsics.checkNotNullExpressionValue(intent, "setClassName(...)");
        ActivityUtils.startActivityWithTransition(activity, intent, true);
    }

    public static final void openForceUpdate(Activity activity, String msg) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Intent intent = new Intent("android.intent.action.VIEW").setClassName(
                "com.example.reader", "com.gallara.dynamicfeature.account.onboarding.ForceUpdateActivity");
        // The message reaches the force-update screen under the UPDATE_INFO_TEXT key.
        intent.putExtra("UPDATE_INFO_TEXT", msg);
        // Intent.FLAG_ACTIVITY_CLEAR_TASK takes effect only with Intent.FLAG_ACTIVITY_NEW_TASK.
        // setFlags replaces any flags already set on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Intrinsics.checkNotNullExpressionValue(intent, "apply(...)");
        // Plain startActivity, so no custom transition is applied here.
        activity.startActivity(intent);
    }

    /**
     * Variant of {@link #openOnboarding} that uses an empty bundle when bit 1 of the mask is set.
     */
    public static void openOnboardingDefault(Activity activity, Bundle bundle, int mask, Object marker) {
        if ((mask & 1) != 0) {
            // openOnboarding rejects a null bundle, so this default keeps the call valid.
            bundle = BundleKt.bundleOf();
        }
        openOnboarding(activity, bundle);
    }

    /**
     * Opens the onboarding activity with the given [bundle] of extras.
     */
    public static final void openOnboarding(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        Intent intent = new Intent("android.intent.action.VIEW").setClassName(
                "com.example.reader", "com.gallara.dynamicfeature.account.onboarding.OnboardingActivity");
        // Onboarding starts in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Carries, for example, the password type and token from PasswordDeepLink.toBundle.
        intent.putExtras(bundle);
        Intrinsics.checkNotNullExpressionValue(intent, "apply(...)");
        activity.startActivity(intent);
    }

    public static final void openPlan(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intent intent = new Intent("android.intent.action.VIEW").setClassName(
                "com.example.reader", "com.gallara.dynamicfeature.account.plan.PlanActivity");
        Intrinsics.checkNotNullExpressionValue(intent, "setClassName(...)");
        startActivityWithAnim(activity, intent);
        // Logged right after the launch call returns, on every openPlan call.
        AnalyticsEvents.logPaymentStart();
    }

    public static final void openReader(Activity activity, Book book, HomeSection source) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(book, "book");
        Intrinsics.checkNotNullParameter(source, "source");
        Intent intent = new Intent("android.intent.action.VIEW").setClassName(
                "com.example.reader", "com.gallara.dynamicfeature.reader.ReaderActivity");
        // The book id goes in as an Integer and the section object as READER_SOURCE; bundleOf
        // needs that object to be a type a Bundle can hold.
        intent.putExtras(BundleKt.bundleOf(TuplesKt.to("BOOK_ID", Integer.valueOf(book.getId())), TuplesKt.to("READER_SOURCE", source)));
        Intrinsics.checkNotNullExpressionValue(intent, "apply(...)");
        ActivityUtils.startActivityWithTransition(activity, intent, true);
        // Analytics fire only when the source equals the FreeTrial singleton; other sections
        // launch without logging.
        if (Intrinsics.areEqual(source, HomeSection.FreeTrial.instance)) {
            AnalyticsEvents.logPageEvent(book.getId());
            AppsFlyerEvents.INSTANCE.logFreeTrialIssue(book);
        }
    }
}
