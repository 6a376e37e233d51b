/*
 * Wraps the banner list and writes it to a Parcel as a count followed by each Banner's own fields.
 * Reading takes the count first, then builds that many Banners in order.
 */
package co.gallara.datamodel.model.banner

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Banners(
    @SerializedName("banners")
    val banners: List<Banner>
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(banners.size)
        banners.forEach { it.writeToParcel(this, flags) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Banners> = object : Parcelable.Creator<Banners> {
            override fun createFromParcel(source: Parcel): Banners = Banners(
                MutableList(source.readInt()) {
                    Banner.CREATOR.createFromParcel(source)
                }
            )
            override fun newArray(size: Int): Array<Banners?> = arrayOfNulls(size)
        }
    }
}
