/*
 * Represents a comment with its author and replies, decoded by Gson and carried across Android
 * Parcels. writeToParcel lays out the id, the author's fields inline, the content, the raw
 * creation string, then a reply count and each reply in turn. createFromParcel reads that same
 * sequence back, so the two methods must change together.
 */
package co.gallara.datamodel.model.article

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

data class Comment(
    @SerializedName("id") val id: Int,
    @SerializedName("author") val author: Author,
    @SerializedName("content") val content: String,
    @SerializedName("created_at") private val _createdAt: String,
    @SerializedName("replies") val replies: List<SubComment>,
) : Parcelable {

    // Creation time formatted as a date for display; falls back to now when parsing yields nothing
    val date: String
        get() {
            // Input must match this pattern, with a numeric zone offset after the milliseconds,
            // and SimpleDateFormat.parse throws ParseException on text it cannot match. The string
            // is parsed again on every access.
            val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(_createdAt) ?: Date()
            return DateFormat.getDateInstance().format(date)
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        author.writeToParcel(parcel, flags)
        parcel.writeString(content)
        parcel.writeString(_createdAt)
        // The count is written first so createFromParcel knows how many replies to read, and a
        // count of zero gives an empty list.
        parcel.writeInt(replies.size)
        replies.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Comment> {
        override fun createFromParcel(parcel: Parcel): Comment {
            return Comment(
                parcel.readInt(),
                Author.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                mutableListOf<SubComment>().apply {
                    val size = parcel.readInt()
                    repeat(size) {
                        add(SubComment.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<Comment?> {
            return arrayOfNulls(size)
        }
    }
}
