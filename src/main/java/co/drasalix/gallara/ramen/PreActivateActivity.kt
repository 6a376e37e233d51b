/*
 * Entry screen that decides where the app opens first. onCreate reads and clears any instant-app
 * cookie, then turns the launch URI into a DeepLink for BookViewModel, or stops loading when there
 * is none. Branch sessions start in onStart and are re-initialised on each new intent. A progress
 * target navigates there and closes this screen; a status change opens MainActivity after one
 * second, plus the health check screen if the intent asks for it.
 */
package co.drasalix.gallara.ramen

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.analytics.EventTracker
import app.core.BranchDeepLinkHandler
import app.core.DeepLink
import app.core.NavigationExt
import app.navigation.BookViewModel
import app.navigation.MenuIds
import co.drasalix.gallara.ramen.features.quanolor.QuanoLorHealthCheckActivity
import com.google.android.gms.instantapps.InstantApps
import java.util.Locale
import kotlinx.coroutines.delay

class PreActivateActivity : RamenBaseActivity() {

    private val viewModel: BookViewModel by lazy {
        ViewModelProvider(this).get(BookViewModel::class.java)
    }

    companion object {}

    override fun onScreenResumed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(MenuIds.activityPreActivate)

        observeViewModel(viewModel)
        checkInstantAppCookie()
        handleIntent()
        EventTracker.setLanguage(Locale.getDefault().language)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Added before setIntent so the Branch re-init below reads the flag from the stored
        // intent.
        intent?.putExtra("branch_force_new_session", true)
        setIntent(intent)
        handleIntent()
        BranchDeepLinkHandler.instance.reInitSession(this)
    }

    override fun onStart() {
        super.onStart()
        BranchDeepLinkHandler.instance.initSession(this)
    }

    private fun observeViewModel(viewModel: BookViewModel) = viewModel.run {
        status.observe(this@PreActivateActivity) {
            // Any status value schedules routing; the value itself is ignored.
            scheduleRouting()
        }
        progress.observe(this@PreActivateActivity) {
            it?.let {
                // Finishing right after navigating removes this screen from the back stack.
                NavigationExt.navigateTo(this@PreActivateActivity, it)
                finish()
            }
        }
    }

    private fun handleIntent() {
        // When no DeepLink comes back, loading is stopped instead.
        val deepLink = DeepLink.Companion(null).fromUri(intent?.data)
        if (deepLink != null) {
            viewModel.loadAfterDelay(deepLink)
            return
        }
        viewModel.stopLoading()
    }

    private fun checkInstantAppCookie() {
        InstantApps.getPackageManagerCompat(this).let {
            it.instantAppCookie?.run {
                // An empty cookie is not reported; either way the cookie is cleared afterwards, so
                // it is read only once.
                if (isNotEmpty()) {
                    EventTracker.identifyId(String(this, Charsets.UTF_8))
                }
            }
            it.instantAppCookie = null
        }
    }

    /**
     * The body is empty, so message dialogs are never shown from this screen.
     */
    override fun String.showMessageDialog() {
    }

    // Opens the main screen after a short delay unless this screen is already done.
    private fun scheduleRouting() {
        lifecycleScope.launchWhenCreated {
            delay(1000)
            // The one-second wait gives a deep-link navigation the chance to finish this screen
            // first, and routing is then skipped.
            if (finishRequested || resultHandled) {
                return@launchWhenCreated
            }

            MainActivity.launch(this@PreActivateActivity)
            val intent = this@PreActivateActivity.intent
            // The extra is removed before launching so the same intent does not open the health
            // check again.
            if (intent?.getBooleanExtra("quanolor.open_health_check", false) == true) {
                intent.removeExtra("quanolor.open_health_check")
                QuanoLorHealthCheckActivity.launch(this@PreActivateActivity)
            }
            finish()
        }
    }
}
