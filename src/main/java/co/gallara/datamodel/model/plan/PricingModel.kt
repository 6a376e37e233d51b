/*
 * Gson-mapped pricing entry (id, SKU, type) that can be sent through a Parcel. The parcel write
 * and the CREATOR read both handle one Int followed by two Strings, and the two must stay in step.
 */
package co.gallara.datamodel.model.plan

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PricingModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("sku")
    val sku: String,
    @SerializedName("type")
    val type: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.id)
        dest.writeString(this.sku)
        dest.writeString(this.type)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PricingModel> = object : Parcelable.Creator<PricingModel> {
            override fun createFromParcel(source: Parcel): PricingModel {
                // Kotlin evaluates arguments left to right, so the reads run in write order: id,
                // sku, then type. A null string fails the non-null assertion.
                return PricingModel(source.readInt(), source.readString()!!, source.readString()!!)
            }

            override fun newArray(size: Int): Array<PricingModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
