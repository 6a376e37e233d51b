/*
 * Robolectric tests of the J-CLUE tab for a reader without a plan, using the test server's
 * content. One test plays the free past issue twice, checking the score, stamp date, stamp
 * animation and review. The other runs a five-question keiko and checks the once-a-day limit. The
 * screens are driven through openJClueTab, follow, tap and choose, and pumpUntil waits for content
 * that loads asynchronously.
 */
package co.drasalix.gallara.ramen.features.quanolor

import app.quanolor.ui.QuanoLorQuestionView
import app.quanolor.ui.StampView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testsupport.TestServer
import testsupport.pumpUntil
import ui.formatDate

/** A new reader without a plan plays from the J-CLUE tab: a free past issue to its score and stamp, and keiko. */
@RunWith(RobolectricTestRunner::class)
class QuanoLorPlayTest {
    @Before
    fun server() {
        TestServer.use()
    }

    @Test
    fun aFreePastIssuePlaysToItsScoreEarnsItsStampOnceAndCanBeTriedAgain() {
        val (main, tab) = openJClueTab()
        tab.tap("Past issues")
        // follow returns the activity that main started.
        val issues = follow(main, QuanoLorIssuesActivity::class.java).get()
        // The tile label joins the season and the question count with a newline.
        pumpUntil { issues.window.decorView.withText("Autumn\n3 questions") != null }
        issues.window.decorView.tap("Autumn\n3 questions")
        val quiz = follow(issues, QuanoLorQuizActivity::class.java).get()
        val screen = quiz.window.decorView
        pumpUntil { screen.descendants().any { it is QuanoLorQuestionView } }
        // The index must hold exactly one past issue, or single fails.
        val issue = QuanoLorRepository.getIssueIndex()!!.pastIssues.single().issue!!

        // The first answer is wrong (B is right), the other two right.
        for ((key, next) in listOf("A" to "Next question", "C" to "Next question", "A" to "See your score")) {
            screen.choose(key)
            screen.tap(next)
        }
        // One wrong answer out of three gives 2 / 3.
        assertNotNull(screen.withText("2 / 3"))
        // The stamp time is stored with the issue's progress, and the screen shows it formatted.
        val stampAt = QuanoLorRepository.getIssueProgress(quiz, issue)!!.stampAt!!
        assertNotNull(screen.withText("Stamp collected · ${formatDate(stampAt)}"))
        // The stamp earned now lands with its animation.
        assertEquals(1.3f, screen.descendants().filterIsInstance<StampView>().single().scaleX)
        screen.tap("Review wrong answers")
        assertNotNull(screen.withText("What is momiji-gari?"))
        assertNotNull(screen.withText("Not quite"))

        screen.tap("Try again")
        // Try again restarts at question 1 and clears the earlier feedback.
        assertTrue(screen.texts().any { it.startsWith("Question 1 of 3") })
        assertNull(screen.withText("Not quite"))
        for ((key, next) in listOf("B" to "Next question", "C" to "Next question", "A" to "See your score")) {
            screen.choose(key)
            screen.tap(next)
        }
        assertNotNull(screen.withText("3 / 3"))
        // The best score moves up to the new 3 / 3.
        assertTrue(screen.texts().any { it.startsWith("Best score 3 / 3") })
        // The stamp stays the one first earned and is not stamped again.
        assertEquals(stampAt, QuanoLorRepository.getIssueProgress(quiz, issue)!!.stampAt)
        assertEquals(1f, screen.descendants().filterIsInstance<StampView>().single().scaleX)
    }

    @Test
    fun keikoAsksFiveQuestionsShowsTheDiscoveriesAndGivesAReaderWithoutAPlanOneADay() {
        val (main, tab) = openJClueTab()
        // The keiko card is a drawn view, so it is found by its content description.
        tab.descendants().first { it.contentDescription == "Keiko: Start · all fields" }.performClick()
        val keiko = follow(main, QuanoLorKeikoActivity::class.java).get()
        val screen = keiko.window.decorView
        pumpUntil { screen.withText("Question 1 of 5") != null }

        screen.tap("I don't know")
        assertNotNull(screen.withText("Not quite"))
        screen.tap("Next")
        for (n in 2..5) {
            assertNotNull(screen.withText("Question $n of 5"))
            // The answer is read from the live keiko session, so each of the next four is right.
            screen.choose(QuanoLorRepository.getKeikoSession()!!.current!!.answer!!)
            assertNotNull(screen.withText("Correct!"))
            screen.tap("Next")
        }
        assertNotNull(screen.withText("A good practice"))
        assertNotNull(screen.withText("Practised once · 1 discovery"))
        // The question not known is the discovery, folded until tapped.
        screen.tap("Tap to see the answer")
        assertNotNull(screen.withText("Discovery 1"))
        assertTrue(screen.descendants().any { it is QuanoLorQuestionView })

        // Today's free keiko is used: neither "One more" nor the tab's card starts another.
        screen.tap("One more")
        val done = ShadowDialog.getLatestDialog()
        assertNotNull(done.window!!.decorView.withText("Today's Keiko is done"))
        // Lets the first dialog settle before the tab's card is tapped.
        ShadowLooper.idleMainLooper()
        tab.descendants().first { it.contentDescription == "Keiko: Start · all fields" }.performClick()
        // No activity starts: the tab refuses a second keiko today.
        assertNull(shadowOf(main).nextStartedActivity)
        // A new dialog is shown rather than the old one reused.
        assertNotSame(done, ShadowDialog.getLatestDialog())
        assertNotNull(ShadowDialog.getLatestDialog().window!!.decorView.withText("Today's Keiko is done"))
    }
}
