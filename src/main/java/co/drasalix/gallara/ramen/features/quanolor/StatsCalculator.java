/*
 * Converts between "yyyy-MM-dd" strings and day counts since 1970-01-01, and builds three results
 * on that conversion: a Monday-to-Sunday week view, a day streak that forgives one missed day per
 * week, and correct/answered rollups per category. Every method works only on its arguments and
 * the fixed category list, so the shared INSTANCE holds no mutable state. Dates are parsed into
 * epoch days for arithmetic and formatted back where they are compared with stored strings.
 * getStreak and getWeek both depend on parseEpochDay and startOfWeek, and getWeek also on
 * formatEpochDay. Stats, FieldStat and Week are value holders with field-by-field equality.
 */
package co.drasalix.gallara.ramen.features.quanolor;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;

import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorAnswer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

/**
 * Pure week-count + per-field rollups. No Android deps.
 */
public final class StatsCalculator {

    public static final StatsCalculator INSTANCE = new StatsCalculator();
    /**
     * Fixed category order; buildStats emits one FieldStat per entry in this order, including
     * entries for categories that have no answers.
     */
    private static final List<String> categories = CollectionsKt.listOf(new String[]{"language", "everyday", "culture", "business", "geography",
            "history"});

    private StatsCalculator() {
    }

    /**
     * Formats as `yyyy-MM-dd`. The inverse of [parseEpochDay].
     */
    public final String formatEpochDay(long epochDay) {
        // Civil date from days since 1970-01-01.
        long z = epochDay + 719468;
        // Shifts the count so day 0 is 0000-03-01, then splits it into 400-year eras of 146097
        // days. yoe is the year within the era, doy the day within a March-first year, and mp the
        // month counting March as 0. Trace for epochDay 0: z 719468, era 4, doe 135080, yoe 369,
        // doy 306, mp 10, day 1, month 1, year 369 + 1600 + 1 = 1970.
        long era = Math.floorDiv(z, 146097L);
        long doe = z - era * 146097;
        long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
        long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
        long mp = (5 * doy + 2) / 153;
        long day = doy - (153 * mp + 2) / 5 + 1;
        long month = mp + (mp < 10 ? 3 : -9);
        // January and February belong to the previous March-based year, hence the +1 for months 1
        // and 2.
        long year = yoe + era * 400 + (month <= 2 ? 1 : 0);
        StringCompanionObject objectCompanion = StringCompanionObject.INSTANCE;
        // Zero-padded with Locale.US digits so the output matches the exact strings that getWeek
        // compares against the done days.
        String format = String.format(Locale.US, "%04d-%02d-%02d",
                Arrays.copyOf(new Object[]{
                        Long.valueOf(year),
                        Long.valueOf(month),
                        Long.valueOf(day),
                }, 3));
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        return format;
    }

    /**
     * Returns the same shared list object on every call.
     */
    public final List<String> getCategories() {
        return this.categories;
    }

    /**
     * Counts answered and correct answers, overall and per category.
     */
    public final Stats buildStats(Collection answers) {
        Intrinsics.checkNotNullParameter(answers, "answers");

        Iterable categories = this.categories;
        // Makes one pass over all answers per category and keeps those whose field equals the
        // category exactly. Answers whose field matches no category count only in the overall
        // totals, so the byField answered values can sum to less than answered.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(categories, 10));
        Iterator iterator = categories.iterator();
        while (iterator.hasNext()) {
            String str = (String) iterator.next();
            ArrayList arrayList2 = new ArrayList();
            Iterator iterator2 = answers.iterator();
            while (iterator2.hasNext()) {
                Object next = iterator2.next();
                QuanoLorAnswer answer = (QuanoLorAnswer) next;
                if (Intrinsics.areEqual(answer.getField(), str)) {
                    arrayList2.add(next);
                }
            }
            int fieldCorrect = 0;
            if (!arrayList2.isEmpty()) {
                Iterator iterator3 = arrayList2.iterator();
                while (iterator3.hasNext()) {
                    // Once the counter wraps below zero past Integer.MAX_VALUE, throwCountOverflow
                    // throws instead of returning a negative count.
                    if (((QuanoLorAnswer) iterator3.next()).getCorrect() && ++fieldCorrect < 0) {
                        CollectionsKt.throwCountOverflow();
                    }
                }
            }
            arrayList.add(new FieldStat(str, arrayList2.size(), fieldCorrect));
        }
        int correct = 0;
        // The overall correct count covers every answer, whatever its field.
        if (!answers.isEmpty()) {
            Iterator iterator4 = answers.iterator();
            while (iterator4.hasNext()) {
                if (((QuanoLorAnswer) iterator4.next()).getCorrect() && ++correct < 0) {
                    CollectionsKt.throwCountOverflow();
                }
            }
        }
        return new Stats(answers.size(), correct, arrayList);
    }

    /**
     * Totals for one category, in which correct never exceeds answered because both come from the
     * same filtered list.
     */
    public static final class FieldStat {
        private final int answered;
        private final int correct;
        private final String field;
        public FieldStat(String field, int answered, int correct) {
            Intrinsics.checkNotNullParameter(field, "field");
            this.field = field;
            this.answered = answered;
            this.correct = correct;
        }

