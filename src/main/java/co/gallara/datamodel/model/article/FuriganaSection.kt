/*
 * Holds three text forms of one section (ruby HTML, romanized and English), decoded by Gson and
 * parcelled as three strings in a fixed order that createFromParcel reads back by position.
 */
package co.gallara.datamodel.model.article

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

data class FuriganaSection(
    @SerializedName("ruby_html") val rubyFormat: String,
    @SerializedName("roman") val roman: String,
    @SerializedName("english") val english: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FuriganaSection> {
            // Each !! throws NullPointerException if a null string was stored at that position.
            override fun createFromParcel(message: Parcel) =
                FuriganaSection(message.readString()!!, message.readString()!!, message.readString()!!)

            override fun newArray(size: Int): Array<FuriganaSection?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(message: Parcel, flags: Int) {
        message.writeString(rubyFormat)
        message.writeString(roman)
        message.writeString(english)
    }

    override fun describeContents() = 0
}
