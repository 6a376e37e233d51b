package co.drasalix.gallara.ramen.features.quanolor

import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorFieldScore
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorHealthAnswer
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorHealthItem
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorHealthResult
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorHealthScale
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorHealthSession
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorQuestion
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs
import kotlin.random.Random

/** Pure, rule-driven ability-estimation engine: question selection, adaptive difficulty and
 *  kyu/dan grading for the health check.
 *
 *  A test runs an adaptive phase (the first [Rules.warmup] answers are not scored) and, when the
 *  adaptive average clears [Rules.danThreshold], a hidden dan set of [Rules.danQuestions] questions.
 *  The score maps to a kyu via the grade table; the dan set's correct count maps to a dan.
 *
 *  All numbers live in [Rules], which has defaults and can be built from a server scale by
 *  [toRules]. Thresholds are sorted by their minimum, highest first, so lookups take the first match,
 *  and array indices are clamped. Time and randomness are passed in by the callers. */
object QuanoLorEngine {

    enum class Rank { KYU_LOW, KYU_MID, KYU_HIGH, DAN_LOW, DAN_MID, DAN_HIGH }

    /** Scoring rules; the defaults apply when no scale is given. */
    data class Rules(
        /** Total questions per test. */
        val questions: Int = 20,
        /** Size of the adaptive phase (warmup + the rest); the remainder is the hidden dan set. */
        val adaptive: Int = 16,
        /** Starting difficulty (1–5) for question #1. */
        val startDifficulty: Int = 2,
        /** Warmup length: the first N adaptive answers are left out of the score. */
        val warmup: Int = 3,
        /** Points per difficulty (1–5, indices 0–5) for a correct / wrong adaptive answer. */
        val pointsCorrect: List<Int> = listOf(0, 20, 40, 60, 80, 100),
        val pointsWrong: List<Int> = listOf(0, 0, 20, 40, 60, 80),
        /** Adaptive average (after warmup) at/above which the test enters dan mode. */
        val danThreshold: Int = 90,
        /** Hidden dan-set size. */
        val danQuestions: Int = 4,
        /** `min` → kyu. */
        val grades: List<Pair<Int, Int>> = listOf(90 to 1, 80 to 2, 70 to 3, 60 to 4, 50 to 5, 40 to 6, 30 to 7, 20 to 8, 10 to 9, 0 to 10),
        /** `correct` → dan, first match wins. */
        val dan: List<Pair<Int, Int>> = listOf(4 to 3, 3 to 2, 2 to 1),
        /** `months` → dan (consecutive full dan sets), first match wins. */
        val danStreak: List<Pair<Int, Int>> = listOf(3 to 5, 2 to 4),
        /** Section rotation and the weak-field tiebreak order. */
        val fields: List<String> = StatsCalculator.INSTANCE.categories,
    )

    val defaultRules = Rules()

    // Dan names, indexed by dan number (1–5); index 0 means no dan.
    private val DAN_ROMAJI = listOf("", "Shodan", "Nidan", "Sandan", "Yondan", "Godan")
    private val DAN_JAPANESE = listOf("", "初段", "二段", "三段", "四段", "五段")
    // English (ordinal) form of each dan.
    private val DAN_ENGLISH = listOf("", "1st", "2nd", "3rd", "4th", "5th")

    /** The romaji dan name for [danNo], else `N kyu`. */
    fun kyuLabel(kyu: Int, danNo: Int): String = DAN_ROMAJI.getOrNull(danNo)?.takeIf { it.isNotEmpty() } ?: "$kyu kyu"

    /** The level label plus the Japanese grade, e.g. `"Nidan · 二段"` or `"7 kyu · 7級"`. */
    fun formatLevelLabel(kyu: Int, danNo: Int): String = "${kyuLabel(kyu, danNo)} · ${japaneseLevelLabel(kyu, danNo)}"

