/*
 * Runs a Keiko practice session: it builds per-field difficulty targets from the newest health
 * result, picks questions by rotating through a field order, adjusts the answered field's target
 * after each answer, and tracks daily usage stats. Callers run createSession, then alternate
 * selectNextQuestion and submitAnswer until isSessionComplete. The session object is changed in
 * place through its current, items, shown and targets. Daily limits compare a stored day string
 * with the given today string.
 */
package co.drasalix.gallara.ramen.features.quanolor

import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorHealthItem
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorHealthResult
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorKeikoScale
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorKeikoSession
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorKeikoStats
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorQuestion
import kotlin.random.Random

/**
 * Pure Keiko state transitions.
 */
object DiscoveryRules {
    /**
     * Sets the number of questions per session and the number of free sessions per day, with
     * defaults of 5 and 1.
     */
    data class Rules(
        val questions: Int = 5,
        val freePerDay: Int = 1
    )

    private val defaultRules = Rules()

    fun createSession(
        s: String?,
        history: List<QuanoLorHealthResult>,
        fields: List<String> = StatsCalculator.INSTANCE.categories,
        random: Random = Random.Default
    ): QuanoLorKeikoSession {
        /**
         * A pinned field gives a one-field order; otherwise every field is shuffled with the given
         * Random, so a seeded Random makes the order repeatable.
         */
        val order = s?.let(::listOf) ?: fields.shuffled(random)
        /**
         * The map is mutable so that submitAnswer can move each field's target.
         */
        val targets = order.associateWith { field ->
            latestFieldScore(history, field)
        }.toMutableMap()
        return QuanoLorKeikoSession(field = s, fieldOrder = order, targets = targets)
    }

    /** Maps the latest month's score for [field] to a target of 1..5, or [fallback] if there is none. */
    fun latestFieldScore(
        history: List<QuanoLorHealthResult>,
        field: String,
        fallback: Int = QuanoLorEngine.defaultRules.startDifficulty
    ): Int {
        // Only the result with the greatest month counts; an empty history, or a missing field
        // score, returns the fallback.
        val result = history.maxByOrNull { it.month } ?: return fallback
        val score = result.fieldScores.firstOrNull { it.field == field } ?: return fallback
        // Integer division, then clamping: a score of 50 gives 60/20 = 3, 30 gives 2, 0 gives 0
        // and is raised to 1, and 95 gives 5.
        return ((score.score + 10) / 20).coerceIn(1, 5)
    }

    /**
     * Invalid values fall back to the defaults: questions outside 1..50 (such as 0 or 60) become
     * 5, a negative freePerDay becomes 1, and a null scale gives both defaults.
     */
    fun toRules(scale: QuanoLorKeikoScale?): Rules =
        Rules(
            questions = scale
                ?.questions
                ?.takeIf { it in 1..50 }
                ?: defaultRules.questions,
            freePerDay = scale
                ?.freePerDay
                ?.takeIf { it >= 0 }
                ?: defaultRules.freePerDay
        )

    /**
     * A null depth counts as 1.
     */
    fun eligibleQuestions(questions: List<QuanoLorQuestion>): List<QuanoLorQuestion> =
        questions.filter { question ->
            question.isValid() &&
                (question.depth ?: 1) in 1..2 &&
                question.sparringOnly != true
        }

    fun isSessionComplete(s: QuanoLorKeikoSession, r: Rules) =
        s.items.size >= r.questions

