/*
 * Walks the onboarding activity through sign-up, log-in, password reset and change, forced logout,
 * the device limit and forced update, all against the test server. It drives views by id and reads
 * the current screen from the navigation host. Mailed links come from the server's mailbox and are
 * turned into a started activity through DeepLink, which open() then launches. Every activity
 * built is recorded in opened and torn down after the test; then preferences are reset and
 * deferred actions run.
 */
package com.gallara.dynamicfeature.account.onboarding

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.auth.AuthViewModel
import app.core.DeepLink
import app.core.NavigationExt
import app.core.DeferredActions
import app.core.UserPreferences
import co.drasalix.gallara.ramen.InAppBrowserActivity
import co.drasalix.gallara.ramen.MainActivity
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.drasalix.gallara.ramen.model.RamenRepository
import com.example.reader.R
import com.gallara.dynamicfeature.account.editprofile.EditDisplayNameActivity
import com.gallara.dynamicfeature.account.onboarding.view.CreateAccountFragment
import com.gallara.dynamicfeature.account.onboarding.view.ForgotPasswordFragment
import com.gallara.dynamicfeature.account.onboarding.view.LoginFragment
import com.gallara.dynamicfeature.account.onboarding.view.ResetPasswordWithLoginFragment
import com.gallara.dynamicfeature.account.onboarding.view.SendConfirmEmailFragment
import com.gallara.dynamicfeature.account.onboarding.view.SetPasswordFragment
import com.squareup.picasso.PicassoProvider
import java.time.Duration
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import viewutil.ViewExtensionsKt.findMessageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testsupport.TestServer
import testsupport.pumpFor
import testsupport.pumpUntil
import testsupport.signUpInTheApp

