/*
 * Gson response that pairs an optional active plan with its pricing models.
 */
package co.gallara.datamodel.model.plan

import com.google.gson.annotations.SerializedName

class ProductStatus(
    @SerializedName("magazine_product") val plan: ActivePlan?,
    @SerializedName("pricing_models") val pricingModels: List<PricingModel>
)
