/*
 * Robolectric tests of the J-CLUE screens against the test server's quiz content. They cover the
 * daily set online and from disk, the paywall after one question of a paid issue, the tab's
 * sections and English switch, daily answers with review the next day, and the goshuin book. One
 * test changes the default time zone to move the reader's calendar day. restoreZone puts back the
 * zone captured when the class was built, so later tests see the original. Screens are driven
 * through openJClueTab, follow, tap and choose, with pumpUntil or an idled main looper before each
 * check.
 */
package co.drasalix.gallara.ramen.features.quanolor

import android.app.Application
import android.content.Intent
import app.quanolor.ui.QuanoLorQuestionView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testsupport.TestServer
import testsupport.pumpUntil
import java.util.TimeZone
import ui.formatDate

/** The J-CLUE tab, the daily questions with review, the issue quiz and the goshuin book against the stand-in's quiz content. */
@RunWith(RobolectricTestRunner::class)
class QuanoLorScreensTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Captured at construction, before any test changes the default zone.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun server() {
        TestServer.use()
    }

    @After
    fun restoreZone() {
        TimeZone.setDefault(zone)
    }

    @Test
    fun todaysQuestionsComeFromTheServerAndOfflineFromTheDiskCopy() {
        // runBlocking waits on the test thread for the suspend load.
        val online = runBlocking { QuanoLorRepository.loadDaily(app) }!!
        assertEquals(3, online.questions!!.size)
        // The set may be dated today or the day before; the day before is found by turning today
        // into an epoch day, subtracting one and formatting it back.
        assertTrue(online.date == QuanoLorRepository.getToday() || online.date == StatsCalculator.INSTANCE.formatEpochDay(
            StatsCalculator.INSTANCE.parseEpochDay(QuanoLorRepository.getToday())!! - 1))

        // unreachable makes the server fail inside the block, so this load has to come from the
        // copy the online load left on disk.
        val offline = TestServer.unreachable { runBlocking { QuanoLorRepository.loadDaily(app) } }!!
        // Read again from the file, not the set held in memory.
        assertNotSame(online, offline)
        // The disk copy keeps the date and the order of the question ids.
        assertEquals(online.date, offline.date)
        assertEquals(online.questions!!.map { it.id }, offline.questions!!.map { it.id })
    }

    @Test
    fun aPaidIssueStopsAReaderWithoutAPlanAfterTheFirstQuestion() {
        // In this content the current issue of the index is a paid one.
        val current = runBlocking { QuanoLorRepository.loadIssueIndex(app) }!!.currentIssue!!
        assertTrue(!current.isFree)
        val activity = Robolectric.buildActivity(QuanoLorQuizActivity::class.java,
            Intent(app, QuanoLorQuizActivity::class.java).putExtra("quanolor.issue", current.issue)).setup().get()
        val content = activity.window.decorView
        pumpUntil { content.descendants().any { it is QuanoLorQuestionView } }

        val question = content.descendants().filterIsInstance<QuanoLorQuestionView>().first()
        // Answers the first question with its first choice, whether right or wrong.
        question.descendants().filterIsInstance<QuanoLorQuestionView.ChoiceRow>().first().performClick()

        // That one answer is saved before the paywall shows.
        assertEquals(1, QuanoLorRepository.getIssueProgress(activity, current.issue!!)!!.answers.size)
        assertNotNull(content.withText("Subscribe to continue"))
        // There is no way on to question 2.
        assertNull(content.withText("Next question"))
    }

    @Test
    fun theJClueTabOfTheMainScreenShowsItsSections() {
        val (main, root) = openJClueTab()
        // The tab shows the three daily questions inline.
        assertEquals(3, root.descendants().count { it is QuanoLorQuestionView })

        val texts = root.texts()
        // Mode row, daily questions, the current issue, the goshuin and past-issue strips, review, the reminder opt-in.
        for (text in listOf("Suburi", "Today's 3 questions", "Question 1 of 3", "Winter in Japan", "Goshuin book",
                "Past issues", "Review", "Remind me")) {
            // The message lists every text found, to show what was missing.
            assertTrue("$text in $texts", texts.any { text in it })
        }
        // The health-check and keiko cards are drawn views.
        assertTrue(root.descendants().any { it is QuanoLorView })
        assertTrue(root.descendants().any { it is KeikoCardView })

        // The English switch is stored and every question drops its English line.
        val english = QuanoLorRepository.getDaily()!!.questions!!.first().question!!.en!!
        // The first daily question's English line is visible before the switch.
        assertTrue(root.withText(english)!!.isShown)
        root.withText("English")!!.performClick()
        // One tap turns the stored English setting off.
        assertFalse(QuanoLorRepository.getDisplay(main).english)
        assertFalse(root.withText(english)!!.isShown)
    }

    @Test
    fun todaysAnswersShowTheirExplanationsAndTheStreakAndAWrongOneComesBackForReviewTheNextDay() {
        // Today the reader is where the day starts last; "tomorrow" (26 hours on) where it starts first.
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"))
        val (_, tab) = openJClueTab()
        // A fresh state starts with no streak.
        assertNotNull(tab.withText("0-day streak"))
        val daily = QuanoLorRepository.getDaily()!!.questions!!
        daily.forEachIndexed { i, q ->
            // The first answer is wrong, the others right.
            val key = if (i == 0) q.choices!!.first { it.key != q.answer }.key!! else q.answer!!
            tab.descendants().filterIsInstance<QuanoLorQuestionView>().elementAt(i).choose(key)
            // Idles so the answer's screen update runs before the next question view is looked up.
            ShadowLooper.idleMainLooper()
        }
        // One answer each: the right choice on the missed question changes nothing now.
        tab.descendants().filterIsInstance<QuanoLorQuestionView>().first().choose(daily[0].answer!!)
        ShadowLooper.idleMainLooper()
        // Feedback comes in question order; the first stays wrong despite the later right tap.
        assertEquals(listOf("Not quite", "Correct!", "Correct!"), tab.texts().filter { it == "Not quite" || it == "Correct!" })
        assertTrue(daily.all { tab.withText(it.explanation!!.en!!)!!.isShown })
        assertNotNull(tab.withText("1-day streak"))
        // One day in the streak row is marked done, found by content descriptions ending in "
        // done".
        assertEquals(1, tab.descendants().count { it.contentDescription?.endsWith(" done") == true })
        // The missed question is not due yet on the day it was missed.
        assertTrue(tab.texts().any { it.startsWith("Nothing due today") })

        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"))
        // Reopens the tab under the new zone so the screens read the new date.
        val (main, nextDay) = openJClueTab()
        val due = QuanoLorRepository.getDueReview(main).map { it.question!! }
        // The missed daily question is among the items due.
        assertTrue(due.any { it.id == daily[0].id })
        nextDay.tap("Start review")
        val screen = follow(main, QuanoLorQuizActivity::class.java).get().window.decorView
        due.forEachIndexed { i, q ->
            assertTrue(screen.texts().any { it.startsWith("Review ${i + 1} of ${due.size}") })
            assertNotNull(screen.withText(q.question!!.en!!))
            screen.choose(q.answer!!)
            // The last review item's button reads "See result"; the others read "Next question".
            screen.tap(if (i + 1 == due.size) "See result" else "Next question")
        }
        assertNotNull(screen.withText("${due.size} / ${due.size}"))
        // Each right answer moved its item on (three days), so nothing is due now.
        assertEquals(0, QuanoLorRepository.countDueReview(main))
    }

    @Test
    fun theGoshuinBookCollectsAPlayedIssuesStampShowsItsDetailsAndPlaysItAgain() {
        val (main, tab) = openJClueTab()
        val autumn = QuanoLorRepository.getIssueIndex()!!.pastIssues.single()
        val winter = QuanoLorRepository.getIssueIndex()!!.currentIssue!!
        tab.tap("Goshuin book")
        val goshuin = follow(main, QuanoLorGoshuinActivity::class.java)
        val book = goshuin.get().window.decorView
        // Both issues are listed, with none stamped yet.
        pumpUntil { book.withText("0 of 2 stamps") != null }
        // A reader without a plan is asked to subscribe for the paid issue; the free one opens its quiz.
        book.tap(QuanoLorScoring.INSTANCE.formatShortIssueDate(winter.issue))
        assertNotNull(ShadowDialog.getLatestDialog().window!!.decorView.withText("Subscribe to unlock"))
        book.tap(QuanoLorScoring.INSTANCE.formatShortIssueDate(autumn.issue))
        val quiz = follow(goshuin.get(), QuanoLorQuizActivity::class.java).get().window.decorView
        pumpUntil { quiz.descendants().any { it is QuanoLorQuestionView } }
        // With the answers B, C, A that the play test shows for this issue, this run misses the
        // second question and scores 2 / 3, the best score checked below.
        for ((key, next) in listOf("B" to "Next question", "A" to "Next question", "A" to "See your score")) {
            quiz.choose(key)
            quiz.tap(next)
        }
        quiz.tap("Back")

        // The book is paused and resumed before its count is checked; the assert relies on the
        // resume showing the new stamp.
        goshuin.pause().resume()
        assertNotNull(book.withText("1 of 2 stamps"))
        val stampAt = QuanoLorRepository.getIssueProgress(main, autumn.issue!!)!!.stampAt!!
        // A collected stamp's tile is labelled by its formatted stamp date.
        book.tap(formatDate(stampAt))
        val details = ShadowDialog.getLatestDialog().window!!.decorView
        for (text in listOf(QuanoLorScoring.INSTANCE.formatIssueTitle(autumn.issue),
                "Autumn", "紅葉", "momiji", "Collected on ${formatDate(stampAt)}  ·  Best score 2/3")) {
            assertNotNull(text, details.withText(text))
        }

        // "Play again" starts the quiz afresh; the stamp stays collected.
        details.tap("Play again")
        val again = follow(goshuin.get(), QuanoLorQuizActivity::class.java).get().window.decorView
        pumpUntil { again.descendants().any { it is QuanoLorQuestionView } }
        assertTrue(again.texts().any { it.startsWith("Question 1 of 3") })
        assertNull(again.withText("Correct!"))
        // Playing again leaves the stamp time as it was.
        assertEquals(stampAt, QuanoLorRepository.getIssueProgress(main, autumn.issue!!)!!.stampAt)

        // The past issues list shows the free issue with its best score, kept by the new try.
        tab.tap("Past issues")
        val issues = follow(main, QuanoLorIssuesActivity::class.java).get().window.decorView
        pumpUntil { issues.withText("Autumn\n3 questions") != null }
        // The list keeps the best score of 2/3, even though the replay was only just started.
        assertTrue(listOf(QuanoLorScoring.INSTANCE.formatIssueTitle(autumn.issue), "Best score: 2/3", "Free").all { issues.withText(it) != null })
    }
}
