/*
 * Wraps a list of profile comments and parcels it as a size followed by each ProfileComment, using
 * the same layout as Comments.
 */
package co.gallara.datamodel.model.article

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

data class ProfileComments(
    @SerializedName("comments") val data: List<ProfileComment>
) : Parcelable {

    override fun writeToParcel(message: Parcel, flags: Int) {
        message.writeInt(data.size)
        data.forEach {
            it.writeToParcel(message, flags)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ProfileComments> {
        override fun createFromParcel(message: Parcel): ProfileComments {
            return ProfileComments(
                mutableListOf<ProfileComment>().apply {
                    // The size is read before any element, and repeat with zero adds nothing. Each
                    // element's reader moves the parcel past that element, so the next one starts
                    // at the right offset.
                    val size = message.readInt()
                    repeat(size) {
                        add(ProfileComment.CREATOR.createFromParcel(message))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<ProfileComments?> {
            return arrayOfNulls(size)
        }
    }
}