    /** `Godan (5th dan)` for dan tiers, `Grade N (N kyu)` otherwise. */
    fun danLabel(kyu: Int, danNo: Int): String {
        // getOrNull makes a negative or too-large dan number fall back to the kyu label.
        val romaji = DAN_ROMAJI.getOrNull(danNo)?.takeIf { it.isNotEmpty() }
        // The romaji name is non-null only for indices 1..5, which DAN_ENGLISH also covers.
        return if (romaji != null) "$romaji (${DAN_ENGLISH[danNo]} dan)" else "Grade $kyu ($kyu kyu)"
    }

    /** The Japanese name of the grade for a level — 初段 (Shodan) … 五段 (Godan) for dan, N級 for kyu. */
    fun japaneseLevelLabel(kyu: Int, danNo: Int): String =
        DAN_JAPANESE.getOrNull(danNo)?.takeIf { it.isNotEmpty() } ?: "${kyu}級"

    /** The grade bucket a (kyu, dan) level falls in; the dan number decides first. */
    fun levelOf(kyu: Int, danNo: Int): Rank = when {
        // The dan number is checked first, so kyu is ignored once any dan is set.
        danNo >= 5 -> Rank.DAN_HIGH     // 五段 — highest tier
        danNo >= 3 -> Rank.DAN_MID      // 三段 / 四段
        danNo >= 1 -> Rank.DAN_LOW      // 初段 / 二段
        kyu <= 3 -> Rank.KYU_HIGH       // very high kyu (1–3)
        kyu <= 6 -> Rank.KYU_MID        // middle kyu
        else -> Rank.KYU_LOW            // low kyu (7+)
    }

    /** Have all [Rules.questions] answers been recorded? */
    fun hasEnoughItems(s: QuanoLorHealthSession, rules: Rules): Boolean =
        s.items.size >= rules.questions

    /** Difficulty update after one answer: ±1, clamped to 1..5. */
    fun adjustTarget(target: Int, correct: Boolean): Int =
        if (correct) minOf(5, target + 1) else maxOf(1, target - 1)

    /** The latest result from a month before [month], or null. */
    fun latestResultBefore(history: List<QuanoLorHealthResult>, month: String): QuanoLorHealthResult? =
        history.filter { it.month < month }.maxByOrNull { it.month }

    /** Previous `yyyy-MM` before a given month (December for a January month); "" when unparsable.
     *  Used to walk the consecutive-full-dan-months streak backward. */
    fun previousMonth(month: String): String {
        val y = month.take(4).toIntOrNull() ?: return ""
        // This expects the month to start after a one-character separator at index 4.
        val m = month.drop(5).toIntOrNull() ?: return ""
        // Locale.US keeps the digits ASCII under any default locale. A month value of 0 or 1 both
        // step back to December of the previous year.
        return if (m <= 1) "%04d-12".format(Locale.US, y - 1) else "%04d-%02d".format(Locale.US, y, m - 1)
    }

    /** Up to [limit] dan-pool questions in [field], one per distinct article.
     *  Rows with no article id are skipped. */
    fun questionsForField(
        danPool: List<QuanoLorQuestion>,
        field: String?,
        limit: Int = 3,
    ): List<QuanoLorQuestion> {
        if (field == null) return emptyList()
        // A null or non-positive article id is skipped. distinctBy keeps the first question seen
        // for each article.
        return danPool.filter { it.field == field && (it.articleId ?: 0) > 0 }
            .distinctBy { it.articleId }
            .take(limit)
    }

    /** Length of the run of consecutive months ending at [month] with a full dan set
     *  (`danCorrect >= danQuestions`), counting [month] itself; 0 unless [danMode]. */
    fun consecutiveDanMonths(
        history: List<QuanoLorHealthResult>,
        month: String,
        danMode: Boolean,
        rules: Rules,
    ): Int {
        if (!danMode) return 0
        // A result with null danCorrect never counts as a full dan month.
        val fullDanMonths = history.filter { (it.danCorrect ?: 0) >= rules.danQuestions }.map { it.month }.toSet()
        // This starts at 1 to count [month] itself, whether or not it is already in [history].
        var n = 1
        var m = previousMonth(month)
        // An unparsable month yields "", which ends the walk.
        while (m.isNotEmpty() && m in fullDanMonths) {
            n++
            m = previousMonth(m)
        }
        return n // n >= 1 on a dan-mode tail
    }

