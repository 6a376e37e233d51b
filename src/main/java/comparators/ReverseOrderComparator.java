/*
 * A singleton comparator for descending order, built by swapping the arguments to compareTo;
 * reversed returns NaturalOrderComparator, so reversing twice gives back the ascending singleton.
 */
package comparators;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

final class ReverseOrderComparator implements Comparator<Comparable> {
    public static final ReverseOrderComparator INSTANCE = new ReverseOrderComparator();

    private ReverseOrderComparator() {
    }

    public int compareDescending(Comparable a, Comparable b) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        // Swapping the operands, rather than negating the result, stays correct even when
        // compareTo returns Integer.MIN_VALUE.
        return b.compareTo(a);
    }

    @Override
    public int compare(Comparable a, Comparable b) {
        return compareDescending(a, b);
    }

    @Override
    public final Comparator<Comparable> reversed() {
        return NaturalOrderComparator.INSTANCE;
    }
}
