/*
 * Runs QuanoLorHealthCheckActivity end to end under Robolectric against the test server. It taps
 * "Bow in", then answers each question as it appears, mostly with the first choice. It then checks
 * the stored result, the score text, the radar chart and the share intent.
 */
package co.drasalix.gallara.ramen.features.quanolor

import android.content.Intent
import android.net.Uri
import app.quanolor.ui.QuanoLorQuestionView
import app.quanolor.ui.RadarChartView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.TestServer
import testsupport.pumpUntil

/** The monthly health check against the stand-in's question pool, from "Bow in" to the shared result. */
@RunWith(RobolectricTestRunner::class)
class QuanoLorHealthCheckTest {
    @Before
    fun server() {
        // Routes the app's requests to the test server before the activity is built.
        TestServer.use()
    }

    @Test
    fun twentyQuestionsLeadToTheResultWhichSharesAsAnImage() {
        val activity = Robolectric.buildActivity(QuanoLorHealthCheckActivity::class.java).setup().get()
        val root = activity.window.decorView
        pumpUntil { root.withText("Bow in") != null }
        root.withText("Bow in")!!.performClick()
        assertTrue(root.texts().any { "Warm-up" in it })

        var asked = 0
        // Loops while a question view is shown; the cap of 30 keeps a screen that never finishes
        // from hanging the test, and the count assert then fails.
        while (root.descendants().any { it is QuanoLorQuestionView } && asked < 30) {
            // The counter must match the screen's numbering on every round.
            assertNotNull(root.withText("Question ${asked + 1} of 20"))
            // The first choice, and "I don't know" every fifth question.
            if (asked % 5 == 4) root.withText("I don't know")!!.performClick()
            else root.descendants().filterIsInstance<QuanoLorQuestionView.ChoiceRow>().first().performClick()
            asked++
        }
        assertEquals(20, asked)
        // Read back from the repository, so the finished check must have been stored.
        val result = QuanoLorRepository.findHealthCheck(activity)!!
        assertEquals(20, result.answers.size)
        assertNotNull(root.withText("${result.score} / 100"))
        assertTrue(root.descendants().any { it is RadarChartView })

        root.withText("Share your result")!!.performClick()
        // The share goes through a chooser, so the real send intent is the chooser's EXTRA_INTENT.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/png", send.type)
        // The image is passed as a content URI under the app's share authority.
        assertEquals("co.drasalix.hiragana.quanolor.share", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
    }
}
