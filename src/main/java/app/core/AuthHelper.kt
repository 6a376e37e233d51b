/*
 * Gates actions on whether a stored auth token is non-empty, and runs the logout sequence.
 * runIfLoggedIn and redirectToLogin send logged-out callers to onboarding, while runIfLoginState
 * runs the action only when the current state matches the requested one. logout starts clearing
 * the local database in the background, resets session helpers, trackers and crash reporting, and
 * opens onboarding. It ends with refreshUserData, which reloads purchases on the IO dispatcher and
 * reloads plans only if a token is still stored.
 */
package app.core

import android.app.Activity
import android.os.Bundle
import app.analytics.EventTracker
import co.drasalix.gallara.ramen.model.PlanRepository2
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.drasalix.gallara.ramen.model.RamenDatabase
import co.gallara.apimodule.debugger.Crash
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import java.sql.SQLException
import kotlinx.coroutines.launch
import app.events.Analytics

/**
 * Helpers for auth-dependent UI flows and session lifecycle cleanup.
 *
 * Example:
 * ```
 * AuthHelper.runIfLoggedIn(this) { proceedWithAction() }
 * ```
 */
object AuthHelper {

    fun runIfLoggedIn(caller: Activity, action: () -> Unit) {
        if (isLoggedIn()) action() else redirectToLogin(caller)
    }

    /**
     * Returns the current state, not whether the action ran; for example, runIfLoginState(false)
     * while logged in skips the action and returns true.
     */
    fun runIfLoginState(loggedIn: Boolean, action: () -> Unit): Boolean {
        val currentAuthState = isLoggedIn()
        if (currentAuthState == loggedIn) {
            action()
        }
        return currentAuthState
    }

    fun isLoggedIn(): Boolean {
        return UserPreferences.instance.authToken.isNotEmpty()
    }

    fun logout(activity: Activity) {
        activity.run {
            // logout does not wait for this coroutine, so the calls below can run before the
            // tables are cleared.
            GlobalScope.launch {
                try {
                    RamenDatabase.holder
                        .getInstance(this@run)
                        .clearAllTables()
                } catch (e: SQLException) {
                    Crash.logException(e)
                }
            }
        }
        LogoutManager.instance.logout2()
        DeferredActions.instance.runAll()
        EventTracker.logout()
        Crash.logout()
        IntentHelper.openOnboarding(activity, Bundle())
        Analytics.getInstance().onLogout()
        refreshUserData()
    }

    fun redirectToLogin(caller: Activity) {
        IntentHelper.openOnboarding(caller, Bundle())
    }


    fun refreshUserData() {
        GlobalScope.launch(Dispatchers.IO) {
            PurchaseRepository.factory
                .getInstance(IntentHelper.getAppContext())
                .refreshPurchases()
            Analytics.getInstance().onUserDataUpdated()

            // The token is checked inside the coroutine, after the purchase refresh, so plans are
            // refreshed only if a token is stored at that moment.
            if (isLoggedIn()) {
                PlanRepository2.holder
                    .getInstance()
                    .refresh()
                Analytics.getInstance().onUserDataUpdated()
            }
        }
    }
}
