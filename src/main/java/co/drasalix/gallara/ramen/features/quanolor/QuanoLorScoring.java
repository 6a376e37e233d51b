/*
 * Holds the rules for a monthly quiz issue: answers go into a progress object's answer map, and
 * scoring, completion and the summary status are all derived from that map against the list of
 * questions. submitAnswerIfEligible gates by question position and then delegates to submitAnswer.
 * submitAnswer records the first answer for a known question. Once every question has an answer,
 * it writes the finish time, the best score and the one-time stamp time onto the same progress
 * object. clearAnswers empties the map so the issue can be answered again while the best score and
 * stamp time remain. The remaining methods turn "yyyy-MM" issue dates into labels and order the
 * list of past issues.
 */
package co.drasalix.gallara.ramen.features.quanolor;

import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorIssueInfo;
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorIssueProgress;
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorQuestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * J-Clue logic: scoring, answer recording, question order and
 * issue date formatting.
 */
public final class QuanoLorScoring {

    /**
     * Single shared instance; the private constructor keeps callers on it, and the class keeps no
     * fields beyond this and the month names.
     */
    public static final QuanoLorScoring INSTANCE = new QuanoLorScoring();

    /**
     * Indexed by month minus one, so parseYearMonth's 1..12 check keeps every lookup from the
     * formatters in range.
     */
    private static final List<String> MONTH_NAMES =
            CollectionsKt.listOf("January", "February", "March", "April", "May", "June",
                    "July", "August", "September", "October", "November", "December");

    private QuanoLorScoring() {}

    /** Parses "yyyy-MM" into (year, month); null when malformed or the month is outside 1..12. */
    private Pair<Integer, Integer> parseYearMonth(String yyyyMm) {
        if (yyyyMm == null) return null;
        // Splits on every dash with no limit, but only the first two parts are read, so
        // "2022-10-05" still parses to (2022, 10) while "2022" fails for lack of a month part.
        List<String> parts = StringsKt.split(yyyyMm, new String[]{"-"}, false, 0);
        if (parts == null) return null;
        String yearStr = CollectionsKt.getOrNull(parts, 0);
        if (yearStr == null) return null;
        Integer year = StringsKt.toIntOrNull(yearStr);
        if (year != null) {
            String monthStr = CollectionsKt.getOrNull(parts, 1);
            if (monthStr == null) return null;
            Integer month = StringsKt.toIntOrNull(monthStr);
            if (month != null) {
                int m = month;
                // Rejects "2022-13" or "2022-0" here, so they yield null instead of an
                // out-of-range index into MONTH_NAMES.
                if (1 <= m && m < 13) {
                    return TuplesKt.to(year, month);
                }
                return null;
            }
            return null;
        }
        return null;
    }

    /**
     * Records an answer and reports true only on the call that completes the issue. False covers
     * an unknown qid, an empty question list, a repeat answer, and an answer that still leaves
     * questions open.
     */
    public boolean submitAnswer(QuanoLorIssueProgress p, List<QuanoLorQuestion> questions, String qid, String chosen, long finishedAt) {
        Intrinsics.checkNotNullParameter(p, "p");
        Intrinsics.checkNotNullParameter(questions, "questions");
        Intrinsics.checkNotNullParameter(qid, "qid");
        Intrinsics.checkNotNullParameter(chosen, "chosen");
        // An already answered question keeps its first answer.
        if (p.getAnswers().containsKey(qid)) return false;
        // With no questions nothing can be recorded, and the loop below would find no match
        // anyway.
        if (Objects.nonNull(questions) && questions.isEmpty()) return false;
        Iterator<QuanoLorQuestion> it = questions.iterator();
        while (it.hasNext()) {
            if (Intrinsics.areEqual(it.next().getId(), qid)) {
                // The answer is stored before the completion check, so a non-final answer is kept
                // even though the method returns false.
                p.getAnswers().put(qid, chosen);
                if (!allAnswered(p, questions)) return false;
                int correct = countCorrectAnswers(p, questions);
                p.setFinishedAt(finishedAt);
                Integer bestScore = p.getBestScore();
                // Keeps the highest score across attempts: a prior best of 4 and a new count of 3
                // leaves 4, and a missing best counts as 0.
                p.setBestScore(Math.max(bestScore != null ? bestScore.intValue() : 0, correct));
                // The stamp time is written only on the first completion; a later completion after
                // clearAnswers updates finishedAt but leaves this alone.
                if (p.getStampAt() == null) {
                    p.setStampAt(finishedAt);
                }
                return true;
            }
        }
        return false;
    }

