package app.core;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows the in-app review dialog unless a rating was already shown.
 * Falls back to the rate-app link when the review flow request fails.
 */
public abstract class ReviewPrompt {

    private static final void startReviewFlow(Activity activity) {
        ReviewManager reviewManager = ReviewManagerFactory.create(IntentHelper.getAppContext());
        Intrinsics.checkNotNullExpressionValue(reviewManager, "create(...)");
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        // The review request is asynchronous, and the handler runs later with the same activity.
        request.addOnCompleteListener(task -> onReviewFlowResult(reviewManager, activity, task));
    }

    private static final void onReviewFlowResult(ReviewManager reviewManager, Activity activity, Task request) {
        Intrinsics.checkNotNullParameter(request, "request");
        if (request.isSuccessful()) {
            reviewManager.launchReviewFlow(activity, (ReviewInfo) request.getResult());
        } else {
            // If the review info request fails, the rate-app link opens instead.
            ExternalLinks.openRateApp();
        }
    }

    public static final void requestReviewIfNeeded(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The flag marks itself on its first read, so only the first call requests the review flow.
        if (UserPreferences.instance.getHasShowRating()) {
            return;
        }
        startReviewFlow(activity);
    }
}
