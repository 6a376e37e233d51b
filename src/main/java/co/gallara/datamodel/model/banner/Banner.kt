/*
 * Holds one banner's six text fields, filled by Gson from JSON, and writes them to a Parcel as six
 * strings in declaration order. CREATOR reads the same six strings back in the same order to
 * rebuild the banner.
 */
package co.gallara.datamodel.model.banner

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Banner(
    @SerializedName("title")
    val title: String,
    @SerializedName("sub_title")
    val subtitle: String,
    @SerializedName("thumbnail_url")
    val thumbnail: String,
    @SerializedName("cta_link")
    val cta: String,
    @SerializedName("cta_title")
    val ctaTitle: String,
    @SerializedName("background_color")
    val backgroundColor: String
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Every field is a String, so two writes in the wrong order would swap values with no error.
     * The order must match createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(subtitle)
        writeString(thumbnail)
        writeString(cta)
        writeString(ctaTitle)
        writeString(backgroundColor)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Banner> = object : Parcelable.Creator<Banner> {
            // Reads exactly six strings, so a following value written after this banner, as in
            // Banners, stays aligned. Each !! throws if a null string is read.
            override fun createFromParcel(source: Parcel): Banner = Banner(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
            )
            override fun newArray(size: Int): Array<Banner?> = arrayOfNulls(size)
        }
    }
}