    /** Only the first question is answerable unless either flag is set. */
    public boolean canAnswerAt(int index, boolean isQB, boolean isEnterprise) {
        return anyOf(isQB, isEnterprise) || index == 0;
    }

    /**
     * Finds the question's position and, if canAnswerAt allows it, hands off to submitAnswer. With
     * both flags false only index 0 passes, so a qid at index 2 returns false without touching p.
     */
    public boolean submitAnswerIfEligible(QuanoLorIssueProgress p, List<QuanoLorQuestion> questions, String qid, String chosen, long finishedAt, boolean isQB, boolean isEnterprise) {
        int i;
        Intrinsics.checkNotNullParameter(p, "p");
        Intrinsics.checkNotNullParameter(questions, "questions");
        Intrinsics.checkNotNullParameter(qid, "qid");
        Intrinsics.checkNotNullParameter(chosen, "chosen");
        Iterator<QuanoLorQuestion> it = questions.iterator();
        int idx = 0;
        while (true) {
            if (!it.hasNext()) {
                // -1 marks a qid absent from the list, which ends the call before any eligibility
                // check.
                i = -1;
                break;
            }
            if (Intrinsics.areEqual(it.next().getId(), qid)) {
                i = idx;
                break;
            }
            idx++;
        }
        int i2 = i;
        if (i2 < 0) return false;
        if (canAnswerAt(i2, isQB, isEnterprise)) {
            return submitAnswer(p, questions, qid, chosen, finishedAt);
        }
        return false;
    }

    /**
     * Plain logical or, used by canAnswerAt to combine the two flags.
     */
    public boolean anyOf(boolean first, boolean second) {
        return first || second;
    }

    /**
     * True only when the list is non-empty and every question id is a key in the answer map; a
     * null progress or null map counts as not answered.
     */
    public boolean allAnswered(QuanoLorIssueProgress p, List<QuanoLorQuestion> questions) {
        Intrinsics.checkNotNullParameter(questions, "questions");
        if (questions.isEmpty()) return false;
        if (Objects.nonNull(questions) && questions.isEmpty()) return true;
        for (QuanoLorQuestion q : questions) {
            if (p != null) {
                Map<String, String> answers = p.getAnswers();
                if (answers == null) return false;
                if (!answers.containsKey(q.getId())) return false;
            } else {
                return false;
            }
        }
        return true;
    }

    public String formatMonthAbbrev(String yyyyMm) {
        Pair<Integer, Integer> ym = parseYearMonth(yyyyMm);
        if (ym == null) return "";
        int month = ym.getSecond().intValue();
        // Takes the first three letters, so "2022-10" gives "Oct"; a malformed date gives "" here
        // rather than the input, unlike the other formatters.
        String sB0 = StringsKt.take(MONTH_NAMES.get(month - 1), 3);
        return sB0 != null ? sB0 : "";
    }

