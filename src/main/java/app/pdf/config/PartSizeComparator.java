/*
 * Compares page parts by render level, lower level first, so a PriorityQueue built with this
 * comparator holds the part with the lowest level at its head; parts with equal levels compare as
 * 0 and have no set order between them.
 */
package app.pdf.config;

import app.pdf.part.PagePart;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Orders page parts by their render level.
 */
public final class PartSizeComparator implements Comparator {
    PartSizeComparator() {}

    public int compareParts(PagePart part1, PagePart part2) {
        Intrinsics.checkNotNullParameter(part1, "part1");
        Intrinsics.checkNotNullParameter(part2, "part2");

        if (part1.getRenderLevel() == part2.getRenderLevel()) {
            return 0;
        } else {
            return part1.getRenderLevel() > part2.getRenderLevel() ? 1 : -1;
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Casts both arguments, so anything other than a PagePart fails here with a
        // ClassCastException, and nulls are rejected by the checks in compareParts.
        return compareParts((PagePart) o1, (PagePart) o2);
    }
}
