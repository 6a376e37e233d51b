/*
 * Stand-in for the Branch deep-link SDK (io.branch.sdk.android), which can't start without a Branch project key
 * and Branch's servers. Only the members the app calls. A session reports what the SDK reports for a link that
 * is not a Branch link: the opening URI under "+non_branch_link", and no click on a Branch link.
 */
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
    private static Branch instance;

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) instance = new Branch();
        return instance;
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder(activity);
    }

    public static class InitSessionBuilder {
        private final Activity activity;
        private BranchReferralInitListener callback;
        private Uri data;

        InitSessionBuilder(Activity activity) {
            this.activity = activity;
        }

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            this.callback = callback;
            return this;
        }

        public InitSessionBuilder withData(Uri data) {
            this.data = data;
            return this;
        }

        public void init() {
            if (callback == null) return;
            JSONObject params = new JSONObject();
            try {
                params.put("+clicked_branch_link", false);
                Uri uri = data != null ? data : (activity.getIntent() != null ? activity.getIntent().getData() : null);
                if (uri != null) params.put("+non_branch_link", uri.toString());
            } catch (JSONException e) {
                callback.onInitFinished(null, new BranchError(e.getMessage()));
                return;
            }
            callback.onInitFinished(params, null);
        }

        public void reInit() {
            init();
        }
    }
}
