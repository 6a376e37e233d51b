/*
 * Orders books by progress, highest first, by comparing the second book's value against the
 * first's.
 */
package app.bookshelf;

import co.drasalix.gallara.ramen.datamodel.Book;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class ItemComparator implements Comparator {
    @Override
    public final int compare(Object t1, Object t2) {
        return ComparisonsKt.compareValues(Integer.valueOf(((Book) t2).getProgress().get()), Integer.valueOf(((Book) t1).getProgress().get()));
    }
}
