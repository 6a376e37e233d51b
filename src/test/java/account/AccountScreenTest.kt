package account

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.auth.AuthViewModel
import app.core.UserPreferences
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.drasalix.gallara.ramen.model.RamenRepository
import com.example.reader.R
import com.gallara.dynamicfeature.account.editprofile.EditProfileActivity
import com.gallara.dynamicfeature.account.onboarding.OnboardingActivity
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testsupport.TestServer

/** The Account tab for a reader who just signed up, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AccountScreenTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() {
        TestServer.use()
        UserPreferences.instance.reset()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun settle() {
        val end = System.currentTimeMillis() + 1_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        UserPreferences.instance.reset()
    }

    private fun pumpUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }

    private fun signUp(name: String) {
        val vm = AuthViewModel(app, PurchaseRepository.getInstance(app), RamenRepository.getInstance())
        var mailed = false
        vm.networkError.observeForever { mailed = true }
        vm.recoverUsername(name, "$name@example.com")
        pumpUntil { mailed }
        var signedIn = false
        vm.signedIn.observeForever { signedIn = true }
        vm.completeRegistration(TestServer.server.lastMailTo("$name@example.com").token(), "some-password")
        pumpUntil { signedIn }
    }

    @Test
    fun showsTheReaderAndItsSetupAndItsRowsOpenTheirScreens() {
        val name = "reader${System.nanoTime() % 1_000_000}"
        signUp(name)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, AccountFragment()).commitNow()
        fun text(id: Int) = host.findViewById<TextView>(id).text.toString()
        pumpUntil { text(R.id.account_name).isNotEmpty() && text(R.id.account_plan_name).isNotEmpty() }

        assertEquals(name, text(R.id.account_name)) // the display name, which sign-up sets to the user name
        assertEquals("$name@example.com", text(R.id.account_email))
        assertEquals("No plan", text(R.id.account_plan_name))
        assertEquals("1/2", text(R.id.account_setup_progress)) // the display name is set, the photo is not
        assertEquals("Version 8.25.14", text(R.id.account_version))

        host.findViewById<View>(R.id.account_profile_row).performClick()
        assertEquals(EditProfileActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        host.findViewById<View>(R.id.account_help_row).performClick()
        val changePassword = shadowOf(host).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, changePassword.component?.className)
        assertEquals(6, changePassword.getIntExtra("type", 0))

        host.findViewById<View>(R.id.account_logout_row).performClick()
        assertEquals(OnboardingActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        assertTrue(UserPreferences.instance.authToken.isEmpty())
        assertEquals(-1, UserPreferences.instance.userProfile.id)
    }
}
