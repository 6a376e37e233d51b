/*
 * Wraps a list of article previews from JSON. It writes the list to a Parcel as a count followed
 * by each preview, and Creator reads it back the same way.
 */
package co.gallara.datamodel.model.article

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ArticlePreviews(
    @SerializedName("articles") val articles: List<ArticlePreview>
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(articles.size)
        articles.forEach { it.writeToParcel(dest, flags) }
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<ArticlePreviews> {
        override fun createFromParcel(parcel: Parcel): ArticlePreviews {
            val listArticlesSize = parcel.readInt()
            val list = mutableListOf<ArticlePreview>()
            // Reads exactly the written count of previews. A count of 0 yields an empty list
            // without reading the parcel further.
            repeat(listArticlesSize) {
                list.add(ArticlePreview.CREATOR.createFromParcel(parcel))
            }
            return ArticlePreviews(list)
        }

        override fun newArray(size: Int): Array<ArticlePreviews?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArticlePreviews> = Creator()
    }
}
