/*
 * Gson-mapped payment record that can be sent through a Parcel. writeToParcel and
 * CREATOR.createFromParcel must keep the same field order (id, transaction id, currency, symbol,
 * amount, status) because a Parcel is read back by position.
 */
package co.gallara.datamodel.model.plan

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Payment(
    @SerializedName("id")
    val id: Int,
    @SerializedName("transaction_id")
    val transactionId: String,
    @SerializedName("currency")
    val currency: String,
    @SerializedName("currency_symbol")
    val symbol: String,
    @SerializedName("amount")
    val amount: Float,
    @SerializedName("status")
    val status: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each write here must line up with a read in createFromParcel; changing the order or
        // adding a field on one side only shifts every value after it.
        dest.writeInt(this.id)
        dest.writeString(this.transactionId)
        dest.writeString(this.currency)
        dest.writeString(this.symbol)
        dest.writeFloat(this.amount)
        dest.writeString(this.status)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Payment> = object : Parcelable.Creator<Payment> {
            override fun createFromParcel(source: Parcel): Payment {
                return Payment(
                    source.readInt(),
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readFloat(),
                    source.readString()!!)
            }

            override fun newArray(size: Int): Array<Payment?> {
                return arrayOfNulls(size)
            }
        }
    }}
