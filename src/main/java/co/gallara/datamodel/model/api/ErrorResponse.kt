/*
 * Holds an API error's code, reason and message, where reason is read from the JSON key "class",
 * and lets it travel between Android components as a Parcelable.
 */
package co.gallara.datamodel.model.api

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @SerializedName("code") val code: String,
    @SerializedName("class") val reason: String,
    @SerializedName("message") val message: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeString(reason)
        dest.writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ErrorResponse> = Creator()
    }

    class Creator : Parcelable.Creator<ErrorResponse> {
        override fun createFromParcel(parcel: Parcel): ErrorResponse {
            // Reads the three strings in the order writeToParcel wrote them; a null string makes
            // the non-null assertion throw.
            return ErrorResponse(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ErrorResponse?> {
            return arrayOfNulls(size)
        }
    }
}
