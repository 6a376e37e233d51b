/*
 * Pairs a comment with a preview of the article it belongs to. It is parcelled as the id, the
 * ArticlePreview's own fields inline, the content and the creation string.
 */
package co.gallara.datamodel.model.article

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

data class ProfileComment(
    @SerializedName("id") val id: Int,
    @SerializedName("article") val article: ArticlePreview,
    @SerializedName("content") val content: String,
    @SerializedName("created_at") val createdAt: String
) : Parcelable {

    override fun writeToParcel(message: Parcel, flags: Int) {
        message.writeInt(id)
        // The nested object is written with no length or null marker, so ArticlePreview.CREATOR
        // must read exactly what ArticlePreview.writeToParcel writes, or content and createdAt are
        // read from the wrong offsets.
        article.writeToParcel(message, flags)
        message.writeString(content)
        message.writeString(createdAt)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ProfileComment> {
        override fun createFromParcel(message: Parcel): ProfileComment {
            return ProfileComment(
                message.readInt(),
                ArticlePreview.CREATOR.createFromParcel(message),
                message.readString()!!,
                message.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ProfileComment?> {
            return arrayOfNulls(size)
        }
    }
}
