package co.drasalix.gallara.ramen.model;

public abstract class AccountUtils {
    /**
     * True exactly when PlanRepository2 holds a non-null plan.
     */
    public static final boolean hasPlan() {
        return PlanRepository2.holder.getInstance().getPlan() != null;
    }
}