    /** Index of the first unanswered question, or the number of questions when all are answered. */
    public int firstUnansweredIndex(QuanoLorIssueProgress p, List<QuanoLorQuestion> questions) {
        Intrinsics.checkNotNullParameter(questions, "questions");
        Iterator<QuanoLorQuestion> it = questions.iterator();
        int i = 0;
        // Walks the questions in order, stopping at the first one whose id is not a key in the
        // answers; a null progress stops at index 0.
        while (true) {
            if (!it.hasNext()) {
                // -1 means the walk ran off the end with everything answered, and it is turned
                // into questions.size() below; for example, 3 of 3 answered gives 3.
                i = -1;
                break;
            }
            QuanoLorQuestion q = it.next();
            boolean z = false;
            if (p != null) {
                Map<String, String> answers = p.getAnswers();
                if (answers != null) {
                    if (answers.containsKey(q.getId())) z = true;
                }
            }
            if (!z) {
                break;
            }
            i++;
        }
        int firstUnanswered = i;
        if (firstUnanswered < 0) {
            return questions.size();
        }
        return firstUnanswered;
    }

    /** Returns past as is when locked is set; otherwise the free issues first, then the others,
     * each group in its original order. */
    public List<QuanoLorIssueInfo> partitionByFree(List<QuanoLorIssueInfo> past, boolean locked) {
        Intrinsics.checkNotNullParameter(past, "past");
        if (locked) return past;
        // Two separate passes over past keep each group in its input order.
        Collection<QuanoLorIssueInfo> free = new ArrayList<QuanoLorIssueInfo>();
        for (QuanoLorIssueInfo obj : past) {
            if (obj.isFree()) {
                free.add(obj);
            }
        }
        Collection<QuanoLorIssueInfo> paid = new ArrayList<QuanoLorIssueInfo>();
        for (QuanoLorIssueInfo obj2 : past) {
            if (!obj2.isFree()) {
                paid.add(obj2);
            }
        }
        return CollectionsKt.plus(free, paid);
    }

    /**
     * Only the answers are cleared; finishedAt, best score and stamp time stay, and submitAnswer
     * accepts answers for the issue again afterwards.
     */
    public void clearAnswers(QuanoLorIssueProgress p) {
        Intrinsics.checkNotNullParameter(p, "p");
        p.getAnswers().clear();
    }

    /**
     * Counts questions whose stored answer equals the question's answer value, compared
     * null-safely. Questions with a null id are skipped, and a null progress counts every answer
     * as missing.
     */
    public int countCorrectAnswers(QuanoLorIssueProgress p, List<QuanoLorQuestion> questions) {
        Intrinsics.checkNotNullParameter(questions, "questions");
        if (Objects.nonNull(questions) && questions.isEmpty()) return 0;
        int correct = 0;
        for (QuanoLorQuestion q : questions) {
            if (q.getId() != null) {
                Map<String, String> answers = p != null ? p.getAnswers() : null;
                if (Intrinsics.areEqual(answers != null ? answers.get(q.getId()) : null, q.getAnswer())) {
                    correct++;
                    // Throws if the count wraps past Integer.MAX_VALUE into negatives.
                    if (correct < 0) CollectionsKt.throwCountOverflow();
                }
            }
        }
        return correct;
    }

    /** Abbreviated month and year, e.g. "Oct 2022"; falls back to the input, or "" for null. */
    public String formatShortIssueDate(String issueDate) {
        Pair<Integer, Integer> ym = parseYearMonth(issueDate);
        if (ym == null) return issueDate != null ? issueDate : "";
        int year = ym.getFirst().intValue();
        int month = ym.getSecond().intValue();
        String sB0 = StringsKt.take(MONTH_NAMES.get(month - 1), 3);
        return sB0 != null ? sB0 + " " + year : issueDate != null ? issueDate : "";
    }

    /** Full month and year followed by " issue", e.g. "October 2022 issue"; falls back to the input, or "" for null. */
    public String formatIssueTitle(String issueDate) {
        Pair<Integer, Integer> ym = parseYearMonth(issueDate);
        if (ym == null) return issueDate != null ? issueDate : "";
        int year = ym.getFirst().intValue();
        int month = ym.getSecond().intValue();
        return MONTH_NAMES.get(month - 1) + " " + year + " issue";
    }

