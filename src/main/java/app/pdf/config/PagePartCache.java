package app.pdf.config;

import android.graphics.RectF;

import app.pdf.part.PagePart;
import app.pdf.render.RenderConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps rendered page parts and recycles their bitmaps when they are dropped.
 * Holds a bounded pool of parts for the render passes and a bounded list of cached parts.
 */

public final class PagePartCache {

    // Cached parts, oldest first
    private final List visibleParts = new ArrayList();
    // Parts of the previous render pass, available for reuse
    private final PriorityQueue readyParts;
    // Parts of the current render pass
    private final PriorityQueue spareParts;
    private final Object lock = new Object();  // Guards both pools
    /**
     * Both queues order parts by render level, so poll() in trimPools takes the lowest level
     * first.
     */
    private final PartSizeComparator comparator = new PartSizeComparator();

    public PagePartCache() {
        // This sets the initial capacity only. The real bound on the pools is kept by trimPools.
        readyParts = new PriorityQueue(RenderConfig.DEFAULT.getMaxParts(), comparator);
        spareParts = new PriorityQueue(RenderConfig.DEFAULT.getMaxParts(), comparator);
    }

    /**
     * Adds a part to the pool of the current render pass, making room first.
     *
     * @param part the PagePart to add
     */
    public final void releasePart(final PagePart part) {
        Intrinsics.checkNotNullParameter(part, "part");

        synchronized (lock) {
            // Trimming first leaves room for one part, so after the offer both pools together hold
            // at most getMaxParts(). Example: with a max of 4, ready 3 and spare 1, one ready part
            // is recycled, then the offer makes the total 4 again.
            trimPools();
            spareParts.offer(part);
        }
    }

    // Recycles parts, previous pass first, until there is room for one more
    private void trimPools() {
        synchronized (lock) {
            // Previous-pass parts are recycled before any current-pass part. A recycled bitmap
            // must not be drawn afterwards.
            while (readyParts.size() + spareParts.size() >= RenderConfig.DEFAULT.getMaxParts() && !readyParts.isEmpty()) {
                ((PagePart) readyParts.poll()).getBitmap().recycle();
            }
            while (readyParts.size() + spareParts.size() >= RenderConfig.DEFAULT.getMaxParts() && !spareParts.isEmpty()) {
                ((PagePart) spareParts.poll()).getBitmap().recycle();
            }
        }
    }

    /**
     * Caches a PagePart. Implements FIFO eviction by dropping oldest parts.
     *
     * @param part the PagePart to cache
     */
    public final void cachePart(final PagePart part) {
        Intrinsics.checkNotNullParameter(part, "part");

        // The cache list has its own monitor, separate from lock, so cache and pool calls do not
        // block each other.
        synchronized (visibleParts) {

            // FIFO queue - remove oldest if full
            while (visibleParts.size() >= RenderConfig.DEFAULT.getMaxCachedParts()) {
                final PagePart oldest = (PagePart) visibleParts.remove(0);
                oldest.getBitmap().recycle();
            }

            // Check if we already have this part
            addUnique(visibleParts, part);

        }
    }

    /**
     * Equality is PagePart.equals. On a match, the incoming part's bitmap is recycled and the
     * stored part is kept, so the caller must not draw the passed part.
     */
    private void addUnique(Collection parts, PagePart newPart) {

        PagePart existingPart;
        Iterator iterator = parts.iterator();
        // existingPart stays null only if iteration ends without a match.
        do {
            if (!iterator.hasNext()) {
                existingPart = null;
                break;
            }

            existingPart = (PagePart) iterator.next();
        } while (!Intrinsics.areEqual(existingPart, newPart));

        if (existingPart != null) {
            // Part already exists, recycle the new one
            newPart.getBitmap().recycle();
        } else {
            // New part, add it
            parts.add(newPart);
        }

    }

