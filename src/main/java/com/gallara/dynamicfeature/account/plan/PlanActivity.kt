/*
 * Shows the subscription plans and handles choosing one. The view model supplies plans, billing
 * state and one-off events, and each plans emission rebuilds the list adapter. A selection goes
 * through ownership and login checks before the view model starts a purchase. Two dialogs offer
 * exits: one navigates to the library and finishes, the other opens the subscriptions link and
 * finishes.
 */
package com.gallara.dynamicfeature.account.plan

import app.analytics.AnalyticsEvents
import app.analytics.AppsFlyerEvents
import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import co.drasalix.gallara.ramen.RamenBaseActivity
import co.drasalix.gallara.ramen.features.billing.BillingRepository
import co.drasalix.gallara.ramen.model.AccountUtils
import co.drasalix.gallara.ramen.model.PlanRepository2
import co.gallara.datamodel.model.plan.SubscriptionPlan
import common.SpacingItemDecoration
import app.core.AuthHelper
import app.core.DialogHelpers.buildTwoButtonDialog
import app.core.ExternalLinks
import app.core.IntentHelper
import app.core.ViewModelFactory
import app.core.ViewUtils
import app.navigation.MenuIds
import app.ui.ActivityUtils
import app.model.Destination
import app.shared.Analytics
import purchase.PlanAdapter
import plan.purchase.PlanViewModel
import res.StringIds
import views.backButton
import views.fifthFeatureTextView
import views.firstFeatureTextView
import views.fourthFeatureTextView
import views.loadingView
import views.recyclerView
import views.secondFeatureTextView
import views.thirdFeatureTextView

class PlanActivity : RamenBaseActivity() {

    private val viewModel by lazy { createViewModel() }

    /**
     * Each resume shows the plan screen name through AnalyticsEvents.
     */
    override fun onScreenResumed() {
        AnalyticsEvents.showToast(this, StringIds.planScreenName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(MenuIds.activityPlan)

        setupViews()
        observeViewModel(viewModel)
    }

    override fun onStop() {
        super.onStop()
        AppsFlyerEvents.logOnboardingStart()
    }

    private fun setupViews() {
        adjustTopMargin()
        firstFeatureTextView.text = "- " + getString(StringIds.firstPlanFeature)
        secondFeatureTextView.text = "- " + getString(StringIds.secondPlanFeature)
        thirdFeatureTextView.text = "- " + getString(StringIds.thirdPlanFeature)
        fourthFeatureTextView.text = "- " + getString(StringIds.fourthPlanFeature)
        fifthFeatureTextView.text = "- " + getString(StringIds.fifthPlanFeature)
        backButton.setOnClickListener { onBackPressed() }
        recyclerView.addItemDecoration(
            SpacingItemDecoration(0, 0, 0, ActivityUtils.dpToPx(16))
        )
    }

    private fun observeViewModel(viewModel: PlanViewModel) {
        // billingState carries the purchased SKUs, and each non-null list triggers the ownership
        // check in PlansObserver.
        viewModel.billingState.observe(this, PlansObserver(viewModel))

        viewModel.plans.observe(this) {
            if (it != null) {
                showPlans(it)
            }
        }

        // The dialog is shown on each emission, whatever its value, and the current plans, if any,
        // are rendered again behind it.
        viewModel.alreadySubscribed.observe(this) {
            showLeaveDialog()

            viewModel.plans.value?.let {
                showPlans(it)
            }
        }

        // Only an emission whose inner value is non-null opens the info dialog; a null wrapper or
        // a null inner value does nothing.
        viewModel.productDetails.observe(this) {
            if (it != null) {
                if (it.value != null) {
                    showInfoDialog()
                }
            }
        }

        // Any error emission closes the screen without showing a message.
        viewModel.errorEvent.observe(this) {
            finish()
        }
    }

    private fun createViewModel(): PlanViewModel {
        // The factory lambda runs only when no PlanViewModel exists yet for this activity;
        // otherwise the stored one is returned with its repositories.
        return ViewModelProvider(this, ViewModelFactory {
            PlanViewModel(
                application,
                PlanRepository2.getInstance(),
                BillingRepository.getCachedInstance()
            )
        }).get(PlanViewModel::class.java)
    }

    private fun showPlans(plans: List<SubscriptionPlan>) {
        // A new adapter is created for each list instead of updating the old one, and the loading
        // view is hidden once plans are on screen.
        recyclerView.adapter = PlanAdapter(plans) {
            onPlanSelected(it)
        }
        loadingView.visibility = View.GONE
    }

    private fun onPlanSelected(plan: SubscriptionPlan) {
        // Tapping a plan already marked purchased is ignored.
        if (plan.purchased) {
            return
        }

        // When the account already holds a plan, the purchase is blocked and the dialog offers the
        // subscriptions link. Otherwise the purchase starts only after the login check passes, and
        // the analytics event is logged right after purchasePlan is called.
        when (AccountUtils.hasPlan()) {
            true -> showPurchaseBlockedDialog()
            else -> {
                AuthHelper.runIfLoggedIn(this@PlanActivity) {
                    viewModel.purchasePlan(this, plan)
                    AppsFlyerEvents.logSubscriptionPurchase(plan)
                }
            }
        }
    }

    private fun showInfoDialog() {
        buildTwoButtonDialog(
            this,
            StringIds.infoDialogTitle,
            StringIds.infoDialogMessage,
            StringIds.dialogDismiss,
            null
        )?.show()
    }

    private fun showLeaveDialog() {
        createFourButtonDialog(
            this,
            StringIds.leaveDialogTitle,
            StringIds.leaveDialogMessage,
            StringIds.leaveDialogConfirm,
            negativeButtonTextId = StringIds.dialogDismiss,
            negativeClickListener = { finishToLibrary() }
        )?.show()
    }

    private fun showPurchaseBlockedDialog() {
        createFourButtonDialog(
            context = this,
            titleTextId = StringIds.purchaseBlockedTitle,
            messageTextId = StringIds.purchaseBlockedMessage,
            positiveButtonTextId = StringIds.purchaseBlockedConfirm,
            negativeButtonTextId = StringIds.dialogDismiss,
            negativeClickListener = { clearAndFinish() }
        )?.show()
    }

    private fun finishToLibrary() {
        Analytics.getInstance().navigate(Destination.LIBRARY)
        finish()
    }

    private fun clearAndFinish() {
        ExternalLinks.openSubscriptions()
        finish()
    }

    private fun adjustTopMargin() {
        (backButton.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.topMargin += ViewUtils.getStatusBarHeight()
            backButton.layoutParams = it
        }
    }

    companion object {

        fun start(activity: Activity) {
            IntentHelper.startActivity(
                activity,
                PlanActivity::class.java,
                null
            )
            // The payment start event is logged as soon as the screen is requested, with no extras
            // passed.
            AnalyticsEvents.logPaymentStart()
        }
    }
}
