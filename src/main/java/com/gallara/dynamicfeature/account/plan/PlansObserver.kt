package com.gallara.dynamicfeature.account.plan

import androidx.lifecycle.Observer
import co.gallara.datamodel.model.plan.SubscriptionPlan
import plan.purchase.PlanViewModel

class PlansObserver(private val planViewModel: PlanViewModel) : Observer<List<SubscriptionPlan>?> {

    /**
     * Null emissions are skipped. Every non-null list is checked again.
     */
    override fun onChanged(plans: List<SubscriptionPlan>?) {
        if (plans != null) {
            planViewModel.checkSubscriptionOwned(plans)
        }
    }
}
