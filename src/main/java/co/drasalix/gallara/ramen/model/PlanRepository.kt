/*
 * Loads plan data from the ramen API. fetchActivePlan builds the active plan from the product
 * status, attaching its pricing models as payment methods.
 */
package co.drasalix.gallara.ramen.model

import co.gallara.apimodule.ramen.ApiV1
import co.gallara.datamodel.model.issue.PaymentMethod
import co.gallara.datamodel.model.plan.ActivePlan
import co.gallara.datamodel.model.plan.ProductStatus
import app.core.mapBody
import app.core.toResult
import app.core.UserPreferences
import app.result.safeApiCall

class PlanRepository {

    /**
     * A new ApiV1 is built on every access, so each request uses the current senderInfo.
     */
    private val api: ApiV1
        get() = ApiV1.create(UserPreferences.instance.senderInfo)

    suspend fun fetchPlans() = safeApiCall { api.getPlans().toResult() }

    suspend fun fetchActivePlan() = safeApiCall {
        api.getProductStatus().mapBody { status: ProductStatus ->
            val activePlan: ActivePlan = status.plan ?: return@mapBody null

            val methods = mutableListOf<PaymentMethod>()

            // Each pricing model becomes one PaymentMethod, and no pricing models give an empty
            // list.
            status.pricingModels.forEach {
                methods += PaymentMethod(
                    id = it.id,
                    sku = it.sku,
                    type = it.type
                )
            }

            // This replaces any extra payment methods the plan already had.
            activePlan.extraPaymentMethods = methods
            activePlan
        }
    }
}
