/*
 * Holds an author record decoded from JSON through Gson's SerializedName keys and converts it to
 * and from an Android Parcel. writeToParcel and CREATOR.createFromParcel must handle the five
 * fields in the same order, because Parcel reads are positional. Comment stores this layout inline
 * by calling these two methods directly.
 */
package co.gallara.datamodel.model.article

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

data class Author(
    @SerializedName("id") val id: Int,
    @SerializedName("is_official") val isOfficial: Boolean,
    @SerializedName("avatar_url") val avatarUrl: String?,
    @SerializedName("username") val name: String?,
    @SerializedName("display_name") val displayName: String?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        // The boolean is stored as an int, and any nonzero value reads back as true.
        parcel.writeInt(if (isOfficial) 1 else 0)
        parcel.writeString(avatarUrl)
        parcel.writeString(name)
        parcel.writeString(displayName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Author> {
        override fun createFromParcel(parcel: Parcel): Author {
            return Author(
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Author?> {
            return arrayOfNulls(size)
        }
    }
}
