/*
 * Holds the three audio strings of an article, which Gson fills from JSON through the serialized
 * names. It flattens them to and from an Android Parcel as three strings in a fixed order.
 */
package co.gallara.datamodel.model.article

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ArticleAudios(
    @SerializedName("english") val en: String,
    @SerializedName("japanese") val jp: String,
    @SerializedName("english_and_japanese") val enAndJp: String
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(en)
        dest.writeString(jp)
        dest.writeString(enAndJp)
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<ArticleAudios> {
        override fun createFromParcel(parcel: Parcel): ArticleAudios {
            // Reads the strings back in the order writeToParcel wrote them. A null string read
            // back throws at the !! check.
            return ArticleAudios(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ArticleAudios?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArticleAudios> = Creator()
    }
}
