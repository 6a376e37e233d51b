/*
 * Maps each known field key to a capitalized display name and returns any other key unchanged.
 */
package app.quanolor.ui;

import kotlin.jvm.internal.Intrinsics;

public abstract class FieldLabelsKt {
    /**
     * A null key is rejected before the switch. Matching is exact and case-sensitive, so "History"
     * does not match and comes back as given.
     */
    public static final String toLabel(String field) {
        Intrinsics.checkNotNullParameter(field, "field");
        switch (field) {
            case "business":
                return "Business";
            case "culture":
                return "Culture";
            case "everyday":
                return "Everyday";
            case "geography":
                return "Geography";
            case "history":
                return "History";
            case "language":
                return "Language";
            default:
                return field;
        }
    }
}
