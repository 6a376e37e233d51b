/*
 * Wraps the list of comments found under the JSON key comments and parcels it as a count followed
 * by each Comment in order.
 */
package co.gallara.datamodel.model.article

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

data class Comments(@SerializedName("comments") val data: List<Comment>) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Comments> = object : Parcelable.Creator<Comments> {
            override fun createFromParcel(message: Parcel): Comments {
                val comments = mutableListOf<Comment>().apply {
                    // Reads the count written by writeToParcel, then one Comment per pass. A count
                    // of zero gives an empty list, and a layout that does not match misreads every
                    // later value.
                    val size = message.readInt()
                    repeat(size) {
                        add(Comment.CREATOR.createFromParcel(message))
                    }
                }
                return Comments(comments)
            }

            override fun newArray(size: Int): Array<Comments?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(message: Parcel, flags: Int) {
        message.writeInt(data.size)
        data.forEach {
            it.writeToParcel(message, flags)
        }
    }

    override fun describeContents() = 0
}
