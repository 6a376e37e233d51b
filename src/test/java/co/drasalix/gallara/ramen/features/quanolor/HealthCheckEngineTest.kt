/*
 * Unit tests for QuanoLorEngine's adaptive health check. They check that a session's target
 * difficulty follows right and wrong answers, and that a strong enough run switches to a hidden
 * dan set. They also check that buildResult grades dan from this month and earlier months or else
 * falls back to a kyu table. Every synthetic question has answer "A", so sending "A" or "B" makes
 * an answer right or wrong. Seeded Random instances make the question picks repeat, and each step
 * calls nextQuestion then recordAnswer.
 */
package co.drasalix.gallara.ramen.features.quanolor

import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorChoice
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorGradeRule
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorHealthResult
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorHealthScale
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorHealthSession
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorQuestion
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorText
import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class HealthCheckEngineTest {
    /**
     * Default rules, used wherever a test does not pass scaled ones.
     */
    private val rules = QuanoLorEngine.defaultRules

    private fun question(id: String, field: String, difficulty: Int) = QuanoLorQuestion(
        id = id, field = field, difficulty = difficulty, answer = "A",
        question = QuanoLorText(en = "Q $id"),
        choices = listOf("A", "B", "C").map { QuanoLorChoice(key = it, en = it) },
    )

    /**
     * Four questions for each field and each difficulty from 1 to 5, with ids of the form
     * field-difficulty-number.
     */
    private val pool = rules.fields.flatMap { f -> (1..5).flatMap { d -> (1..4).map { n -> question("$f-$d-$n", f, d) } } }
    /**
     * Six difficulty-5 culture questions, the set drawn from in dan mode.
     */
    private val danPool = (1..6).map { question("dan-$it", "culture", 5) }

    /** Answers the next [count] questions, right or wrong, and returns the difficulty asked each time. */
    private fun answer(s: QuanoLorHealthSession, count: Int, right: Boolean, random: Random, rules: QuanoLorEngine.Rules = this.rules): List<Int> =
        (1..count).map {
            // The !! fails the test if the engine offers no question before count is reached.
            val q = QuanoLorEngine.nextQuestion(s, pool, danPool, emptySet(), rules, random)!!
            QuanoLorEngine.recordAnswer(s, if (right) "A" else "B", rules)
            q.difficulty!!
        }

    @Test
    fun theDifficultyFollowsTheAnswersWithinOneToFive() {
        val random = Random(7)
        val s = QuanoLorEngine.newSession("2024-05", 0L, rules, random)
        // Each right answer raises the next difficulty by one, from 2 here, and it holds at 5.
        assertEquals(listOf(2, 3, 4, 5, 5), answer(s, 5, true, random))
        assertEquals(5, s.target)
        // Wrong answers then step down from 5 and hold at 1.
        assertEquals(listOf(5, 4, 3, 2, 1, 1), answer(s, 6, false, random))
        assertEquals(1, s.target)
    }

    @Test
    fun aStrongRunEarnsTheHiddenDanSetAndItsDan() {
        val random = Random(3)
        val s = QuanoLorEngine.newSession("2024-05", 0L, rules, random)
        // rules.adaptive right answers in a row; the next nextQuestion call is where dan mode is
        // decided.
        answer(s, rules.adaptive, true, random)
        val next = QuanoLorEngine.nextQuestion(s, pool, danPool, emptySet(), rules, random)!!
        assertTrue(s.danMode)
        assertTrue(next.id!!.startsWith("dan-"))
        QuanoLorEngine.recordAnswer(s, "A", rules)
        // Completes the dan set, after which nextQuestion returns null and the session ends.
        answer(s, rules.danQuestions - 1, true, random)
        assertEquals(null, QuanoLorEngine.nextQuestion(s, pool, danPool, emptySet(), rules, random))

        val first = QuanoLorEngine.buildResult(s, emptyList(), 1L, rules)
        // A full set with no earlier months gives dan 3 and kyu 1.
        assertEquals(3, first.dan)
        assertEquals(1, first.kyu)
        // A full dan set last month as well makes a two-month streak: dan 4.
        val lastMonth = QuanoLorHealthResult(month = "2024-04", danCorrect = rules.danQuestions)
        assertEquals(4, QuanoLorEngine.buildResult(s, listOf(lastMonth), 1L, rules).dan)
    }

    @Test
    fun aScaleWithASmallerDanSetStillRewardsAFullOne() {
        // 20 questions and 16 adaptive leave four dan questions; the scale counts three as a full set.
        val scaled = QuanoLorEngine.toRules(QuanoLorHealthScale(danQuestions = 3))
        val random = Random(3)
        val s = QuanoLorEngine.newSession("2024-05", 0L, scaled, random)
        // Answers every question right, adaptive ones then dan ones, passing the scaled rules
        // throughout.
        answer(s, scaled.questions, true, random, scaled)
        val lastMonth = QuanoLorHealthResult(month = "2024-04", danCorrect = 3)
        assertEquals(4, QuanoLorEngine.buildResult(s, listOf(lastMonth), 1L, scaled).dan)
        // A scale that leaves two dan questions and names no set size gets a set that fits them.
        assertEquals(2, QuanoLorEngine.toRules(QuanoLorHealthScale(adaptive = 18)).danQuestions)
    }

    @Test
    fun aWeakerRunStaysAdaptiveAndIsGradedByTheKyuTable() {
        val random = Random(5)
        val s = QuanoLorEngine.newSession("2024-05", 0L, rules, random)
        // Alternating right and wrong breaks the all-correct run, so dan mode never starts.
        repeat(8) { answer(s, 1, true, random); answer(s, 1, false, random) }
        // Called only so the engine makes its dan-mode decision before the assert.
        QuanoLorEngine.nextQuestion(s, pool, danPool, emptySet(), rules, random)
        assertFalse(s.danMode)

        val result = QuanoLorEngine.buildResult(s, emptyList(), 1L, rules)
        assertEquals(0, result.dan)
        assertEquals(QuanoLorEngine.kyuLevelFor(result.score, rules), result.kyu)
        // A scale from the server replaces the grade table.
        val scale = QuanoLorEngine.toRules(QuanoLorHealthScale(grades = listOf(QuanoLorGradeRule(0, 9), QuanoLorGradeRule(30, 4))))
        // With thresholds 0 for kyu 9 and 30 for kyu 4, a score of 30 reaches the higher
        // threshold; 29 stays at kyu 9.
        assertEquals(4, QuanoLorEngine.kyuLevelFor(30, scale))
        assertEquals(9, QuanoLorEngine.kyuLevelFor(29, scale))
    }
}
