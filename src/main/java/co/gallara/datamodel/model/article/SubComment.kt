/*
 * Holds one reply to a comment, filled by Gson from the JSON keys id, author, content and
 * created_at, and sends it through an Android Parcel. The raw timestamp stays private and is only
 * exposed as a formatted date.
 */
package co.gallara.datamodel.model.article

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

data class SubComment(@SerializedName("id")
                      val id: Int,
                      @SerializedName("author")
                      val author: Author,
                      @SerializedName("content")
                      val content: String,
                      @SerializedName("created_at")
                      private val _createdAt: String) : Parcelable {

    // Localized date of the creation timestamp, falling back to the current date
    val date
        get() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(_createdAt).let {
            // getDateInstance uses the default locale and default style, so the result shows the
            // day without the time.
            DateFormat.getDateInstance().format(it ?: Date())
        }

    override fun describeContents() = 0

    /**
     * The write order (id, author, content, timestamp) must match the argument order in
     * createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        // The author's fields are written inline, with no length or marker, so Author.CREATOR must
        // read them back at this exact position.
        author.writeToParcel(this, flags)
        writeString(content)
        writeString(_createdAt)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubComment> = object : Parcelable.Creator<SubComment> {
            override fun createFromParcel(source: Parcel): SubComment = SubComment(
                    source.readInt(),
                    Author.CREATOR.createFromParcel(source),
                    source.readString()!!,
                    source.readString()!!
            )
            override fun newArray(size: Int): Array<SubComment?> = arrayOfNulls(size)
        }
    }
}
