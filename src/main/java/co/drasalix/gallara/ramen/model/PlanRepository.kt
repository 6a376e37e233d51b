package co.drasalix.gallara.ramen.model

import co.gallara.apimodule.ramen.ApiV1
import co.gallara.datamodel.model.issue.PaymentMethod
import co.gallara.datamodel.model.plan.ActivePlan
import co.gallara.datamodel.model.plan.ProductStatus
import app.core.ResponseMapper
import app.core.UserPreferences
import result.safeApiCall

class PlanRepository {

    /**
     * The getter runs on every access, so each call builds a client from the current senderInfo.
     */
    private val api: ApiV1
        get() = ApiV1.create(UserPreferences.senderInfo)

    suspend fun fetchPlans() = safeApiCall { ResponseMapper.toResult(api.getPlans()) }

    suspend fun fetchActivePlan() = safeApiCall {
        // Maps to null when the status carries no plan.
        ResponseMapper.mapBody(api.getProductStatus()) { status: ProductStatus ->
            val activePlan: ActivePlan = status.plan ?: return@mapBody null

            val methods = mutableListOf<PaymentMethod>()

            status.pricingModels.forEach {
                methods += PaymentMethod(
                    id = it.id,
                    sku = it.sku,
                    type = it.type
                )
            }

            // Every pricing model becomes a payment method, in the same order.
            activePlan.extraPaymentMethods = methods
            activePlan
        }
    }
}
