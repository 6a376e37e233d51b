/*
 * A singleton comparator that orders Comparable values by their own compareTo, ascending; reversed
 * returns the ReverseOrderComparator singleton rather than a wrapper.
 */
package comparators;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

final class NaturalOrderComparator implements Comparator<Comparable> {
    public static final NaturalOrderComparator INSTANCE = new NaturalOrderComparator();

    private NaturalOrderComparator() {
    }

    public int compareAscending(Comparable a, Comparable b) {
        // A null argument fails here with an exception instead of being placed in the order.
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        return a.compareTo(b);
    }

    @Override
    public int compare(Comparable a, Comparable b) {
        return compareAscending(a, b);
    }

    @Override
    public final Comparator<Comparable> reversed() {
        return ReverseOrderComparator.INSTANCE;
    }
}
