/*
 * Describes one way to pay for an issue, decoded by Gson and parcelled as id, sku and type in that
 * order, which the Creator reads back in the same order.
 */
package co.gallara.datamodel.model.issue

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class PaymentMethod(
    @field:SerializedName("id")
    val id: Int,
    @field:SerializedName("sku")
    val sku: String,
    @field:SerializedName("type")
    val type: String
) : Parcelable {

    /**
     * True only when type exactly equals the lowercase GOOGLE constant; the comparison is
     * case-sensitive, so "Google" gives false.
     */
    val isGoogle: Boolean
        get() = type == GOOGLE

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(id)
            writeString(sku)
            writeString(type)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        private const val GOOGLE = "google"

        @JvmField
        val CREATOR: Parcelable.Creator<PaymentMethod> = Creator()
    }

    class Creator : Parcelable.Creator<PaymentMethod> {

        /**
         * Throws if sku or type was written as null, since both are read with !!.
         */
        override fun createFromParcel(parcel: Parcel): PaymentMethod {
            return PaymentMethod(
                id = parcel.readInt(),
                sku = parcel.readString()!!,
                type = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PaymentMethod?> {
            return arrayOfNulls(size)
        }
    }
}
