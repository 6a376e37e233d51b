/*
 * Wraps another comparator and breaks its ties by year, newest first.
 */
package app.bookshelf;

import co.drasalix.gallara.ramen.datamodel.Book;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class ThenByOrderComparator implements Comparator {
    final Comparator comparator;

    public ThenByOrderComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    @Override
    public final int compare(Object t1, Object t2) {
        int compare = comparator.compare(t1, t2);
        // The year is checked only when the wrapped comparator returns 0. For example, two books
        // both at progress 50 from 2019 and 2022 put 2022 first.
        return compare != 0 ? compare : ComparisonsKt.compareValues(Integer.valueOf(((Book) t2).getYear()), Integer.valueOf(((Book) t1).getYear()));
    }
}
