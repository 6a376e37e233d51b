/*
 * Blocks use of the app until it is updated. The screen shows optional text from the launch
 * intent's UPDATE_INFO_TEXT extra. Its button calls ExternalLinks.openRateApp and logs a screen
 * view. Back ends the process instead of returning. Resuming shows the force_update_screen string
 * through AnalyticsEvents.
 */
package com.gallara.dynamicfeature.account.onboarding

import account.R
import app.analytics.AnalyticsEvents
import android.content.Intent
import android.os.Bundle
import android.view.View
import base.R as BaseR
import co.drasalix.gallara.ramen.RamenBaseActivity
import app.core.ExternalLinks
import app.ui.views.ViewLookupKt.findTextViewInActivity10
import app.ui.views.ViewLookupKt.findTextViewInActivity7

class ForceUpdateActivity : RamenBaseActivity() {
    override fun onScreenResumed() {
        AnalyticsEvents.showToast(this, BaseR.string.force_update_screen)
    }

    override fun onBackPressed() {
        // The process is killed, so back never reveals the screens underneath.
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.force_update)
        showUpdateInfo(intent)
        findTextViewInActivity10(this).setOnClickListener(::onUpdateClicked)
    }

    private fun showUpdateInfo(intent: Intent) {
        val updateInfo = intent.getStringExtra("UPDATE_INFO_TEXT")
        // A missing extra leaves the layout's own text in place.
        updateInfo?.let { findTextViewInActivity7(this).text = it }
    }

    private fun onUpdateClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        ExternalLinks.openRateApp()
        AnalyticsEvents.logScreenView()
    }
}
