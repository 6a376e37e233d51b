/*
 * Subscription plan read from JSON that can also be sent through a Parcel. Its expiry is lastDate
 * plus the period in months, and it offers one payment method built from its own id, SKU and type.
 * Only the five constructor fields are parcelled, so the inherited prices, currency, lastDate and
 * purchased flag return to their defaults after unparcelling.
 */
package co.gallara.datamodel.model.plan

import android.os.Parcel
import android.os.Parcelable
import co.gallara.datamodel.model.issue.PaymentMethod
import com.google.gson.annotations.SerializedName
import java.util.Calendar

data class SubscriptionPlan(
    @SerializedName("id") private val _id: Int,
    @SerializedName("title") private val _name: String,
    @SerializedName("period") val expireMonths: Int,
    @SerializedName("sku") private val _sku: String,
    @SerializedName("type") private val _type: String) : Plan(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this._id)
        dest.writeString(this._name)
        dest.writeInt(this.expireMonths)
        dest.writeString(this._sku)
        dest.writeString(this._type)
    }

    override val expiredDate: Long
        get() {
            val cal = Calendar.getInstance()
            // Adding months clamps the day, e.g. the 31st plus one month lands on the 30th of a
            // 30-day month. While lastDate is still 0, the result counts from the epoch.
            cal.timeInMillis = lastDate
            cal.add(Calendar.MONTH, expireMonths)
            return cal.timeInMillis
        }

    override val id: Int
        get() = _id

    override val name: String
        get() = _name

    override val sku: String
        get() = _sku

    fun isPromotion(): Boolean {
        // Any non-zero introductory price, whatever its amount, marks the plan as a promotion.
        return introductoryPriceAmountMicros != 0L
    }

    override val paymentMethods: List<PaymentMethod>
        get() = listOf(PaymentMethod(_id, _sku, _type))

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubscriptionPlan> = object : Parcelable.Creator<SubscriptionPlan> {
            override fun createFromParcel(source: Parcel): SubscriptionPlan {
                return SubscriptionPlan(
                    source.readInt(),
                    source.readString()!!,
                    source.readInt(),
                    source.readString()!!,
                    source.readString()!!)
            }

            override fun newArray(size: Int): Array<SubscriptionPlan?> {
                return arrayOfNulls(size)
            }
        }
    }

}
