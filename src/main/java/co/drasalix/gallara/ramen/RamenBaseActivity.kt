/*
 * Base activity that subscribes, on creation, to four one-shot events from the shared state view
 * model and turns each one into a screen action. A message opens a web dialog and starts a pending
 * sync. An error opens a dialog whose button kills the process. A force-update message opens the
 * update screen and finishes the activity. A logout result logs the user out. Subclasses supply
 * onScreenResumed, which runs after the platform's onResume, and can read the two flags, which
 * only this class sets.
 */
package co.drasalix.gallara.ramen

import android.os.Bundle
import android.os.Process
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import co.drasalix.gallara.ramen.model.RamenSyncService
import co.gallara.apimodule.debugger.Crash
import app.events.PurchaseResult
import app.core.AuthHelper.logout
import app.core.DialogHelpers.buildTwoButtonDialog
import app.core.DialogHelpers.showWebDialog
import app.core.IntentHelper.openForceUpdate
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import res.StringIds
import state.StateViewModel
import state.getSharedState

abstract class RamenBaseActivity : AppCompatActivity() {
    /**
     * Set to true just before the update screen opens and finish() runs, so code that runs while
     * the activity finishes can tell that the finish was forced.
     */
    protected var finishRequested = false
        private set
    protected var resultHandled = false
        private set

    abstract fun onScreenResumed()

    override fun onResume() {
        super.onResume()
        onScreenResumed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every observer uses this activity as its lifecycle owner, so events reach it only while
        // the activity is active.
        observeState(getSharedState())
    }

    private fun observeState(vm: StateViewModel) {
        // Each handler unwraps its event with getContentIfNotHandled and casts it; a null result
        // skips the action.
        vm.messageEvent.observe(this, Observer { result ->
            (result?.getContentIfNotHandled() as String?)?.let { it.showMessageDialog() }
        })
        vm.errorEvent.observe(this, Observer { result ->
            (result?.getContentIfNotHandled() as Exception?)?.let { showGenericDatabaseError(it) }
        })
        vm.forceUpdateEvent.observe(this, Observer { result ->
            (result?.getContentIfNotHandled() as String?)?.let { showMessageAndFinish(it) }
        })
        vm.logoutEvent.observe(this, Observer { result ->
            result?.handleResult()
        })
    }

    protected open fun String.showMessageDialog() {
        val dialog = showWebDialog(this@RamenBaseActivity, this)
        dialog?.show()
        // GlobalScope is not tied to this activity, so the sync keeps running after the activity
        // is destroyed.
        GlobalScope.launch { RamenSyncService.getInstance().syncPending() }
    }

    protected open fun PurchaseResult.handleResult() {
        resultHandled = true
        logout(this@RamenBaseActivity)
    }

    private fun showGenericDatabaseError(error: Exception) {
        Log.e("RamenBaseActivity", "Showing generic database error dialog", error)
        val dialog = buildTwoButtonDialog(
            this,
            StringIds.genericErrorTitle,
            StringIds.genericErrorMessage,
            StringIds.genericErrorButton
        ) {
            // The dialog's button ends the whole process instead of just closing the screen.
            killApp()
        }
        dialog?.show()
        // The exception is reported after the dialog is shown, so the report does not delay the
        // dialog.
        Crash.logException(error)
    }

    private fun killApp() {
        Process.killProcess(Process.myPid())
    }

    private fun showMessageAndFinish(message: String) {
        finishRequested = true
        openForceUpdate(this, message)
        finish()
    }
}
