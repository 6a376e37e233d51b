/*
 * Gson-mapped plan the user currently holds. It maps the JSON id, title and expiry string onto the
 * Plan contract, reports an empty SKU, and returns whatever list has been assigned to
 * extraPaymentMethods.
 */
package co.gallara.datamodel.model.plan

import co.gallara.datamodel.model.issue.PaymentMethod
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat

data class ActivePlan(
    @SerializedName("id") private val _id: Int,
    @SerializedName("title") private val _title: String,
    @SerializedName("expired_at") val expireAt: String
) : Plan() {
    override val expiredDate: Long
        get() {
            // The string is parsed again on every read; text that does not match this pattern
            // makes parse throw ParseException.
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            return format.parse(expireAt).time
        }

    override val id: Int
        get() = _id

    override val name: String
        get() = _title

    override val sku: String
        get() = ""
    var extraPaymentMethods: List<PaymentMethod> = listOf()
    override val paymentMethods: List<PaymentMethod>
        get() = extraPaymentMethods
}
