/*
 * Checks three rule sets against fixed calendar days: how the review scheduler spaces a question,
 * the streak and week view worked out from a set of practised days, and the daily practice limit
 * with and without a plan. Each test builds its own state, so none depends on another.
 */
package co.drasalix.gallara.ramen.features.quanolor

import app.quanolor.ui.ReviewScheduler
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorChoice
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorHealthItem
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorKeikoStats
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorQuestion
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorReviewItem
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ReviewAndPracticeRulesTest {
    private val q = QuanoLorQuestion(
        id = "q1", field = "culture", difficulty = 2, answer = "A", question = QuanoLorText(en = "?"),
        choices = listOf("A", "B", "C").map { QuanoLorChoice(key = it, en = it) },
    )

    @Test
    fun aReviewItemComesBackAfterOneThenThreeThenSevenDaysAndIsThenLearned() {
        // The scheduler keeps no items itself: it reads and changes this map, keyed by question
        // id, so the test can check due dates and steps directly.
        val review = LinkedHashMap<String, QuanoLorReviewItem>()
        val scheduler = ReviewScheduler.INSTANCE
        scheduler.addQuestion(review, q, "2024-05-30", 1L)
        assertEquals("2024-05-31", review["q1"]!!.due)
        assertEquals(0, scheduler.countDue(review, "2024-05-30"))
        assertEquals(listOf(q), scheduler.getDueItems(review, "2024-05-31", 10).map { it.question })

        // Each review moves the item one step. Added on day 0, it is due on day 1. Reviewed then,
        // it is due 3 days later (day 4), and after that 7 days later (day 11). markReviewed
        // returns true only on the last step, when it drops the item from the map.
        assertFalse(scheduler.markReviewed(review, "q1", "2024-05-31"))
        assertEquals("2024-06-03", review["q1"]!!.due)
        assertFalse(scheduler.markReviewed(review, "q1", "2024-06-03"))
        assertEquals("2024-06-10", review["q1"]!!.due)
        assertTrue(scheduler.markReviewed(review, "q1", "2024-06-10"))
        assertTrue(review.isEmpty())

        // A wrong answer puts it back to tomorrow at the first step.
        scheduler.addQuestion(review, q, "2024-06-10", 2L)
        scheduler.markReviewed(review, "q1", "2024-06-11")
        // Adding a question already in the map replaces its entry. The item reviewed once just
        // above sits at step 1, and adding it again resets it to step 0, due the next day.
        scheduler.addQuestion(review, q, "2024-06-11", 3L)
        assertEquals("2024-06-12", review["q1"]!!.due)
        assertEquals(0, review["q1"]!!.step)
    }

    @Test
    fun theStreakForgivesOneMissedDayAWeekAndAnUnfinishedToday() {
        val stats = StatsCalculator.INSTANCE
        // Mon 2024-05-13 .. Sun 2024-05-19 and Mon 2024-05-20: Wednesday 15th missed, today (21st) not done yet.
        val done = linkedSetOf("2024-05-13", "2024-05-14", "2024-05-16", "2024-05-17", "2024-05-18", "2024-05-19", "2024-05-20")
        assertEquals(7, stats.getStreak(done, "2024-05-21"))
        // A second missed day in the same week ends the walk there.
        done.remove("2024-05-17")
        // The walk goes back from Monday. Monday, Sunday and Saturday count. The missed Friday is
        // forgiven as the week's first miss. Thursday counts. The missed Wednesday is the second
        // miss, so the walk stops at 4.
        assertEquals(4, stats.getStreak(done, "2024-05-21"))

        val week = stats.getWeek(done, "2024-05-21")
        // Weeks start on Monday, so Tuesday is index 1. Only Monday is done, and today's
        // unfinished Tuesday shows as not done.
        assertEquals(1, week.todayIndex)
        assertEquals(listOf(true, false, false, false, false, false, false), week.done)
    }

    @Test
    fun aReaderWithoutAPlanGetsOneKeikoADayAndAPlanHasNoLimit() {
        val rules = DiscoveryRules.toRules(null)
        val item = QuanoLorHealthItem(q, "B", false, false)
        var stats = QuanoLorKeikoStats()
        assertTrue(DiscoveryRules.canPractiseToday(stats, "2024-05-21", false, rules))

        // The first answer of a session counts the session; the later ones only add discoveries.
        stats = DiscoveryRules.recordResult(stats, item, 1, "2024-05-21")
        stats = DiscoveryRules.recordResult(stats, item, 2, "2024-05-21")
        assertEquals(QuanoLorKeikoStats(count = 1, discoveries = 2, day = "2024-05-21", dayCount = 1), stats)
        // The boolean is whether the reader has a plan. Without one, a single counted session uses
        // up the day; with one, or on the next day, practice is allowed again.
        assertTrue(DiscoveryRules.isDailyLimitReached(stats, "2024-05-21", false, rules))
        assertTrue(DiscoveryRules.canPractiseToday(stats, "2024-05-21", true, rules))
        assertTrue(DiscoveryRules.canPractiseToday(stats, "2024-05-22", false, rules))
    }
}
