/*
 * Drives the display-name screen and the profile screen's name field against the test server with
 * a freshly signed-in reader. The tests check that a name outside 1 to 30 characters is refused
 * with a toast and that a valid one is saved. Preferences are reset before and after each test,
 * and pending deferred actions run so that the next test starts without a cached profile.
 */
package com.gallara.dynamicfeature.account.editprofile

import android.app.Application
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import app.core.DeferredActions
import app.core.UserPreferences
import app.result.ProgressEvents
import co.drasalix.gallara.ramen.model.ProfileRepository
import com.example.reader.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.TestServer
import testsupport.pumpFor
import testsupport.pumpUntil
import testsupport.signUpInTheApp

/** The display-name screen and the profile screen's name field, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class EditDisplayNameTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() {
        TestServer.use()
        UserPreferences.instance.reset()
    }

    @After
    fun settle() {
        // Lets work still running from the test finish before the stored state is cleared under
        // it.
        pumpFor(1_000)
        UserPreferences.instance.reset()
        DeferredActions.instance.runAll() // as a logout does: the next reader's profile is not the cached one
    }

    /** A reader signed up and confirmed through the app's view model, and signed in. */
    private fun signIn(name: String) = signUpInTheApp(name)

    @Test
    fun aNameTheServerRefusesIsShownAndAGoodOneClosesTheScreen() {
        // The name is built from the nanosecond clock, so each test signs up under a name it is
        // unlikely to share with another reader.
        signIn("reader${System.nanoTime() % 1_000_000}")
        val screen = Robolectric.buildActivity(EditDisplayNameActivity::class.java).setup().get()
        val field = screen.findViewById<View>(R.id.text_input_view).findViewById<EditText>(R.id.textInputEditText)
        val toast = screen.findViewById<TextView>(R.id.bottom_toast_view)

        // Thirty-one characters is one over the limit, so the screen stays open and the refusal
        // shows in the bottom toast.
        field.setText("x".repeat(31))
        screen.findViewById<View>(R.id.edit_display_name_save).performClick()
        pumpUntil { toast.text.isNotEmpty() }
        assertEquals("A display name has 1 to 30 characters.", toast.text.toString())
        assertTrue(!screen.isFinishing)

        field.setText("Hana")
        screen.findViewById<View>(R.id.edit_display_name_save).performClick()
        pumpUntil { screen.isFinishing }
    }

    @Test
    fun theNameFieldOfTheProfileScreenSavesOnDoneAndShowsARefusal() {
        val name = "reader${System.nanoTime() % 1_000_000}"
        signIn(name)
        val screen = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        val field = screen.findViewById<View>(R.id.text_input_view).findViewById<EditText>(R.id.textInputEditText)
        val toast = screen.findViewById<TextView>(R.id.bottom_toast_view)
        // The profile loads asynchronously. Waiting for the stored name to appear keeps that load
        // from overwriting the text typed below.
        pumpUntil { field.text.toString() == name }

        field.setText("")
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        pumpUntil { toast.text.isNotEmpty() }
        assertEquals("A display name has 1 to 30 characters.", toast.text.toString())

        field.setText("Hana")
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // The saved name is confirmed by reading the profile back through a new ProfileRepository,
        // not from the screen.
        pumpUntil { runBlocking { (ProfileRepository().getProfile() as ProgressEvents.Success).value.name } == "Hana" }
    }
}