/** The onboarding screens as a reader goes through them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class OnboardingScreensTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() {
        TestServer.use()
        UserPreferences.instance.reset()
        // Robolectric creates no content provider by itself; Picasso gets the app's context from this one.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /** Screens this test opened; they are closed after it, so none is left listening to the shared state. */
    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun settle() {
        // Pumps for a second first, so requests still in flight end before the screens are
        // destroyed.
        pumpFor(1_000)
        // Each recorded controller is paused, stopped and destroyed. runCatching keeps a
        // controller that fails at teardown from stopping the rest or hiding the test's result.
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        UserPreferences.instance.reset()
        DeferredActions.instance.runAll() // as a logout does: no profile stays cached for the next reader
    }

    /**
     * Builds and sets up the activity, records its controller for teardown, and idles the main
     * looper so the first navigation has happened before the caller looks at it.
     */
    private fun open(intent: Intent = Intent(app, OnboardingActivity::class.java)): OnboardingActivity =
        Robolectric.buildActivity(OnboardingActivity::class.java, intent).also { opened += it }.setup().get()
            .also { ShadowLooper.idleMainLooper() }

    /**
     * The screen shown is the navigation host's primary fragment. The result is null if the host
     * is not found.
     */
    private fun OnboardingActivity.screen(): Fragment? =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.primaryNavigationFragment

    /**
     * Each input id names a container, and the EditText inside it with id textInputEditText is the
     * one that takes the text.
     */
    private fun Activity.type(input: Int, text: String) =
        findViewById<View>(input).findViewById<EditText>(R.id.textInputEditText).setText(text)

    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Peeks without taking the intent off the queue, so it can be polled inside pumpUntil and
     * checked again afterwards.
     */
    private fun Activity.startedMain() = shadowOf(this).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name

    /**
     * Uses the last six digits of the nanosecond clock, so names rarely repeat across tests.
     */
    private fun name() = "reader${System.nanoTime() % 1_000_000}"

    @Test
    fun signUpThenSetThePasswordFromTheMailedLink() {
        val name = name()
        val onboarding = open()
        onboarding.findViewById<View>(R.id.onboarding_sign_up).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(onboarding.screen() is CreateAccountFragment)
        onboarding.type(R.id.user_name_input, name)
        onboarding.type(R.id.email_input, "$name@example.com")
        assertTrue(onboarding.shown(R.id.send_btn) && onboarding.shown(R.id.terms_and_privacy))
        // Tapping the first clickable span in the legal text must start InAppBrowserActivity. That
        // intent is taken off the queue, so later checks see only new starts.
        val legal = onboarding.findViewById<TextView>(R.id.terms_and_privacy)
        (legal.text as Spanned).getSpans(0, legal.length(), ClickableSpan::class.java).first().onClick(legal)
        assertEquals(InAppBrowserActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component?.className)
        onboarding.findViewById<View>(R.id.send_btn).performClick()
        pumpUntil { onboarding.screen() is SendConfirmEmailFragment }
        assertEquals("Confirm your email", onboarding.findViewById<TextView>(R.id.send_confirm_email_title).text.toString())
        assertTrue(onboarding.findViewById<TextView>(R.id.send_confirm_email_content).text.contains("$name@example.com"))

        // Sending again is possible after the 60-second countdown, and repeats the sign-up
        val resend = onboarding.findViewById<TextView>(R.id.send_confirm_email_resend)
        // Resend stays disabled during the countdown. The activity is paused, stopped and resumed
        // before the looper moves 60 seconds ahead, so the countdown must survive going to the
        // background to enable the button.
        assertTrue(!resend.isEnabled)
        // Leaving the app for a moment and coming back keeps the countdown going
        opened.last().pause().stop().start().resume()
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        assertTrue(resend.isEnabled)
        // Counts the mails to this reader in the server's mailbox. Clicking resend must raise the
        // count from 1 to 2.
        val mails = { TestServer.server.mailbox().count { it.to() == "$name@example.com" } }
        assertEquals(1, mails())
        resend.performClick()
        pumpUntil { mails() == 2 }

        // The mailed link, as the launcher hands it on
        val link = TestServer.server.lastMailTo("$name@example.com").link()
        // The mailed link is parsed into a DeepLink and navigated to from the onboarding screen.
        // The intent this starts is then taken from the queue and launched as a new
        // OnboardingActivity.
        NavigationExt.navigateTo(onboarding, DeepLink.Companion(null).fromUri(Uri.parse(link))!!)
        val setPassword = open(shadowOf(onboarding).nextStartedActivity)
        assertTrue(setPassword.screen() is SetPasswordFragment)
        // The two typed texts differ in one letter, so x0 stays hidden; once they match, it shows.
        setPassword.type(R.id.V, "first-password")
        setPassword.type(R.id.r, "first-passwort")
        assertTrue("two different passwords are refused", !setPassword.shown(R.id.x0))
        setPassword.type(R.id.r, "first-password")
        assertTrue(setPassword.shown(R.id.x0))
        setPassword.findViewById<View>(R.id.x0).performClick()
        // Waits for either a start of MainActivity or any text in R.id.o, so a refusal ends the
        // wait early. The asserts then require the start and no text.
        pumpUntil { setPassword.startedMain() || setPassword.findViewById<TextView>(R.id.o).text.isNotEmpty() }
        assertEquals("", setPassword.findViewById<TextView>(R.id.o).text.toString())
        assertTrue(setPassword.startedMain())
        assertEquals(name, UserPreferences.instance.userProfile.username)
    }

    @Test
    fun logInWithAFullWidthUserName() {
        val name = name()
        signUpThenSetThePassword(name, "right-password")

        val onboarding = open()
        onboarding.findViewById<View>(R.id.onboarding_login).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(onboarding.screen() is LoginFragment)
        // Adds 0xFEE0 to each printable ASCII character from '!' to '~', which gives its
        // full-width form; for example, 'r' (U+0072) becomes U+FF52. Other characters stay as they
        // are. Logging in with this form must still reach the registered reader.
        val fullWidth = name.map { if (it in '!'..'~') it + 0xFEE0 else it }.joinToString("")
        onboarding.type(R.id.username_input, fullWidth)
        onboarding.type(R.id.password_input, "wrong-password")
        // A wrong password is refused with the bottom toast's message before the right one is
        // tried with the same full-width name.
        onboarding.findViewById<View>(R.id.send).performClick()
        pumpUntil { onboarding.findViewById<TextView>(R.id.bottom_toast).text.isNotEmpty() }
        assertEquals("The email, user name or password is incorrect.", onboarding.findViewById<TextView>(R.id.bottom_toast).text.toString())

        onboarding.type(R.id.password_input, "right-password")
        onboarding.findViewById<View>(R.id.send).performClick()
        pumpUntil { onboarding.startedMain() }
        assertTrue(UserPreferences.instance.authToken.isNotEmpty())
    }

    @Test
    fun logInBeforeConfirmingTheEmailLeadsToConfirmIt() {
        val name = name()
        // Only this view model call runs, with the name and email, and no password is set from a
        // mail, so the log-in below meets an unconfirmed account. The wait ends when networkError
        // first delivers a value.
        val signUp = AuthViewModel(app, PurchaseRepository.getInstance(app), RamenRepository.getInstance())
        var mailed = false
        signUp.networkError.observeForever { mailed = true }
        signUp.recoverUsername(name, "$name@example.com")
        pumpUntil { mailed }

        val onboarding = open()
        onboarding.findViewById<View>(R.id.onboarding_login).performClick()
        ShadowLooper.idleMainLooper()
        onboarding.type(R.id.username_input, name)
        onboarding.type(R.id.password_input, "any-password")
        onboarding.findViewById<View>(R.id.send).performClick()
        // The log-in leads to the confirm-email screen with its own title and stores no token.
        pumpUntil { onboarding.screen() is SendConfirmEmailFragment }
        assertEquals("Confirm your email first", onboarding.findViewById<TextView>(R.id.send_confirm_email_title).text.toString())
        assertTrue(UserPreferences.instance.authToken.isEmpty())
    }

    @Test
    fun forgotPasswordThenResetItFromTheMailedLink() {
        val name = name()
        signUpThenSetThePassword(name, "old-password")

        val onboarding = open()
        onboarding.findViewById<View>(R.id.onboarding_login).performClick()
        ShadowLooper.idleMainLooper()
        onboarding.findViewById<View>(R.id.forgot_password).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(onboarding.screen() is ForgotPasswordFragment)
        onboarding.type(R.id.email_or_user_name_input, name)
        onboarding.findViewById<View>(R.id.send_btn).performClick()
        pumpUntil { onboarding.screen() is SendConfirmEmailFragment }
        assertEquals("Check your email", onboarding.findViewById<TextView>(R.id.send_confirm_email_title).text.toString())

        // The reset link comes from the last mail to the reader and must be a reset-password link
        // before it is followed.
        val link = TestServer.server.lastMailTo("$name@example.com").link()
        assertTrue(link.startsWith("https://links.example/reset-password/"))
        NavigationExt.navigateTo(onboarding, DeepLink.Companion(null).fromUri(Uri.parse(link))!!)
        val reset = open(shadowOf(onboarding).nextStartedActivity)
        assertEquals(app.getString(R.string.reset_password_title), reset.findViewById<TextView>(R.id.G0).text.toString())
        reset.type(R.id.V, "new-password")
        reset.type(R.id.r, "new-password")
        reset.findViewById<View>(R.id.x0).performClick()
        // After the new password is saved, this activity moves to LoginFragment, where the new
        // password must log in.
        pumpUntil { reset.screen() is LoginFragment }

        reset.type(R.id.username_input, name)
        reset.type(R.id.password_input, "new-password")
        reset.findViewById<View>(R.id.send).performClick()
        pumpUntil { reset.startedMain() }
    }

    @Test
    fun changeThePasswordWhileLoggedIn() {
        val name = name()
        signUpThenSetThePassword(name, "old-password", staySignedIn = true)
        // With the extra type set to 6, the activity starts on ResetPasswordWithLoginFragment, as
        // the next line asserts, for a reader who stayed signed in.
        val change = open(Intent(app, OnboardingActivity::class.java).putExtra("type", 6))
        assertTrue(change.screen() is ResetPasswordWithLoginFragment)
        change.type(R.id.currentPasswordInput, "not-my-password")
        change.type(R.id.passwordInput, "new-password")
        change.type(R.id.confirmPasswordInput, "new-password")
        change.findViewById<View>(R.id.sendBtn).performClick()
        pumpUntil { change.findViewById<TextView>(R.id.bottomToastView).text.isNotEmpty() }
        assertEquals("Your current password is incorrect.", change.findViewById<TextView>(R.id.bottomToastView).text.toString())

        // After the refusal, the new-password fields keep their text, and only the current
        // password is retyped.
        change.type(R.id.currentPasswordInput, "old-password")
        change.findViewById<View>(R.id.sendBtn).performClick()
        pumpUntil { change.startedMain() }
    }

    @Test
    fun aForcedLogoutShowsItsReasonOnceOnTheOnboardingScreen() {
        signUpThenSetThePassword(name(), "some-password", staySignedIn = true)
        TestServer.server.advanceClock(Duration.ofDays(31)) // the session expires: the server answers 401-005
        // Opening EditDisplayNameActivity makes a request with the expired session. The app clears
        // the token and starts another activity, which is the start waited for here.
        val screen = Robolectric.buildActivity(EditDisplayNameActivity::class.java).also { opened += it }.setup().get()
        pumpUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertTrue(UserPreferences.instance.authToken.isEmpty())

        // That started activity is launched as an OnboardingActivity and must show a dialog with
        // the token-expired message.
        open(shadowOf(screen).nextStartedActivity)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.token_expired_message), findMessageView(dialog.window!!.decorView).text.toString())

        // The reason was shown: a screen that starts later (the next main screen) does not log out for it
        opened += Robolectric.buildActivity(EditDisplayNameActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        // Starting another screen afterwards must queue no further activity start, so the logout
        // reason is not acted on twice.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun logInOnOneDeviceTooManyShowsTheLimitDialog() {
        val name = name()
        signUpThenSetThePassword(name, "some-password")
        TestServer.server.advanceClock(Duration.ofDays(31)) // this device's session lapses; then five others sign in
        // Five sign-ins are sent straight to the server, each with its own device_id in the
        // user-agent header and each answered 200, before this device logs in again.
        repeat(5) { device ->
            val agent = """{"os":"android","app_version":82514,"device_id":"other-$device"}"""
            val body = """{"email":"$name","password":"some-password"}""".toRequestBody("application/json".toMediaType())
            val request = Request.Builder().url("${TestServer.server.origin()}/api/v1/on_board/sign_in").header("Masterin-User-Agent", agent).post(body)
            OkHttpClient().newCall(request.build()).execute().use { assertEquals(200, it.code) }
        }

        val onboarding = open()
        onboarding.findViewById<View>(R.id.onboarding_login).performClick()
        ShadowLooper.idleMainLooper()
        onboarding.type(R.id.username_input, name)
        onboarding.type(R.id.password_input, "some-password")
        onboarding.findViewById<View>(R.id.send).performClick()
        // The app's log-in then shows a dialog with the login-limit message and keeps no token.
        pumpUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(app.getString(R.string.login_limit_message), findMessageView(ShadowDialog.getLatestDialog().window!!.decorView).text.toString())
        assertTrue(UserPreferences.instance.authToken.isEmpty())
    }

    @Test
    fun anAppTooOldForTheServerOpensTheForcedUpdateScreenWhichOpensTheStorePage() {
        TestServer.server.setMinAppVersion(8_25_15) // the app is 8.25.14: the server answers 426-001
        val onboarding = open() // its start asks the server for the latest issue
        // The finally restores a minimum version of 0 even if the wait fails, so later tests are
        // not refused.
        try {
            pumpUntil { shadowOf(onboarding).peekNextStartedActivity() != null }
        } finally {
            TestServer.server.setMinAppVersion(0)
        }
        // The onboarding screen starts ForceUpdateActivity and finishes itself. The intent is then
        // launched to check the new screen's text.
        val intent = shadowOf(onboarding).nextStartedActivity
        assertEquals(ForceUpdateActivity::class.java.name, intent.component?.className)
        assertTrue(onboarding.isFinishing)
        val screen = Robolectric.buildActivity(ForceUpdateActivity::class.java, intent).also { opened += it }.setup().get()
        assertEquals("A newer version of the app is needed. Please update it from the store.",
            screen.findViewById<TextView>(R.id.force_update_text).text.toString())

        screen.findViewById<View>(R.id.force_update_button).performClick()
        // The store intent is read from the application's shadow and must be an ACTION_VIEW of the
        // app's store page.
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.example.reader", store.dataString)
    }

    /** A reader signed up and confirmed through the app's view model, then signed out unless [staySignedIn]. */
    private fun signUpThenSetThePassword(name: String, password: String, staySignedIn: Boolean = false) {
        // Half a second of pumping lets the sign-up's pending work finish before the preferences
        // are reset, which signs the reader out unless staySignedIn is set.
        signUpInTheApp(name, password)
        pumpFor(500)
        if (!staySignedIn) UserPreferences.instance.reset()
    }
}
