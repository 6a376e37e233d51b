/*
 * Holds a category id and name, parcelled as an int followed by a string and rebuilt by the
 * @JvmField CREATOR, which Android's Parcelable lookup needs as a static field.
 */
package co.gallara.datamodel.model.article

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

data class Category(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Category> = object : Parcelable.Creator<Category> {

            // The !! throws NullPointerException if the parcel holds a null at the name position.
            override fun createFromParcel(message: Parcel) = Category(message.readInt(), message.readString()!!)

            override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
        }

        val LOADING_CATEGORY: Category = Category(-1, "        ")
    }

    override fun writeToParcel(message: Parcel, flags: Int) {
        message.writeInt(id)
        message.writeString(name)
    }

    override fun describeContents() = 0
}
