/*
 * Models an article summary for lists, filled by Gson from JSON and copied through an Android
 * Parcel. The title is nested inline between the id and the thumbnail URL. Creator must read the
 * fields in exactly the order writeToParcel writes them.
 */
package co.gallara.datamodel.model.article

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

data class ArticlePreview(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: ArticleTitle,
    @SerializedName("thumbnail_url") val thumbnailUrl: String,
    @SerializedName("publish_at") private val publishAt: String,
    @SerializedName("page_view_count") val viewCount: Int,
    @SerializedName("comments_count") val commentCount: Int
) : Parcelable {

    val date: String
        get() {
            // Parses the same way as the full article: the raw string must fit the pattern with a
            // numeric offset. The result is formatted in the device's default locale and date
            // style.
            val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(publishAt) ?: Date()

            return DateFormat.getDateInstance().format(date)
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        title.writeToParcel(dest, flags)
        dest.writeString(thumbnailUrl)
        dest.writeString(publishAt)
        dest.writeInt(viewCount)
        dest.writeInt(commentCount)
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<ArticlePreview> {
        override fun createFromParcel(parcel: Parcel): ArticlePreview {
            // The argument order follows the write order. A null string read back throws at !!.
            return ArticlePreview(
                parcel.readInt(),
                ArticleTitle.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ArticlePreview?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArticlePreview> = Creator()
    }
}
