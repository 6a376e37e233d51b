/*
 * Wraps the issue list that Gson reads from the "magazines" key. It is parcelled as a count
 * followed by each BookWrapper in order, and the Creator reads it back by running the element
 * factory that many times.
 */
package co.gallara.datamodel.model.issue

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class BooksWrapper(
    @field:SerializedName("magazines")
    val books: List<BookWrapper>
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // The size prefix is the only way createFromParcel knows where the list ends; an empty
            // list writes just 0.
            writeInt(books.size)
            books.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BooksWrapper> = Creator()
    }

    class Creator : Parcelable.Creator<BooksWrapper> {

        override fun createFromParcel(parcel: Parcel): BooksWrapper {
            return BooksWrapper(
                books = mutableListOf<BookWrapper>().apply {
                    val size = parcel.readInt()
                    repeat(size) {
                        this.add(BookWrapper.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<BooksWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