    /** Validate the six per-difficulty point values coming from a server scale row before using them,
     *  falling back to [default] whole. A malformed row must not crash scoring (out-of-bounds index)
     *  or hand out points above the 0–100 cap. Valid = exactly 6 entries, each 0–100. */
    private fun validPointsOrDefault(value: List<Int?>?, default: List<Int>): List<Int> {
        // Nulls are removed before the size check, so a row with any null entry has fewer than 6
        // values and falls back whole.
        val pts = value?.filterNotNull() ?: return default
        return if (pts.size == 6 && pts.all { it in 0..100 }) pts else default
    }

    /** (difficulty, correct) pairs for the given items. An item with no question or difficulty
     *  counts as difficulty 1; difficulties are clamped to 1..5. */
    private fun toDifficultyCorrectPairs(items: List<QuanoLorHealthItem>): List<Pair<Int, Boolean>> =
        items
            .map { (it.question?.difficulty ?: 1).coerceIn(1, 5) to it.correct }

    /**
     * Per-answer scale score (0–100) from the active rules' per-difficulty table. Array indices are
     * clamped to 0..5 (the table's bounds), so an unexpected difficulty can't crash it.
     */
    fun answerPoints(difficulty: Int, correct: Boolean, rules: Rules): Int =
        (if (correct) rules.pointsCorrect else rules.pointsWrong)[difficulty.coerceIn(0, 5)]

    /**
     * Final score (0–100) = rounded average of the answers after the first [Rules.warmup],
     * each mapped to 0–100 by its difficulty via [answerPoints]. 0 when none are left.
     */
    fun averageAnswerScore(
        answers: List<Pair<Int, Boolean>>,
        rules: Rules,
    ): Int {
        // A warmup at or above the answer count leaves nothing to score, so the result is 0.
        val scoredAnswers = answers.drop(rules.warmup)
        if (scoredAnswers.isEmpty()) return 0
        val total = scoredAnswers.sumOf { (d, c) -> answerPoints(d, c, rules) }
        // Math.rint rounds halves to even, so 50.5 gives 50 and 51.5 gives 52.
        return Math.rint(total.toDouble() / scoredAnswers.size).toInt()
    }

    /** kyu value for an average (0–100): the table's `kyu` for the first threshold the average
     *  clears, else the lowest row's. */
    fun kyuLevelFor(average: Int, rules: Rules): Int {
        // Rows are sorted highest min first, so the first match is the best grade cleared. By
        // default, 73 clears 70 and gives kyu 3.
        val row = rules.grades.firstOrNull { average >= it.first } ?: rules.grades.last()
        return row.second
    }

    /** dan number for a dan-mode correct count + streak — the dan threshold the correct count clears,
     *  with streak rows taking precedence on a full dan set. */
    fun gradePoints(correct: Int, streak: Int, rules: Rules): Int {
        if (correct >= rules.danQuestions) {
            // A full dan set checks the streak rows first. By default, streak 2 gives dan 4, while
            // streak 1 falls through to the correct-count table (4 correct gives dan 3).
            rules.danStreak.firstOrNull { streak >= it.first }?.let { return it.second }
        }
        // Fewer correct answers than the lowest row (2 by default) gives 0, meaning no dan.
        return rules.dan.firstOrNull { correct >= it.first }?.second ?: 0
    }

    /** Per-field score for the **non-dan** questions, in rules.fields order: rounded average of each
     *  answer's scale points. Skips fields with no answers. */
    fun fieldScores(items: List<QuanoLorHealthItem>, rules: Rules): List<QuanoLorFieldScore> =
        rules.fields.mapNotNull { f ->
            val q = items.filter { !it.dan && it.question?.field == f }
            // Warmup answers are included here, unlike in the overall score.
            if (q.isEmpty()) null
            else {
                val total = toDifficultyCorrectPairs(q).sumOf { (d, c) -> answerPoints(d, c, rules) }
                QuanoLorFieldScore(f, Math.rint(total.toDouble() / q.size).toInt())
            }
        }

