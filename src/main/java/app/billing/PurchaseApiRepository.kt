/*
 * Sends Play Billing purchase data to the backend. Each call builds a fresh ApiV1 from the stored
 * sender info, runs the request inside safeApiCall, and maps the response with toResult or
 * toSuccessResult. Purchase receipts are parsed from originalJson and embedded as JSON values, not
 * as strings.
 */
package app.billing

import app.result.safeApiCall
import app.core.UserPreferences
import app.core.toResult
import app.core.toSuccessResult
import co.gallara.apimodule.ramen.ApiV1
import co.gallara.datamodel.model.api.post.RedeemParameter
import com.android.billingclient.api.Purchase
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class PurchaseApiRepository {

    /**
     * Built per call, so each request uses whatever sender info UserPreferences holds at that
     * moment.
     */
    private fun createApi(): ApiV1 = ApiV1.create(UserPreferences.instance.senderInfo)

    suspend fun submitCheckout(purchase: Purchase) = safeApiCall {
        // Parsing embeds the receipt as a nested object rather than an escaped string; malformed
        // or non-object JSON throws inside the safeApiCall block.
        val androidData = JsonParser()
                .parse(purchase.originalJson)
                .asJsonObject
        val request = JsonObject().apply {
            addProperty("android_order_id", purchase.orderId)
            addProperty("product", "hiragana")
            add("android_data", androidData)
        }

        createApi()
                .postGoogleCheckout(request)
                .toResult()
    }

    suspend fun redeemReferralCode(referralCode: String): Any = safeApiCall {
        createApi().postRedeemReferralCode(RedeemParameter(referralCode)).toSuccessResult()
    }

    suspend fun syncPurchaseHistory(purchases: List<Purchase>): Any = safeApiCall {
        // Receipts are added in the order of the purchases list, and an empty list sends an empty
        // array.
        val androidDataList = JsonArray().apply {
            purchases
                    .map { JsonParser().parse(it.originalJson) }
                    .forEach { add(it) }
        }

        val data = JsonObject().apply {
            add("android_datas", androidDataList)
            addProperty("product", "hiragana")
        }

        createApi().postSyncGoogleHistoryPurchases(data).toResult()
    }
}
