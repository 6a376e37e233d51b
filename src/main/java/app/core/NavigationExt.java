package app.core;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Navigation extensions on [Activity] and [Fragment].
 */
public abstract class NavigationExt {

    /**
     * Stores [target] as pending navigation then immediately navigates.
     * Single-shot: cleared after one use.
     */
    public static final void navigateTo(Activity activity, DeepLink target) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(target, "target");
        // This replaces any earlier pending link and consumes it at once, so nothing stays pending
        // unless navigation throws.
        PendingNavigation.setPending(target);
        PendingNavigation.handlePending(activity);
    }

    /**
     * Convenience overload for [Fragment] — delegates to the host activity.
     */
    public static final void navigateFragmentTo(Fragment fragment, DeepLink target) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Intrinsics.checkNotNullParameter(target, "target");
        // requireActivity throws IllegalStateException when the fragment is not attached.
        FragmentActivity requireActivity = fragment.requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity(...)");
        navigateTo(requireActivity, target);
    }
}