    // ── Session state + steppers ────────────────────────────────────────────

    fun newSession(month: String, atMillis: Long, rules: Rules = defaultRules, random: Random = Random.Default): QuanoLorHealthSession = QuanoLorHealthSession(
        month = month,
        startedAt = atMillis,
        fieldOrder = rules.fields.shuffled(random),
        items = mutableListOf(),
        current = null,
        target = rules.startDifficulty,
        danMode = false,
    )

    /** Has there been no test in [month] yet? */
    fun hasNoResultFor(history: List<QuanoLorHealthResult>, month: String): Boolean = history.none { it.month == month }

    /** The field with the lowest score, tie broken by the rules.fields order. */
    fun weakestField(scores: List<QuanoLorFieldScore>, rules: Rules): String? {
        return scores
            .sortedWith(compareBy({ it.score }, { rules.fields.indexOf(it.field).takeIf { i -> i >= 0 } ?: Int.MAX_VALUE }))
            .firstOrNull()?.field
    }

    /** Record one answer to the current question ("" = no pick); correct when [chosen] equals
     *  question.answer. Adjusts difficulty outside dan mode and clears `current`. Mutates [s]. */
    fun recordAnswer(s: QuanoLorHealthSession, chosen: String?, rules: Rules): QuanoLorHealthItem? {
        val q = s.current ?: return null
        // A null pick is never correct.
        val correct = chosen != null && chosen == q.answer
        // A null pick is stored as "", which the result details report as skipped.
        val item = QuanoLorHealthItem(q, chosen ?: "", correct, s.danMode)
        s.items.add(item)
        s.current = null
        // Dan answers leave the difficulty target unchanged.
        if (!s.danMode) s.target = adjustTarget(s.target, correct)
        return item
    }

    /**
     * Next eligible test date: the 1st or 8th, at 10:00, that is strictly after [now], with its
     * day-of-month. Walks month-by-month so an end-of-month [now] jumps to the 1st of the following month.
     */
    fun nextEligibleDate(now: Calendar): Pair<Long, Int> {
        // The clone keeps the caller's Calendar untouched and keeps its time zone.
        val cal = now.clone() as Calendar
        cal.set(Calendar.HOUR_OF_DAY, 10)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        // The 1st at 10:00 of the month after [now] is always later than [now], so the loop
        // returns within two passes.
        repeat(3) {
            listOf(1, 8).forEach { day ->
                cal.set(Calendar.DAY_OF_MONTH, day)
                // The comparison is strict, so a [now] exactly on the 1st at 10:00 moves on to the
                // 8th.
                if (cal.timeInMillis > now.timeInMillis) return cal.timeInMillis to day
            }
            // The next month is then tried from its 1st.
            cal.set(Calendar.DAY_OF_MONTH, 1)
            cal.add(Calendar.MONTH, 1)
        }
        return cal.timeInMillis to 1 // safety fallback
    }

    /** Build the finished-test result from the session. The dan value comes from the dan set's
     *  correct count and, on a full dan set, the streak of consecutive full-dan months. */
    fun buildResult(
        s: QuanoLorHealthSession,
        history: List<QuanoLorHealthResult>,
        atMillis: Long,
        rules: Rules,
    ): QuanoLorHealthResult {
        val nonDan = s.items.filter { !it.dan }
        // The score uses only adaptive answers, with the warmup dropped.
        val score = averageAnswerScore(toDifficultyCorrectPairs(nonDan), rules)
        val danItems = s.items.filter { it.dan }
        // This is null when the test had no dan set. The stored dan then becomes 0.
        val correct = if (danItems.isEmpty()) null else danItems.count { it.correct }
        // This value is the dan number from gradePoints. The kyu grade comes from kyuLevelFor.
        val danNo = correct?.let { c ->
            val streak = consecutiveDanMonths(history, s.month, c >= rules.danQuestions, rules)
            gradePoints(c, streak, rules)
        } ?: 0
        return QuanoLorHealthResult(
            month = s.month,
            takenAt = atMillis,
            score = score,
            kyu = kyuLevelFor(score, rules),
            dan = danNo,
            danCorrect = correct,
            fieldScores = fieldScores(s.items, rules),
            answers = s.items.map {
                QuanoLorHealthAnswer(
                    qid = it.question?.id.orEmpty(),
                    field = it.question?.field.orEmpty(),
                    difficulty = it.question?.difficulty ?: 0,
                    correct = it.correct,
                    dontKnow = it.chosen.isEmpty(),
                    dan = it.dan,
                )
            },
            discoveries = s.items.filter { !it.correct },
        )
    }

