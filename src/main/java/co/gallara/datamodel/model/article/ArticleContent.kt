/*
 * Models one full article as Gson reads it from JSON and carries it through an Android Parcel.
 * writeToParcel writes the scalar fields and nests the title and audio objects inline through
 * their own writeToParcel. It writes each list as its size followed by its elements. Creator reads
 * the same sequence back in the same order, so any change to one side must be mirrored on the
 * other. The date and contents getters derive display values from the raw publish string and the
 * translated text on every access.
 */
package co.gallara.datamodel.model.article

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

data class ArticleContent(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: ArticleTitle,
    @SerializedName("publish_at") private val publishAt: String,
    @SerializedName("thumbnail_url") val thumbnailUrl: String,
    @SerializedName("cover_url") val coverUrl: String,
    @SerializedName("audio_urls") val audioUrls: ArticleAudios,
    @SerializedName("share_url") val shareLink: String,
    @SerializedName("translated_content") val enContent: String,
    @SerializedName("related_articles") val relatedArticles: List<ArticlePreview>,
    @SerializedName("content_sections") val contentSections: List<FuriganaSection>
) : Parcelable {

    val date: String
        get() {
            // The pattern expects a numeric offset such as +0900 after the milliseconds. If parse
            // returns null, the current time is shown instead.
            val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(publishAt) ?: Date()

            return DateFormat.getDateInstance().format(date)
        }

    val contents: List<String>
        get() {
            // Splits on line feeds and drops blank lines, so "A\n\n  \nB" gives ["A", "B"].
            return enContent.split("\n").filter { it.isNotBlank() }
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        title.writeToParcel(dest, flags)
        dest.writeString(publishAt)
        dest.writeString(thumbnailUrl)
        dest.writeString(coverUrl)
        audioUrls.writeToParcel(dest, flags)
        dest.writeString(shareLink)
        dest.writeString(enContent)

        // The size prefix tells the reader how many elements to consume, and an empty list writes
        // 0.
        dest.writeInt(relatedArticles.size)
        relatedArticles.forEach { it.writeToParcel(dest, flags) }

        dest.writeInt(contentSections.size)
        contentSections.forEach { it.writeToParcel(dest, flags) }
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<ArticleContent> {
        override fun createFromParcel(parcel: Parcel): ArticleContent {
            val id = parcel.readInt()
            val title = ArticleTitle.CREATOR.createFromParcel(parcel)
            val createdAt = parcel.readString()!!
            val thumbnailImg = parcel.readString()!!
            val coverImg = parcel.readString()!!
            val articleAudios = ArticleAudios.CREATOR.createFromParcel(parcel)
            // This seventh string lands in the shareLink position of the constructor, matching the
            // write order.
            val contentType = parcel.readString()!!
            val content = parcel.readString()!!

            val listRelatedArticlesSize = parcel.readInt()
            val listRelatedArticles = mutableListOf<ArticlePreview>()
            repeat(listRelatedArticlesSize) {
                listRelatedArticles.add(ArticlePreview.CREATOR.createFromParcel(parcel))
            }

            // The related articles must be fully read first, because their data sits before this
            // count in the parcel.
            val listFuriganaSections = parcel.readInt()
            val listFurigana = mutableListOf<FuriganaSection>()
            repeat(listFuriganaSections) {
                listFurigana.add(FuriganaSection.CREATOR.createFromParcel(parcel))
            }

            return ArticleContent(
                id,
                title,
                createdAt,
                thumbnailImg,
                coverImg,
                articleAudios,
                contentType,
                content,
                listRelatedArticles,
                listFurigana
            )
        }

        override fun newArray(size: Int): Array<ArticleContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArticleContent> = Creator()
    }
}
