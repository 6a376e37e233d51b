package app.model

import co.gallara.datamodel.model.issue.PaymentMethod
import co.gallara.datamodel.model.plan.Plan
import com.google.gson.annotations.SerializedName
import java.util.Calendar

/**
 * A bonus plan from Remote Config (`plan_redeem_list`): the Play product that grants it, how many months it
 * lasts from its start ([lastDate]) and until when it can be taken ("yyyy-MM-dd HH:mm:ss").
 */
class RedeemPlan(
    @SerializedName("id") override val id: Int,
    @SerializedName("name") override val name: String,
    @SerializedName("sku") override val sku: String,
    @SerializedName("duration_months") val durationMonths: Int,
    @SerializedName("code_expiration_date") val codeExpirationDate: String?,
) : Plan() {
    override val paymentMethods: List<PaymentMethod>
        get() = emptyList()

    override val expiredDate: Long
        get() = Calendar.getInstance().apply {
            timeInMillis = lastDate
            add(Calendar.MONTH, durationMonths)
        }.timeInMillis
}
