/*
 * Wraps another comparator and breaks its ties by month, highest first.
 */
package app.bookshelf;

import co.drasalix.gallara.ramen.datamodel.Book;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class ThenByPageComparator implements Comparator {
    final Comparator comparator;

    public ThenByPageComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    @Override
    public final int compare(Object t1, Object t2) {
        int compare = comparator.compare(t1, t2);
        // The month is checked only when both the wrapped comparator and its own tie-breakers
        // return 0. For example, equal progress and year with months 3 and 11 puts 11 first.
        return compare != 0 ? compare : ComparisonsKt.compareValues(Integer.valueOf(((Book) t2).getMonth()), Integer.valueOf(((Book) t1).getMonth()));
    }
}
