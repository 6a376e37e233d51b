/*
 * Holds the English and Japanese title strings, filled by Gson and written into a Parcel as two
 * strings. The article classes nest it inline by calling writeToParcel and CREATOR directly.
 */
package co.gallara.datamodel.model.article

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ArticleTitle(
    @SerializedName("english") val en: String,
    @SerializedName("japanese") val jp: String
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(en)
        dest.writeString(jp)
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<ArticleTitle> {
        override fun createFromParcel(parcel: Parcel): ArticleTitle {
            return ArticleTitle(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ArticleTitle?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ArticleTitle> = Creator()
    }
}