    /** "HT · " followed by the date with dashes replaced by dots. */
    public String formatTag(String issueDate) {
        // A null date becomes "", so the tag is just "HT · "; "2022-10" becomes "HT · 2022.10".
        String s = issueDate == null ? "" : issueDate;
        return "HT \u00b7 " + StringsKt.replace(s, "-", ".", false);
    }

    /**
     * Chooses a status from the answer count and the stamp. With total 5, 2 answers gives
     * Continue(2, 5); 5 answers, or any count with a stamp time set, gives Done; 0 answers and no
     * stamp gives Idle, as does total 0 without a stamp.
     */
    public ProgressStatus progressStatusOf(QuanoLorIssueProgress progress, int total) {
        int answered;
        Map<String, String> answers = progress != null ? progress.getAnswers() : null;
        if (answers != null) {
            answered = answers.size();
        } else {
            answered = 0;
        }
        // Checked first, so a retake in progress after clearAnswers shows Continue even when a
        // stamp exists.
        if (1 <= answered && answered < total) {
            return new ProgressStatus.Continue(answered, total);
        }
        if ((progress != null ? progress.getStampAt() : null) != null || answered >= total && total > 0) {
            // Done carries the stored best score (0 when absent) and whether a stamp time was
            // recorded; a full answer set without a stamp reports false.
            return new ProgressStatus.Done(progress != null ? progress.getBestScore() != null ? progress.getBestScore().intValue() : 0 : 0, total, (progress != null ? progress.getStampAt() : null) != null);
        }
        return ProgressStatus.Idle.INSTANCE;
    }

    /**
     * Closed set of status values: the private constructor allows only the three nested
     * subclasses, and Continue and Done compare by their fields.
     */
    public static abstract class ProgressStatus {
        private ProgressStatus() {}

        public static final class Continue extends ProgressStatus {
            private final int answered;
            private final int total;
            public Continue(int answered, int total) { super(); this.answered = answered; this.total = total; }
            public final int getAnswered() { return answered; }
            public final int getTotal() { return total; }
            public boolean equals(Object other) {
                if (this == other) return true;
                if (!(other instanceof ProgressStatus.Continue)) return false;
                ProgressStatus.Continue o = (ProgressStatus.Continue) other;
                if (answered != o.answered) return false;
                if (total != o.total) return false;
                return true;
            }
            public int hashCode() {
                return answered * 31 + total;
            }
            public String toString() {
                return "Continue(answered=" + answered + ", total=" + total + ")";
            }
        }

        public static final class Done extends ProgressStatus {
            private final boolean stampCollected;
            private final int best;
            private final int total;
            public Done(int best, int total, boolean stampCollected) { super(); this.best = best; this.total = total; this.stampCollected = stampCollected; }
            public final boolean getStampCollected() { return stampCollected; }
            public final int getBest() { return best; }
            public final int getTotal() { return total; }
            public boolean equals(Object other) {
                if (this == other) return true;
                if (!(other instanceof ProgressStatus.Done)) return false;
                ProgressStatus.Done o = (ProgressStatus.Done) other;
                if (best != o.best) return false;
                if (total != o.total) return false;
                if (stampCollected != o.stampCollected) return false;
                return true;
            }
            public int hashCode() {
                return ((best * 31 + total) * 31) + Boolean.hashCode(stampCollected);
            }
            public String toString() {
                return "Done(best=" + best + ", total=" + total + ", stampCollected=" + stampCollected + ")";
            }
        }

        /**
         * Stateless status shared through INSTANCE; it keeps Object's identity equality, so
         * callers compare against INSTANCE.
         */
        public static final class Idle extends ProgressStatus {
            public static final ProgressStatus.Idle INSTANCE = new ProgressStatus.Idle();
            private Idle() { super(); }
        }
    }
}