    // ── Server scale → rules ──

    /** Merge a fetched [scale] over the defaults, with per-field bounds checks: an out-of-range value
     *  falls back to that field's default — e.g. warmup 3 vs a 2-question adaptive phase falls
     *  to warmup 1. `warmup` and `danQuestions` are bounded by the (possibly updated) counts.
     *  Thresholds re-sort by their minimum, highest first, or keep defaults when unusable.
     *  Null → defaults. */
    fun toRules(scale: QuanoLorHealthScale?): Rules {
        val b = defaultRules
        if (scale == null) return b
        val questions = scale.questions?.takeIf { it in 1..100 } ?: b.questions
        // The fallback is capped by questions. For example, 10 questions gives adaptive 10 and no
        // dan set.
        val adaptive = scale.adaptive?.takeIf { it in 1..questions } ?: minOf(b.adaptive, questions)
        val startDifficulty = scale.startDifficulty?.takeIf { it in 1..5 } ?: b.startDifficulty
        // Warmup must stay below adaptive so at least one adaptive answer is scored. The fallback
        // gives 0 for a 1-question adaptive phase.
        val warmup = scale.warmup?.takeIf { it in 0 until adaptive } ?: minOf(b.warmup, adaptive - 1)
        val pointsCorrect = validPointsOrDefault(scale.pointsCorrect, b.pointsCorrect)
        val pointsWrong = validPointsOrDefault(scale.pointsWrong, b.pointsWrong)
        val danThreshold = scale.danThreshold?.takeIf { it in 0..100 } ?: b.danThreshold
        // With 20 questions and 16 adaptive, the accepted range is 1..4. When adaptive equals
        // questions, only 1 is accepted.
        val danSlots = maxOf(questions - adaptive, 1)
        val danQuestions = scale.danQuestions?.takeIf { it in 1..danSlots } ?: minOf(b.danQuestions, danSlots)
        val grades = scale.grades?.filterNotNull()?.mapNotNull { g ->
            val m = g.min
            val k = g.kyu
            if (m != null && k != null) m to k else null
        }?.sortedWith(compareByDescending<Pair<Int, Int>> { it.first })
            ?.takeIf { it.isNotEmpty() && it.last().first <= 0 } ?: b.grades
        val dan = scale.dan?.filterNotNull()?.mapNotNull { d ->
            val c = d.correct
            val dd = d.dan
            if (c != null && dd != null) c to dd else null
        }?.sortedWith(compareByDescending<Pair<Int, Int>> { it.first })
            ?.takeIf { it.isNotEmpty() } ?: b.dan
        val danStreak = scale.danStreak?.filterNotNull()?.mapNotNull { d ->
            val m = d.months
            val dd = d.dan
            if (m != null && dd != null) m to dd else null
        }?.sortedWith(compareByDescending<Pair<Int, Int>> { it.first })
            ?: b.danStreak
        // Empty names and duplicates are dropped. If nothing remains, the default fields are used.
        val fields = scale.fields?.filterNotNull()?.filter { it.isNotEmpty() }?.distinct()?.takeIf { it.isNotEmpty() } ?: b.fields
        return Rules(
            questions = questions,
            adaptive = adaptive,
            startDifficulty = startDifficulty,
            warmup = warmup,
            pointsCorrect = pointsCorrect,
            pointsWrong = pointsWrong,
            danThreshold = danThreshold,
            danQuestions = danQuestions,
            grades = grades,
            dan = dan,
            danStreak = danStreak,
            fields = fields,
        )
    }

    // ── Pure question-flow helpers ────────────
    // Each takes [seen], the ids shown before, and prefers questions not in it.

