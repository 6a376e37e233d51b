package co.drasalix.gallara.ramen.model;

public abstract class AccountUtils {
    /**
     * Logged in exactly when PlanRepository2 holds a non-null plan.
     */
    public static final boolean isLoggedIn() {
        return PlanRepository2.holder.getInstance().getPlan() != null;
    }
}
