/*
 * Holds at most one pending DeepLink in a static field and opens the matching screen for it.
 * setPending stores a non-null link. handlePending navigates and then clears it, so each stored
 * link is used once.
 */
package app.core;

import android.app.Activity;

import app.navigation.AttrIds;

import co.drasalix.gallara.ramen.features.article.content.ArticleContentActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PendingNavigation {
    public static final PendingNavigation instance = new PendingNavigation();
    private static DeepLink pending;

    private PendingNavigation() {}

    public static final void handlePending(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        DeepLink deepLink = pending;
        if (deepLink != null) {
            PendingNavigation pendingNavigation = instance;
            pendingNavigation.navigate(activity, deepLink);
            pendingNavigation.clearPending();
        }
    }

    /**
     * Link types other than these three are dropped without navigating.
     */
    private final void navigate(Activity activity, DeepLink deepLink) {
        if (deepLink instanceof PasswordDeepLink) {
            IntentHelper.openOnboarding(activity, ((PasswordDeepLink) deepLink).toBundle());
        } else if (deepLink instanceof PlanDeepLink) {
            IntentHelper.openPlan(activity);
        } else if (deepLink instanceof ArticleLinkParser) {
            Class article = ArticleContentActivity.class;
            IntentHelper.startActivity(activity, article, ((ArticleLinkParser) deepLink).toBundle());
            // Called after the generic transition inside startActivity, so the article animation
            // pair is the last one requested.
            activity.overridePendingTransition(AttrIds.articleEnterAnim, AttrIds.articleExitAnim);
        }
    }

    private final void clearPending() {
        pending = null;
    }

    public static final void setPending(DeepLink deepLink) {
        // Null is ignored, so passing null never cancels a stored link.
        if (deepLink != null) {
            pending = deepLink;
        }
    }
}
