/*
 * Holds one flag, read from the JSON field display, and passes it between Android components as a
 * Parcelable.
 */
package co.gallara.datamodel.model.record

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SurveyStatus(
    @SerializedName("display")
    val show: Boolean
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Stored as one int, 1 for true and 0 for false; createFromParcel maps any nonzero int
        // back to true.
        dest.writeInt(if (show) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<SurveyStatus> {
        override fun createFromParcel(parcel: Parcel): SurveyStatus {
            return SurveyStatus(parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<SurveyStatus?> {
            return arrayOfNulls(size)
        }
    }
}
