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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.TestServer

/** The J-CLUE tab, the daily questions and the issue quiz against the stand-in's quiz content. */
@RunWith(RobolectricTestRunner::class)
class QuanoLorScreensTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        TestServer.use()
    }

    @Test
    fun todaysQuestionsComeFromTheServerAndOfflineFromTheDiskCopy() {
        val online = runBlocking { QuanoLorRepository.loadDaily(app) }!!
        assertEquals(3, online.questions!!.size)
        assertTrue(online.date == QuanoLorRepository.getToday() || online.date == StatsCalculator.INSTANCE.formatEpochDay(
            StatsCalculator.INSTANCE.parseEpochDay(QuanoLorRepository.getToday())!! - 1))

        val offline = TestServer.unreachable { runBlocking { QuanoLorRepository.loadDaily(app) } }!!
        // Read again from the file, not the set held in memory.
        assertNotSame(online, offline)
        assertEquals(online.date, offline.date)
        assertEquals(online.questions!!.map { it.id }, offline.questions!!.map { it.id })
    }

    @Test
    fun aPaidIssueStopsAReaderWithoutAPlanAfterTheFirstQuestion() {
        val current = runBlocking { QuanoLorRepository.loadIssueIndex(app) }!!.currentIssue!!
        assertTrue(!current.isFree)
        val activity = Robolectric.buildActivity(QuanoLorQuizActivity::class.java,
            Intent(app, QuanoLorQuizActivity::class.java).putExtra("quanolor.issue", current.issue)).setup().get()
        val content = activity.window.decorView
        pumpUntil { content.descendants().any { it is QuanoLorQuestionView } }

        val question = content.descendants().filterIsInstance<QuanoLorQuestionView>().first()
        question.descendants().filterIsInstance<QuanoLorQuestionView.ChoiceRow>().first().performClick()

        assertEquals(1, QuanoLorRepository.getIssueProgress(activity, current.issue!!)!!.answers.size)
        assertNotNull(content.withText("Subscribe to continue"))
        assertNull(content.withText("Next question"))
    }

    @Test
    fun theJClueTabOfTheMainScreenShowsItsSections() {
        val (main, root) = openJClueTab()
        assertEquals(3, root.descendants().count { it is QuanoLorQuestionView })

        val texts = root.texts()
        // Mode row, daily questions, the current issue, the goshuin and past-issue strips, review, the reminder opt-in.
        for (text in listOf("Suburi", "Today's 3 questions", "Question 1 of 3", "Winter in Japan", "Goshuin book",
                "Past issues", "Review", "Remind me")) {
            assertTrue("$text in $texts", texts.any { text in it })
        }
        // The health-check and keiko cards are drawn views.
        assertTrue(root.descendants().any { it is QuanoLorView })
        assertTrue(root.descendants().any { it is KeikoCardView })

        // The English switch is stored and every question drops its English line.
        val english = QuanoLorRepository.getDaily()!!.questions!!.first().question!!.en!!
        assertTrue(root.withText(english)!!.isShown)
        root.withText("English")!!.performClick()
        assertFalse(QuanoLorRepository.getDisplay(main).english)
        assertFalse(root.withText(english)!!.isShown)
    }
}
