package app.quanolor.ui;

import kotlin.collections.CollectionsKt;

import comparators.ComparisonsKt2;

import co.drasalix.gallara.ramen.features.quanolor.StatsCalculator;
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorQuestion;
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorReviewItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

// Spaced-repetition review scheduler with fixed intervals.
//
// Intervals (days): [1, 3, 7].
// Items are added due after the first interval. Each review advances the item to the
// next interval; once past the last interval the item is removed from the store.
public final class ReviewScheduler {

    public static final ReviewScheduler INSTANCE = new ReviewScheduler();

    /**
     * The list is indexed by step. Its length sets how many reviews an item needs before it is
     * removed.
     */
    private static final List intervals = CollectionsKt.listOf(new Long[]{1L, 3L, 7L});

    /** Maximum number of stored review items. */
    private static final int MAX_ITEMS = 300;

    private ReviewScheduler() {
    }

    // ── Date helpers ──────────────────────────────────────────────────────────

    private final String computeDueDate(String today, long daysFromNow) {
        StatsCalculator statsCalculator = StatsCalculator.INSTANCE;
        Long parsedDay = statsCalculator.parseEpochDay(today);
        // If today cannot be parsed, epoch day 0 is used as the base.
        long epochDay = (parsedDay != null ? parsedDay.longValue() : 0L) + daysFromNow;
        return statsCalculator.formatEpochDay(epochDay);
    }

    // ── Public API ────────────────────────────────────────────────────────────

    /**
     * Returns up to [max] items with a valid question whose due date is [today] or earlier,
     * sorted by due date, then by addedAt.
     */
    public final List<QuanoLorReviewItem> getDueItems(Map items, String today, int max) {
        Iterable values = items.values();
        Collection dueItems = new ArrayList();
        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            QuanoLorReviewItem it = (QuanoLorReviewItem) element;
            QuanoLorQuestion question = it.getQuestion();
            if (question != null && question.isValid() && it.getDue().length() > 0
                    && it.getDue().compareTo(today) <= 0) {
                dueItems.add(element);
            }
        }

        // Secondary tie-breaker on addedAt keeps due-order deterministic across calls.
        List sorted = CollectionsKt.sortedWith(dueItems, ComparisonsKt2.comparingBy(
                it2 -> dueKey((QuanoLorReviewItem) it2),
                it2 -> addedAtKey((QuanoLorReviewItem) it2)));
        return CollectionsKt.take(sorted, max);
    }

    public final int countDue(Map items, String today) {
        // Integer.MAX_VALUE lifts the cap so every due item is counted.
        return getDueItems(items, today, Integer.MAX_VALUE).size();
    }

    /**
     * Call once per review of [qid].
     *
     *   - step++, due = today + intervals[step].
     *   - step past the last interval → remove the item and return true (mastered).
     */
    public final boolean markReviewed(Map items, String qid, String today) {
        QuanoLorReviewItem item = (QuanoLorReviewItem) items.get(qid);
        // An unknown qid returns false, the same as "not mastered".
        if (item == null) {
            return false;
        }

        // Step 0 becomes 1, due today+3. Step 1 becomes 2, due today+7. Step 2 would become 3,
        // which is at least size 3, so the item is removed.
        int next = item.getStep() + 1;
        if (next >= intervals.size()) {
            items.remove(qid);
            return true;
        }

        item.setStep(next);
        item.setDue(computeDueDate(today, ((Number) intervals.get(next)).longValue()));
        return false;
    }

    /**
     * Adds [q] for review and, when the store exceeds MAX_ITEMS, evicts the oldest items by addedAt.
     */
    public final void addQuestion(Map items, QuanoLorQuestion q, String today, long addedAt) {
        String qid = q.getId();
        // Questions without an id are never stored.
        if (qid == null) {
            return;
        }

        // An existing entry with the same qid is replaced, which resets its step to 0 and its
        // addedAt.
        items.put(qid, new QuanoLorReviewItem(
                q,
                computeDueDate(today, ((Number) intervals.get(0)).longValue()), // first review = day+1
                0,
                addedAt
        ));

        // Evict oldest if over the cap.
        if (items.size() > MAX_ITEMS) {
            // The just-added item is never evicted.
            Iterable entries = items.entrySet();
            Collection candidates = new ArrayList();
            Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                Object element = iterator.next();
                Map.Entry it = (Map.Entry) element;
                if (!Objects.equals(it.getKey(), qid)) {
                    candidates.add(element);
                }
            }
            List sorted = CollectionsKt.sortedWith(candidates, new AddedAtComparator());
            // For example, 301 items means n = 1, so one entry, the oldest other than qid, is
            // evicted.
            int n = items.size() - MAX_ITEMS;
            Iterable evicted = CollectionsKt.take(sorted, n);
            Collection evictedKeys = new ArrayList(CollectionsKt.collectionSizeOrDefault(evicted, 10));

            Iterator iterator2 = evicted.iterator();
            while (iterator2.hasNext()) {
                Map.Entry it2 = (Map.Entry) iterator2.next();
                evictedKeys.add((String) it2.getKey());
            }

            // Keys are collected first and removed afterwards, so the map is never modified while
            // its entrySet is being iterated.
            Iterator iterator3 = ((List) evictedKeys).iterator();
            while (iterator3.hasNext()) {
                items.remove((String) iterator3.next());
            }
        }
    }

    // ── Private helpers ───────────────────────────────────────────────────────

    private static Comparable dueKey(QuanoLorReviewItem it) {
        return it.getDue();
    }

    private static Comparable addedAtKey(QuanoLorReviewItem it) {
        return it.getAddedAt();
    }
}
