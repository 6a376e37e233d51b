package testsupport

import android.app.Application
import app.core.UserPreferences
import app.result.ProgressEvents
import co.gallara.datamodel.model.account.ramen.AuthUser
import kotlinx.coroutines.runBlocking
import app.auth.AuthViewModel
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.drasalix.gallara.ramen.model.RamenRepository
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Runs the main looper, with real time passing, until [done] holds (at most 15 s); fails with [what] if it never does. */
fun pumpUntil(what: String = "timed out", done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!done() && System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
    assertTrue(what, done())
}

/** Runs the main looper for [millis] of real time. */
fun pumpFor(millis: Long) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}

/** A reader signed up and confirmed through the app's view model (the link from the stand-in's mailbox), and signed in. */
fun signUpInTheApp(name: String, password: String = "some-password") {
    val app: Application = RuntimeEnvironment.getApplication()
    val vm = AuthViewModel(app, PurchaseRepository.getInstance(app), RamenRepository.getInstance())
    var mailed = false
    vm.networkError.observeForever { mailed = true }
    vm.recoverUsername(name, "$name@example.com")
    pumpUntil { mailed }
    var signedIn = false
    vm.signedIn.observeForever { signedIn = true }
    vm.completeRegistration(TestServer.server.lastMailTo("$name@example.com").token(), password)
    pumpUntil { signedIn }
}

/** A reader signed up on the stand-in server, the password set from the mailed link, and the token kept, as the app does. */
fun signUpOnTheServer(name: String): AuthUser = runBlocking {
    val repository = RamenRepository.getInstance()
    repository.signUp(name, "$name@mail.example")
    val token = TestServer.server.lastMailTo("$name@mail.example").token()
    ((repository.setPassword(token, "secret123") as ProgressEvents.Success<*>).data as AuthUser).also {
        UserPreferences.instance.authToken = it.authToken
    }
}
