/*
 * Loads subscription plans when created, sorts them longest expiry first and publishes them
 * through plans, or emits errorEvent when the list is empty or the base class reports a loading
 * error. checkSubscriptionOwned only finds matches once plans holds a value. purchasePlan starts
 * billing in the view model scope and logs the plan's SKU.
 */
package plan.purchase

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvents
import app.events.HomeEvent
import app.result.ProgressEvents
import app.model.Sku
import app.ui.BaseViewModel
import co.drasalix.gallara.ramen.features.billing.BillingRepository
import co.drasalix.gallara.ramen.features.billing.GooglePlayHelper
import co.drasalix.gallara.ramen.model.PlanRepository2
import co.gallara.datamodel.model.plan.SubscriptionPlan
import com.gallara.dynamicfeature.account.plan.PlanActivity
import kotlin.comparisons.compareValues
import kotlinx.coroutines.launch

class PlanViewModel internal constructor(
  app: Application,
  private val planRepository: PlanRepository2,
  private val billingRepository: BillingRepository
) : BaseViewModel(app) {
  val plans = HomeEvent<List<SubscriptionPlan>>()
  val billingState = billingRepository.purchasableLiveData
  val alreadySubscribed = HomeEvent<Unit>()
  val productDetails = GooglePlayHelper.instance.getErrors()
  val errorEvent = HomeEvent<Unit>()

  init {
    load()
  }

  private fun load() {
    viewModelScope.launch {
      handleResult(planRepository.getSubscriptionPlans()) {
        @Suppress("UNCHECKED_CAST")
        it as List<SubscriptionPlan>
        if (it.isEmpty()) {
          errorEvent.emit(Unit)
        } else {
          plans.emit(it.sortedWith(ExpireMonthsComparator()))
        }
      }
    }
  }

  override fun handleError(loading: ProgressEvents.Loading) {
    errorEvent.emit(Unit)
  }

  fun checkSubscriptionOwned(skuList: List<Sku>) {
    val skus = skuList.map { it.sku }
    // Before the load finishes, plans.value is null, so this falls back to an empty list and
    // nothing is emitted.
    val plans = plans.value?.map { it.sku } ?: listOf()
    if (plans.isNotEmpty()) {
      plans.forEach { sku ->
        if (sku in skus) {
          alreadySubscribed.emit(Unit)
          // Returning on the first match emits alreadySubscribed at most once per call.
          return
        }
      }
    }
  }

  fun purchasePlan(activity: PlanActivity, plan: SubscriptionPlan) {
    viewModelScope.launch {
      billingRepository.purchase(activity, plan)
    }
    // Logged straight after launching, before the purchase finishes and whatever its outcome.
    AnalyticsEvents.logSkuEvent(plan.sku)
  }

  // Orders plans by expire months, longest first.
  private class ExpireMonthsComparator : Comparator<SubscriptionPlan> {
    /**
     * Arguments are swapped for descending order, so a 12-month plan sorts before a 1-month one.
     */
    override fun compare(o1: SubscriptionPlan, o2: SubscriptionPlan): Int = compareValues(o2.expireMonths, o1.expireMonths)
  }
}
