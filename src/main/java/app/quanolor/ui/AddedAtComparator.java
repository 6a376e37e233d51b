/*
 * Compares two map entries by the addedAt of their QuanoLorReviewItem values, using
 * compareNullable. ReviewScheduler.addQuestion sorts its eviction candidates with it, oldest
 * first.
 */
package app.quanolor.ui;

import comparators.ComparisonsKt2;

import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorReviewItem;

import java.util.Comparator;
import java.util.Map;

// Orders map entries of review items by addedAt, oldest first.
public final class AddedAtComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        // Both arguments must be Map.Entry objects holding a QuanoLorReviewItem, or the casts
        // throw ClassCastException.
        return ComparisonsKt2.compareNullable((Comparable) ((QuanoLorReviewItem) ((Map.Entry) o1).getValue()).getAddedAt(), (Comparable) ((QuanoLorReviewItem) ((Map.Entry) o2).getValue()).getAddedAt());
    }
}
