package core;

import app.model.RedeemPlan;

/**
 * Holds the bonus plan the reader has now, if any.
 */
public final class StorageCleaner {
    private static RedeemPlan currentPlan;

    private StorageCleaner() {}

    public static RedeemPlan getCurrentPlan() {
        return currentPlan;
    }

    public static void setCurrentPlan(RedeemPlan plan) {
        currentPlan = plan;
    }
}
