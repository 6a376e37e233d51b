/*
 * Hosts the onboarding navigation graph, setting it again from each launch intent or new intent
 * with the intent's extras as start arguments. It also reacts to logout reasons carried by
 * PurchaseResult. It shows at most one dialog per activity instance, then clears the shared
 * logoutEvent.
 */
package com.gallara.dynamicfeature.account.onboarding

import account.R
import android.content.Intent
import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.findNavController
import base.R as BaseR
import state.getSharedState
import co.drasalix.gallara.ramen.RamenBaseActivity
import app.events.PurchaseResult
import app.core.DialogHelpers.buildTwoButtonDialog
import app.ui.views.ViewLookupKt.findFragmentContainerView

/**
 * The main container for all of our onboarding.
 */
class OnboardingActivity : RamenBaseActivity() {
    /**
     * Set by whichever dialog appears first and never reset here, so later reasons in the same
     * instance show nothing.
     */
    private var isDialogShown = false

    override fun onScreenResumed() {}

    override fun onBackPressed() {
        finish()
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.onboarding)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    //<editor-fold desc="Intent Handling">
    private fun handleIntent(intent: Intent?) {
        // Posted to the container's message queue, so the nav controller is looked up after the
        // current pass, once the container and its nav host are in place.
        findFragmentContainerView(this).post { setupNavGraph(intent) }
    }

    private fun setupNavGraph(intent: Intent?) {
        applyNavGraph(findNavController(R.id.nav_host_fragment), intent)
    }

    private fun applyNavGraph(navController: NavController, intent: Intent?) {
        // setGraph replaces the graph, so a new intent restarts at the start destination with its
        // own extras; a null intent gives null arguments.
        navController.setGraph(R.navigation.onboarding, intent?.extras)
    }
    //</editor-fold>

    //<editor-fold desc="Login Limit handling">
    /**
     * The reason is cleared once shown, so the screens left under this one (and the main screen opened
     * after the next log-in) do not log out for it again.
     */
    override fun PurchaseResult.handleResult() {
        // The value must be a String or null; for example, null skips the dialogs but still clears
        // the event below.
        val errorType = value() as String?
        errorType?.let {
            // Any string other than the two known reasons shows no dialog.
            when (it) {
                "OUT_OF_LOGIN_LIMIT" ->
                    showLoginLimitDialog()
                "TOKEN_EXPIRED" -> {
                    showTokenExpiredDialog()
                }
                else -> {
                }
            }
        }
        getSharedState().logoutEvent.value = null
    }

    private fun showLoginLimitDialog() {
        // No dialog is shown on an activity that is finishing.
        if (!isFinishing && !isDialogShown) {
            isDialogShown = true
            val dialog = buildTwoButtonDialog(
                this,
                BaseR.string.login_limit_title,
                BaseR.string.login_limit_message,
                BaseR.string.dialog_ok,
                null)
            // A null dialog shows nothing, yet isDialogShown stays true.
            dialog?.show()
        }
    }

    private fun showTokenExpiredDialog() {
        if (!isFinishing && !isDialogShown) {
            isDialogShown = true

            val dialog = buildTwoButtonDialog(
                this,
                BaseR.string.token_expired_title,
                BaseR.string.token_expired_message,
                BaseR.string.dialog_ok,
                null)
            // Same guard and flag as the login limit dialog, so only one of the two can ever
            // appear.
            dialog?.show()
        }
    }
    //</editor-fold>

    companion object
}