    fun selectNextQuestion(
        s: QuanoLorKeikoSession,
        pool: List<QuanoLorQuestion>,
        seen: Set<String>,
        r: Rules = defaultRules,
        random: Random = Random.Default
    ): QuanoLorQuestion? {
        // A pending question is returned again, so repeated calls before submitAnswer don't
        // advance the session.
        s.current?.let { return it }
        if (isSessionComplete(s, r)) return null

        val order = s.fieldOrder.ifEmpty { StatsCalculator.INSTANCE.categories }
        // Rotates through the order: with [A, B, C] and four answered items, the target is
        // order[1], which is B.
        val targetField = order[s.items.size % order.size]
        val answeredIds = s.items.mapNotNull { it.question?.id }.toSet()
        val workable = pool.filter { it.sparringOnly != true }
        val scoped = s.field?.let { pinned ->
            workable.filter { it.field == pinned }
        } ?: workable
        // Questions without an id are dropped, so each pick can be checked against answered ids.
        val fresh = scoped.filter { it.id != null && it.id !in answeredIds }
        val targetHasUnseen = fresh.any { it.field == targetField && it.id !in seen }
        val anyUnseen = fresh.any { it.id !in seen }
        // Without a pinned field, an empty field lets the picker use any field
        // when the target field has no unseen question left.
        val pickField = if (s.field == null && !targetHasUnseen && anyUnseen) "" else targetField
        val question =
            QuanoLorEngine.pickQuestion(
                pool = scoped,
                field = pickField,
                target = s.targets[targetField] ?: QuanoLorEngine.defaultRules.startDifficulty,
                seen = seen,
                used = answeredIds,
                random = random
            )
        // Stored as current so submitAnswer knows what is being answered; it stays null when the
        // picker returns nothing.
        s.current = question
        return question
    }

    /** Records the answer to the current question; returns null when no question is pending. */
    fun submitAnswer(s: QuanoLorKeikoSession, answer: String?): QuanoLorHealthItem? {
        val question = s.current ?: return null
        // A null answer is always incorrect.
        val correct = answer != null && answer == question.answer
        val item = QuanoLorHealthItem(question, answer.orEmpty(), correct, false)
        s.items.add(item)
        // Clearing current lets the next selectNextQuestion call pick a new question.
        s.current = null
        s.shown = item

        // Questions without a field update the first field of the session's order.
        val field = question.field ?: s.fieldOrder.firstOrNull()
        if (field != null) {
            s.targets[field] = QuanoLorEngine.adjustTarget(
                s.targets[field] ?: QuanoLorEngine.defaultRules.startDifficulty,
                correct
            )
        }
        return item
    }

    fun recordResult(
        stats: QuanoLorKeikoStats,
        item: QuanoLorHealthItem,
        questions: Int,
        today: String
    ): QuanoLorKeikoStats {
        var updated = stats
        // Count, day and dayCount change only when questions is 1, while discoveries rises for
        // each incorrect item.
        if (questions == 1) {
            // If the stored day isn't today, previous is 0, so dayCount restarts at 1.
            val previous = todayCount(stats, today)
            updated = stats.copy(
                count = stats.count + 1,
                day = today,
                dayCount = previous + 1
            )
        }
        if (!item.correct) updated = updated.copy(discoveries = updated.discoveries + 1)
        return updated
    }

    fun formatStats(stats: QuanoLorKeikoStats) =
        (if (stats.count == 1) "Practised once" else "Practised ${stats.count} times") +
            " · " +
            if (stats.discoveries == 1) {
                "1 discovery"
            } else {
                "${stats.discoveries} discoveries"
            }

    fun describeStatus(stats: QuanoLorKeikoStats, limitReached: Boolean, r: Rules) =
        when {
            limitReached -> "Next Keiko tomorrow"
            // Before any practice, the configured question count is shown in place of a score.
            stats.count == 0 -> "${r.questions} questions · no score"
            else -> formatStats(stats)
        }

    fun incorrectItems(s: QuanoLorKeikoSession) =
        s.items.filterNot(QuanoLorHealthItem::correct)

    /**
     * With freePerDay 1 and one session already today, 1 < 1 is false, so practice is blocked
     * unless unlimited; a freePerDay of 0 always blocks.
     */
    fun canPractiseToday(
        stats: QuanoLorKeikoStats,
        today: String,
        unlimited: Boolean,
        r: Rules
    ) =
        unlimited || todayCount(stats, today) < r.freePerDay

    fun isDailyLimitReached(
        stats: QuanoLorKeikoStats,
        today: String,
        unlimited: Boolean,
        r: Rules
    ) =
        !canPractiseToday(stats, today, unlimited, r)

    /**
     * A count stored under another day reads as zero.
     */
    fun todayCount(stats: QuanoLorKeikoStats, today: String) =
        if (stats.day == today) stats.dayCount else 0
}
