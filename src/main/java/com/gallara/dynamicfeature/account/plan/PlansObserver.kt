/*
 * Passes every non-null SKU list it observes to the view model's checkSubscriptionOwned and
 * ignores null emissions.
 */
package com.gallara.dynamicfeature.account.plan

import androidx.lifecycle.Observer
import app.model.Sku
import plan.purchase.PlanViewModel

class PlansObserver(private val planViewModel: PlanViewModel) : Observer<List<Sku>?> {

    override fun onChanged(skus: List<Sku>?) {
        if (skus != null) {
            planViewModel.checkSubscriptionOwned(skus)
        }
    }
}