    /**
     * Reuse an existing PagePart if matching page and bounds are found.
     *
     * @param page             the index of the page
     * @param pageRelativeBounds the bounds relative to the page
     * @param targetedPartIndex       the new part index if reused
     * @return true if a matching part is in either pool, false otherwise
     */
    public final boolean reusePart(int page, RectF pageRelativeBounds, int targetedPartIndex) {
        Intrinsics.checkNotNullParameter(pageRelativeBounds, "pageRelativeBounds");

        synchronized (lock) {
            // Look in the previous pass first
            PagePart matchPart = null;
            for (Iterator iterator = readyParts.iterator(); iterator.hasNext();) {
                final PagePart part = (PagePart) iterator.next();
                if (matches(part, page, pageRelativeBounds)) {
                    matchPart = part;
                    break;
                }
            }

            if (matchPart != null) {
                // Move it into the current pass with its new index
                readyParts.remove(matchPart);
                matchPart.setIndex(targetedPartIndex);
                spareParts.offer(matchPart);
                return true;
            }

            // Otherwise the part may already belong to the current pass
            for (Iterator iterator = spareParts.iterator(); iterator.hasNext();) {
                final PagePart part = (PagePart) iterator.next();
                if (matches(part, page, pageRelativeBounds)) {
                    matchPart = part;
                    break;
                }
            }

            return matchPart != null;

        }
    }

    /**
     * Check if a part matches the given page and bounds.
     */
    private boolean matches(PagePart part, int page, RectF pageRelativeBounds) {
        // Bounds are compared with exact float equality, so they must be computed the same way on
        // each pass to match.
        return page == part.getPage()
                && pageRelativeBounds.left == part.getBounds().left
                && pageRelativeBounds.right == part.getBounds().right
                && pageRelativeBounds.top == part.getBounds().top
                && pageRelativeBounds.bottom == part.getBounds().bottom;
    }

    /**
     * Check if a part matching the given page and bounds exists in the cache.
     */
    public final boolean hasPart(int page, RectF pageRelativeBounds) {
        Intrinsics.checkNotNullParameter(pageRelativeBounds, "pageRelativeBounds");
        synchronized (visibleParts) {
            for (Iterator iterator = visibleParts.iterator(); iterator.hasNext();) {
                final PagePart part = (PagePart) iterator.next();
                if (matches(part, page, pageRelativeBounds)) {
                    return true;
                }
            }
            return false;
        }
    }

    public final List snapshotPool() {
        synchronized (lock) {
            // Returns a copy so callers can iterate without the lock. Ready parts come first, each
            // group in queue iteration order, which is not sorted.
            return new ArrayList((Collection) CollectionsKt.plus((Collection) readyParts, (Iterable) spareParts));
        }
    }

    public final List snapshotCache() {
        synchronized (visibleParts) {
            return new ArrayList(visibleParts);
        }
    }

    /**
     * Promote all spare parts to ready for the next render cycle.
     */
    public final void promoteSpare() {
        synchronized (lock) {
            // Every part of the finished pass becomes reusable. reusePart moves parts back into
            // spareParts as cells match them.
            readyParts.addAll(spareParts);
            spareParts.clear();
        }
    }

    /**
     * Clear both pool and cached lists, recycling all bitmaps.
     */
    public final void clearAll() {
        // The two monitors are taken one after the other, never nested. A concurrent reader may
        // see empty pools while the cache still holds parts.
        synchronized (lock) {
            recycleAll(readyParts);
            recycleAll(spareParts);
        }
        synchronized (visibleParts) {
            for (Iterator iterator = visibleParts.iterator(); iterator.hasNext();) {
                final PagePart part = (PagePart) iterator.next();
                part.getBitmap().recycle();
            }
            visibleParts.clear();
        }
    }

    /**
     * The caller must hold lock. The queue is emptied only after every bitmap is recycled.
     */
    private static void recycleAll(final PriorityQueue queue) {
        for (final Iterator iterator = queue.iterator(); iterator.hasNext();) {
            final PagePart part = (PagePart) iterator.next();
            part.getBitmap().recycle();
        }
        queue.clear();
    }

}