    /** 0 for a question not in [seen], 1 otherwise. */
    private fun seenRank(seen: Set<String>, q: QuanoLorQuestion): Int = if (q.id in seen) 1 else 0

    /** Pick from the unused questions of [pool], unseen first; shuffled first so ties break at random. */
    fun pickFromPool(
        pool: List<QuanoLorQuestion>,
        seen: Set<String>,
        used: Set<String>,
        random: Random,
    ): QuanoLorQuestion? =
        pool.filter { it.id != null && it.id !in used }
            .shuffled(random)
            .minByOrNull { seenRank(seen, it) }

    /** Pick the next question for [field] as close to [target] difficulty as the pool allows.
     *  Prefers the field's unused pool (unseen first, then closest difficulty); when a field's
     *  inventory empties it falls back to ANY field's unused question rather than repeating.
     *  null only when the whole bank is exhausted. */
    fun pickQuestion(
        pool: List<QuanoLorQuestion>,
        field: String,
        target: Int,
        seen: Set<String>,
        used: Set<String>,
        random: Random,
    ): QuanoLorQuestion? {
        val unused = pool.filter { it.id != null && it.id !in used }
        // If the field has no unused questions left, every unused question of any field is
        // eligible instead of a repeat.
        val fieldPool = unused.filter { it.field == field }.ifEmpty { unused }
        // The shuffle comes before minWith so that equal candidates break at random. A question
        // with no difficulty is treated as 3.
        return fieldPool.shuffled(random)
            .minWithOrNull(compareBy<QuanoLorQuestion> { seenRank(seen, it) }.thenBy { abs((it.difficulty ?: 3) - target) })
    }

    /** Advance the session to the next question. Switches to dan mode when exactly [Rules.adaptive]
     *  answers are in, at least [Rules.danQuestions] unused dan questions remain and the adaptive
     *  average is >= [Rules.danThreshold]. Sets s.current. Returns null when done. */
    fun nextQuestion(s: QuanoLorHealthSession, questions: List<QuanoLorQuestion>, danPool: List<QuanoLorQuestion>, seen: Set<String>, rules: Rules = defaultRules, random: Random = Random.Default): QuanoLorQuestion? {
        // An already-offered question is returned as-is (no re-roll); only recording the answer
        // (which clears s.current) advances to the next question.
        s.current?.let { return it }
        // This is checked after the current-question shortcut, so an offered but unanswered
        // question is still returned.
        if (hasEnoughItems(s, rules)) return null
        val usedIds = s.items.mapNotNull { it.question?.id }.toSet()
        val nonDan = nonDanItems(s)
        // Dan mode is decided only at the moment exactly [Rules.adaptive] answers are in. If it is
        // not entered then, the remaining questions stay adaptive, and later calls never re-check.
        if (s.items.size == rules.adaptive && !s.danMode) {
            // Only dan questions with an id that have not been used count, matching what
            // pickFromPool can still return.
            val danLeft = danPool.count { it.id != null && it.id !in usedIds }
            // The same warmup-dropping average as the final score is used. With the defaults, the
            // 13 answers after the first 3 must average at least 90.
            if (danLeft >= rules.danQuestions && averageAnswerScore(toDifficultyCorrectPairs(nonDan), rules) >= rules.danThreshold) {
                s.danMode = true
            }
        }
        val q = if (s.danMode) {
            // A null from an exhausted dan pool is returned as "done", even with fewer than
            // [Rules.questions] answers.
            pickFromPool(danPool, seen, usedIds, random)
        } else {
            val order = s.fieldOrder.ifEmpty { rules.fields }
            // The field rotates with the number of non-dan answers. With 4 fields, the 5th
            // adaptive question goes back to the first field.
            pickQuestion(questions, order[nonDan.size % order.size], s.target, seen, usedIds, random)
        }
        s.current = q
        return q
    }

    /** Non-dan (adaptive) answers of a session. */
    private fun nonDanItems(session: QuanoLorHealthSession): List<QuanoLorHealthItem> =
        session.items.filter { !it.dan }
}