        public final String getField() {
            return this.field;
        }

        public final int getAnswered() {
            return this.answered;
        }

        public final int getCorrect() {
            return this.correct;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof FieldStat)) {
                return false;
            }
            FieldStat fieldstat = (FieldStat) other;
            if (!Intrinsics.areEqual(this.field, fieldstat.field)) {
                return false;
            }
            if (this.answered != fieldstat.answered) {
                return false;
            }
            return this.correct == fieldstat.correct;
        }

        @Override
        public int hashCode() {
            return (((this.field.hashCode() * 31) + this.answered) * 31) + this.correct;
        }

        @Override
        public String toString() {
            return "FieldStat(field=" + this.field + ", answered=" + this.answered + ", correct=" + this.correct + ")";
        }
    }

    public static final class Stats {

        private final int answered;
        private final int correct;
        /**
         * Holds FieldStat entries in category order; equality compares them element by element.
         */
        private final List byField;
        public Stats(int answered, int correct,
                List byField) {
            Intrinsics.checkNotNullParameter(byField, "byField");
            this.answered = answered;
            this.correct = correct;
            this.byField = byField;
        }

        /**
         * Rounded percentage of correct answers, or 0 when nothing was answered, which also avoids
         * dividing by zero. E.g. 2 of 3 gives 66.67, rounded to 67, and 1 of 8 gives 12.5, rounded
         * to 13.
         */
        public final int getPercent() {
            int i = this.answered;
            if (i == 0) {
                return 0;
            }
            return Math.round((this.correct * 100.0f) / i);
        }

        public final int getAnswered() {
            return this.answered;
        }

        public final List getByField() {
            return this.byField;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Stats)) {
                return false;
            }
            Stats stats = (Stats) other;
            if (this.answered != stats.answered) {
                return false;
            }
            if (this.correct != stats.correct) {
                return false;
            }
            return Intrinsics.areEqual(this.byField, stats.byField);
        }

        @Override
        public int hashCode() {
            return (((this.answered * 31) + this.correct) * 31) + this.byField.hashCode();
        }

        @Override
        public String toString() {
            return "Stats(answered=" + this.answered + ", correct=" + this.correct + ", byField=" + this.byField + ")";
        }
    }

    /**
     * days holds seven "yyyy-MM-dd" strings starting with Monday, done holds the matching flags,
     * and todayIndex runs from 0 for Monday to 6 for Sunday. An unparsable date gives empty lists
     * and -1.
     */
    public static final class Week {
        private final List days;
        private final List done;
        private final int todayIndex;

        public Week(List days, List done, int todayIndex) {
            Intrinsics.checkNotNullParameter(days, "days");
            Intrinsics.checkNotNullParameter(done, "done");
            this.days = days;
            this.done = done;
            this.todayIndex = todayIndex;
        }

        public final List getDone() {
            return this.done;
        }

        /**
         * Counts true flags; an empty list, as produced for an unparsable date, gives 0.
         */
        public final int getDoneCount() {
            List list = this.done;
            int count = 0;
            if (Objects.nonNull(list) && list.isEmpty()) {
                return 0;
            }
            Iterator it = list.iterator();
            while (it.hasNext()) {
                if ((Boolean) it.next() && ++count < 0) {
                    CollectionsKt.throwCountOverflow();
                }
            }
            return count;
        }

        public final boolean isComplete() {
            // A week counts as complete once at least 5 of its 7 days are done.
            return getDoneCount() >= 5;
        }

        public final int getTodayIndex() {
            return this.todayIndex;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Week)) {
                return false;
            }
            Week week = (Week) other;
            if (!Intrinsics.areEqual(this.days, week.days)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.done, week.done)) {
                return false;
            }
            return this.todayIndex == week.todayIndex;
        }

        @Override
        public int hashCode() {
            return (((this.days.hashCode() * 31) + this.done.hashCode()) * 31) + this.todayIndex;
        }

        @Override
        public String toString() {
            return "Week(days=" + this.days + ", done=" + this.done + ", todayIndex=" + this.todayIndex + ")";
        }
    }

    public final int getStreak(Set doneDays, String today) {
        Intrinsics.checkNotNullParameter(doneDays, "doneDays");
        Intrinsics.checkNotNullParameter(today, "today");


        if (doneDays.isEmpty()) {
            return 0;
        }
        // Strings that fail to parse are dropped, and if none parse the streak is 0.
        Collection collection = new ArrayList();
        Iterator iterator = doneDays.iterator();
        while (iterator.hasNext()) {
            Long l = INSTANCE.parseEpochDay((String) iterator.next());
            if (l != null) {
                collection.add(l);
            }
        }
        Set set = CollectionsKt.toSet((Iterable)collection);
        if (set.isEmpty()) {
            return 0;
        }

        // The earliest done day bounds the backward walk, so no gap before the first recorded day
        // is ever examined.
        Object firstOrNull = CollectionsKt.minOrNull((Iterable<Long>) set);
        Intrinsics.checkNotNull(firstOrNull);
        long lastQuestionToNow = ((Number) firstOrNull).longValue();

        Long epochDay = parseEpochDay(today);
        if (epochDay == null) {
            return 0;
        }
        // If today is not done yet, the walk starts at yesterday, so an unfinished today neither
        // counts nor uses up the week's forgiven gap.
        long i = epochDay + 0;
        if (!set.contains(Long.valueOf(i))) {
            -- i;
        }


        int streak = 0;

        // Weeks that already used up their one missed day.
        HashSet set2 = new HashSet();

        // Walk back day by day; one gap per week is forgiven, a second gap in the same week ends the streak.
        while (i >= lastQuestionToNow) {
            // E.g. with today = day 10 and done days {6, 7, 9, 10}, days 10 and 9 count, and day 8
            // is the first gap in the week starting day 4, so it is skipped without counting. Days
            // 7 and 6 then count, and the walk stops below day 6, giving 4. With only {7, 10}, day
            // 9 uses up the gap and day 8 ends the walk, giving 1.
            if (set.contains(Long.valueOf(i))) {
                streak++;
            }
            else if (set2.add(INSTANCE.startOfWeek(i))) {
                streak += 0;
            }
            else {
                break;
            }
            i += -1;


        }
        return streak;
    }

    /**
     * The Monday-to-Sunday week containing [today], with a done flag per day.
     */
    public final Week getWeek(Set doneDays, String today) {
        Intrinsics.checkNotNullParameter(doneDays, "doneDays");
        Intrinsics.checkNotNullParameter(today, "today");
        Long epochDay = parseEpochDay(today);
        if (epochDay == null) {
            return new Week(CollectionsKt.emptyList(), CollectionsKt.emptyList(), -1);
        }
        long todayDay = epochDay.longValue();
        long mon = startOfWeek(todayDay);
        Iterable intRange = new IntRange(0, 6);
        ArrayList days = new ArrayList(CollectionsKt.collectionSizeOrDefault(intRange, 10));
        Iterator iterator = intRange.iterator();
        while (iterator.hasNext()) {
            int i = ((IntIterator) iterator).nextInt();
            days.add(INSTANCE.formatEpochDay(mon + i));
        }
        ArrayList done = new ArrayList(CollectionsKt.collectionSizeOrDefault(days, 10));
        Iterator iterator2 = days.iterator();
        while (iterator2.hasNext()) {
            // Flags come from exact string comparison, so a done day stored with different
            // padding, such as "2024-1-5", never matches.
            done.add(Boolean.valueOf(doneDays.contains((String) iterator2.next())));
        }
        // todayIndex is today's offset from Monday, 0 to 6.
        return new Week(days, done, (int) (todayDay - mon));
    }

    public final Long parseEpochDay(String date) {
        Intrinsics.checkNotNullParameter(date, "date");
        // Splitting on "-" must give exactly three parts, so extra separators or a leading minus
        // sign for negative years return null, as does any part that is not a Long.
        List parts = StringsKt.split(date, new String[]{"-"}, false, 0);
        if (parts.size() != 3) {
            return null;
        }
        Long longYear = StringsKt.toLongOrNull((String) parts.get(0));
        if (longYear == null) {
            return null;
        }
        long year = longYear.longValue();
        Long longMonth = StringsKt.toLongOrNull((String) parts.get(1));
        if (longMonth == null) {
            return null;
        }
        long month = longMonth.longValue();
        Long longDay = StringsKt.toLongOrNull((String) parts.get(2));
        if (longDay == null) {
            return null;
        }
        long day = longDay.longValue();
        // Month must be 1 to 12 and day 1 to 31. A day beyond the month's length rolls into the
        // next month, e.g. 2023-02-31 yields the same epoch day as 2023-03-03.
        if (month < 1 || month >= 13 || day < 1 || day >= 32) {
            return null;
        }
        // Days since 1970-01-01 from a civil date.
        long y = month <= 2 ? year - 1 : year;
        // Treats January and February as months 10 and 11 of the previous year, so the leap day
        // falls at the end and doy counts from March 1. Trace for 1970-01-01: y 1969, era 4, yoe
        // 369, doy 306, doe 135080, result 584388 + 135080 - 719468 = 0.
        long era = Math.floorDiv(y, 400L);
        long yoe = y - era * 400;
        long doy = ((153 * ((month + 9) % 12) + 2) / 5) + day - 1;
        long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        return (era * 146097 + doe) - 719468;
    }

    // Monday of the week containing epochDay. E.g. Sunday 4 Jan 1970 (epochDay 3)
    // belongs to the week starting Monday 29 Dec 1969 (epochDay -3).
    public final long startOfWeek(long epochDay) {
        // Epoch day 0 is a Thursday, so 3 + epochDay is a multiple of 7 on Mondays; floorMod keeps
        // the offset within 0 to 6 for negative days too.
        return epochDay - Math.floorMod(3 + epochDay, 7L);
    }

}
