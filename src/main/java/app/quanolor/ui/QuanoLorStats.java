/*
 * Groups stateless helpers for a stats screen, reached through the single INSTANCE.
 * formatYearMonth turns a year and month into a padded text key. partitionIssues puts collected
 * issues first under a count limit. splitTail trims a list so that one slot is left for an
 * overflow count.
 */
package app.quanolor.ui;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.CollectionsKt;

import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorIssueInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class QuanoLorStats {
    public static final QuanoLorStats INSTANCE = new QuanoLorStats();

    private QuanoLorStats() {
    }

    /**
     * Returns null outside years 1990–2999 or months 1–12. Otherwise it gives a four-digit year, a
     * dash and a two-digit month, with Locale.US fixing the digits used.
     */
    public final String formatYearMonth(int year, int month) {
        if (1990 > year || year >= 3000 || 1 > month || month >= 13) {
            return null;
        }
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        String in = String.format(Locale.US, "%04d-%02d", Arrays.copyOf(new Object[]{Integer.valueOf(year), Integer.valueOf(month)}, 2));
        Intrinsics.checkNotNullExpressionValue(in, "format(...)");
        return in;
    }

    // Collected issues first, then the others, limited to the given count.
    public final List<Pair<QuanoLorIssueInfo, Boolean>> partitionIssues(List<QuanoLorIssueInfo> issues, Function1<? super String, Boolean> collected, int month) {
        Intrinsics.checkNotNullParameter(issues, "issues");
        Intrinsics.checkNotNullParameter(collected, "collected");
        Iterable<QuanoLorIssueInfo> iterable = issues;
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (QuanoLorIssueInfo quanoLorIssueInfo : iterable) {
            // A null issue id is checked as the empty string, so collected is invoked exactly once
            // for each issue.
            String issue = quanoLorIssueInfo.getIssue();
            if (issue == null) {
                issue = "";
            }
            arrayList.add(TuplesKt.to(quanoLorIssueInfo, collected.invoke(issue)));
        }
        ArrayList arrayList2 = new ArrayList();
        for (Object obj : arrayList) {
            if (((Boolean) ((Pair) obj).getSecond()).booleanValue()) {
                arrayList2.add(obj);
            }
        }
        ArrayList arrayList3 = new ArrayList();
        for (Object obj2 : arrayList) {
            if (!((Boolean) ((Pair) obj2).getSecond()).booleanValue()) {
                arrayList3.add(obj2);
            }
        }
        // Both groups keep their input order. With A collected, B not collected, C collected and
        // month 2, the result is A and C, each paired with true.
        return CollectionsKt.take(CollectionsKt.plus((Collection) arrayList2, (Iterable) arrayList3), month);
    }

    // Keeps room for an overflow entry: returns the shown items and how many were left out.
    public final Pair<List<String>, Integer> splitTail(List<String> items, int month) {
        Intrinsics.checkNotNullParameter(items, "items");
        // With 5 items and month 3, the first 2 items are shown and 3 are counted as left out, so
        // the shown items plus the overflow entry fill 3 slots. When the list fits, every item is
        // returned with 0.
        return items.size() <= month ? TuplesKt.to(items, 0) : TuplesKt.to(CollectionsKt.take(items, month - 1), Integer.valueOf(items.size() - (month - 1)));
    }
}
