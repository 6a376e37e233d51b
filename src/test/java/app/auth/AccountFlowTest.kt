package app.auth

import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LiveData
import app.core.AuthHelper
import app.core.UserPreferences
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.drasalix.gallara.ramen.model.RamenRepository
import com.example.reader.R
import com.gallara.dynamicfeature.account.editprofile.EditDisplayNameActivity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import testsupport.TestServer

/** Account jobs against the stand-in server: an unconfirmed log-in, forgot password, the display name. */
@RunWith(RobolectricTestRunner::class)
class AccountFlowTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() {
        TestServer.use()
        UserPreferences.instance.reset()
    }

    /**
     * A signed-in session refreshes purchases and plans in the background; their LiveData posts are let
     * through before the next test (a post dropped with the looper would block that LiveData's later posts).
     */
    @After
    fun settle() {
        val end = System.currentTimeMillis() + 1_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        UserPreferences.instance.reset()
    }

    private fun viewModel() = AuthViewModel(app, PurchaseRepository.getInstance(app), RamenRepository.getInstance())

    /** How many times the event has fired since this call. */
    private fun LiveData<*>.fired(): () -> Int {
        var count = 0
        observeForever { count++ }
        return { count }
    }

    private fun pumpUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }

    private var users = 0

    /** Signs a new reader up and sets the first password from the mailed link; returns the user name. */
    private fun newReader(password: String): String {
        val name = "reader${System.nanoTime() % 1_000_000}_${users++}"
        val vm = viewModel()
        val mailSent = vm.networkError.fired()
        vm.recoverUsername(name, "$name@example.com")
        pumpUntil { mailSent() == 1 }
        val link = TestServer.server.lastMailTo("$name@example.com")
        assertTrue(link.link().startsWith("https://links.example/set-password/"))

        val signedIn = vm.signedIn.fired()
        vm.completeRegistration(link.token(), password)
        pumpUntil { signedIn() == 1 }
        return name
    }

    @Test
    fun logInBeforeConfirmingLeadsToConfirmEmail() {
        val name = "unconfirmed${System.nanoTime() % 1_000_000}"
        val signUp = viewModel()
        val mailSent = signUp.networkError.fired()
        signUp.recoverUsername(name, "$name@example.com")
        pumpUntil { mailSent() == 1 }

        val vm = viewModel()
        val confirmEmail = vm.networkError.fired()
        vm.logIn(name, "any-password")
        pumpUntil { confirmEmail() == 1 }
        assertTrue(!AuthHelper.isLoggedIn())
    }

    @Test
    fun forgotPasswordMailsTheResetLink() {
        val name = newReader("old-password")
        UserPreferences.instance.reset()
        val vm = viewModel()
        val mailSent = vm.networkError.fired()
        vm.requestPasswordReset(name)
        pumpUntil { mailSent() == 1 }
        val link = TestServer.server.lastMailTo("$name@example.com")
        assertTrue(link.link().startsWith("https://links.example/reset-password/"))

        val done = vm.passwordResetDone.fired()
        vm.resetPassword(link.token(), "new-password", "new-password")
        pumpUntil { done() == 1 }
        val signedIn = vm.signedIn.fired()
        vm.logIn(name, "new-password")
        pumpUntil { signedIn() == 1 }
    }

    @Test
    fun aDisplayNameTheServerRefusesIsShownAndAGoodOneClosesTheScreen() {
        newReader("some-password")
        val screen = Robolectric.buildActivity(EditDisplayNameActivity::class.java).setup().get()
        val field = screen.findViewById<View>(R.id.text_input_view).findViewById<EditText>(R.id.textInputEditText)
        val toast = screen.findViewById<TextView>(R.id.bottom_toast_view)

        field.setText("x".repeat(31))
        screen.findViewById<View>(R.id.edit_display_name_save).performClick()
        pumpUntil { toast.text.isNotEmpty() }
        assertEquals("A display name has 1 to 30 characters.", toast.text.toString())
        assertTrue(!screen.isFinishing)

        field.setText("Hana")
        screen.findViewById<View>(R.id.edit_display_name_save).performClick()
        pumpUntil { screen.isFinishing }
    }
}
