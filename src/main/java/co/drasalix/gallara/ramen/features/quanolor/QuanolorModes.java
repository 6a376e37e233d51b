/*
 * Defines the three quiz modes with their display strings, a per-mode eligibility rule and a
 * one-slot pending mode. isEligible switches on the mode. SUBURI needs fewer than 3 remaining.
 * KEIKO returns isLocked(), which is always false. TACHIAI needs the month's run to be incomplete.
 * takePending hands out the stored mode and clears the slot.
 */
package co.drasalix.gallara.ramen.features.quanolor;

import kotlin.NoWhenBranchMatchedException;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class QuanolorModes {
    public static final QuanolorModes INSTANCE = new QuanolorModes();


    private QuanolorModes() {
    }

    /**
     * For SUBURI, remaining 2 gives true and 3 gives false. KEIKO is never eligible here. TACHIAI
     * with completedThisMonth false gives true. A null mode fails at the switch with
     * NullPointerException before any case runs.
     */
    public final boolean isEligible(QuanolorMode mode, int remainingSuburi, boolean completedThisMonth) {
        switch (mode) {
            case SUBURI:
                return INSTANCE.isBelow(remainingSuburi, 3);

            case KEIKO:
                return INSTANCE.isLocked();

            case TACHIAI:
                return INSTANCE.invert(completedThisMonth);

            default:
                // Reached only by a constant missing from the cases above; all three current
                // constants are listed.
                throw new NoWhenBranchMatchedException();
        }
    }


    /**
     * Declaration order is the left-to-right button order in QuanolorViewFactory.createModeRow, which
     * walks values(). Constructor arguments are positional, so a new constant must list all eleven
     * strings in field order.
     */
    public enum QuanolorMode {
        SUBURI( "素", "振", "Suburi", "Daily", "Swings", "3 questions", "1 min",
                "毎日の素振り", "Daily Swings",
                "3 questions · 1 min",
                "Suburi, Daily Swings, 3 questions, 1 minute"),
        KEIKO( "稽", "古", "Keiko", "Practice", "any time", "5 questions", "3 min",
                "いつでも稽古", "Practice any time",
                "5 questions · 3 min",
                "Keiko, Practice any time, 5 questions, 3 minutes"),
        TACHIAI( "立", "合", "Tachiai", "Monthly", "Sparring", "20 questions", "10 min",
                "月に一度の立合", "Monthly Sparring",
                "20 questions · 10 min",
                "Tachiai, Monthly Sparring, 20 questions, 10 minutes");

        /**
         * Built from values(), so it lists the constants in declaration order.
         */
        private static final EnumEntries<QuanolorMode> entries = EnumEntriesKt.enumEntries(values());
        private final String kanjiHead;
        private final String kanjiTail;
        private final String englishName;
        private final String period;
        private final String subtitle;
        private final String questionCount;
        private final String duration;
        private final String japaneseTitle;
        private final String dailyTitle;
        private final String summary;
        /**
         * Read as the mode button's content description, the only text spoken for a button because
         * its labels are hidden from accessibility.
         */
        private final String description;

        /**
         * The parameters match the field order exactly; swapping two strings compiles but shows
         * the wrong text.
         */
        QuanolorMode(String kanjiHead_,
                  String kanjiTail_,
                  String englishName_,
                  String period_,
                  String subtitle_,
                  String questionCount_,
                  String duration_,
                  String japaneseTitle_,
                  String dailyTitle_,
                  String summary_,
                  String description_) {
            this.kanjiHead = kanjiHead_;
            this.kanjiTail = kanjiTail_;
            this.englishName = englishName_;
            this.period = period_;
            this.subtitle = subtitle_;
            this.questionCount = questionCount_;
            this.duration = duration_;
            this.japaneseTitle = japaneseTitle_;
            this.dailyTitle = dailyTitle_;
            this.summary = summary_;
            this.description = description_;
        }

        public final String getDescription() {
            return this.description;
        }

        public final String getQuestionCount() {
            return this.questionCount;
        }

        public final String getDuration() {
            return this.duration;
        }

        public final String getJapaneseTitle() {
            return this.japaneseTitle;
        }

        public final String getPeriod() {
            return this.period;
        }

        public final String getSubtitle() {
            return this.subtitle;
        }

        public final String getKanjiTail() {
            return this.kanjiTail;
        }

        public final String getKanjiHead() {
            return this.kanjiHead;
        }

        public final String getEnglishName() {
            return this.englishName;
        }

    }

    /**
     * Static and volatile, so every reader sees the latest write; it is null whenever no mode is
     * pending.
     */
    private static volatile QuanolorMode pendingMode;

    /**
     * Returns the stored mode and leaves the slot null, so a second call with no new value in
     * between yields null.
     */
    public final QuanolorMode takePending() {
        QuanolorMode mode = pendingMode;
        pendingMode = null;
        return mode;
    }

    /**
     * Strict comparison: remainingSuburi equal to the limit is not below it.
     */
    public final boolean isBelow(int remainingSuburi, int limit) {
        return remainingSuburi < limit;
    }

    public final boolean invert(boolean completedThisMonth) {
        return !completedThisMonth;
    }

    /**
     * A constant false, which is all KEIKO's eligibility returns.
     */
    public final boolean isLocked() {
        return false;
    }

}
