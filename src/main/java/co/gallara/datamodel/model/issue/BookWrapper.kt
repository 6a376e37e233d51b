package co.gallara.datamodel.model.issue

import com.google.gson.annotations.SerializedName as c_2

import android.os.Parcel
import android.os.Parcelable

data class BookWrapper(
    @field:c_2("id")
    val id: Int,
    @field:c_2("title")
    val title: String,
    @field:c_2("year")
    val year: Int,
    @field:c_2("month")
    val month: Int,
    @field:c_2("pdf_url")
    val url: String,
    @field:c_2("preview_without_text_url")
    val backgroundUrl: String,
    @field:c_2("preview_url")
    val previewUrl: String,
    @field:c_2("thumbnail_url")
    val thumbnailUrl: String,
    @field:c_2("description")
    val description: String,
    @field:c_2("detail_title")
    val detailTitle: String,
    @field:c_2("detail_description")
    val detailDescription: List<String>,
    @field:c_2("password")
    val password: String,
    @field:c_2("redeem")
    val redeem: String,
    @field:c_2("keywords")
    val keywords: List<String>,
    @field:c_2("total_page")
    val totalPage: Int,
    @field:c_2("is_purchased")
    val purchased: Boolean,
    @field:c_2("pricing_models")
    val paymentMethods: List<PaymentMethod>
) : Parcelable {

    /**
     * Fields are written in the exact order the Creator reads them back, and a Parcel carries no
     * field names. Adding, removing or reordering a write without the matching read shifts every
     * later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(id)
            writeString(title)
            writeInt(year)
            writeInt(month)
            writeString(url)
            writeString(backgroundUrl)
            writeString(previewUrl)
            writeString(thumbnailUrl)
            writeString(description)
            writeString(detailTitle)
            writeStringList(detailDescription)
            writeString(password)
            writeString(redeem)
            writeStringList(keywords)
            writeInt(totalPage)
            // A Boolean goes out as an Int, 1 for true and 0 for false. The reader treats any
            // nonzero value as true.
            writeInt(if (purchased) 1 else 0)
            // The list is written as its count followed by each element. For two methods that is
            // 2, then two PaymentMethod blocks, and the reader loops on that count.
            writeInt(paymentMethods.size)
            paymentMethods.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BookWrapper> = Creator()
    }

    class Creator : Parcelable.Creator<BookWrapper> {
        override fun createFromParcel(parcel: Parcel): BookWrapper {
            with(parcel) {
                // Each read relies on the value having been written non-null. The !! turns a null
                // string or list into an exception rather than an empty value.
                return BookWrapper(
                    id = readInt(),
                    title = readString()!!,
                    year = readInt(),
                    month = readInt(),
                    url = readString()!!,
                    backgroundUrl = readString()!!,
                    previewUrl = readString()!!,
                    thumbnailUrl = readString()!!,
                    description = readString()!!,
                    detailTitle = readString()!!,
                    detailDescription = createStringArrayList()!!,
                    password = readString()!!,
                    redeem = readString()!!,
                    keywords = createStringArrayList()!!,
                    totalPage = readInt(),
                    purchased = readInt() != 0,
                    paymentMethods = mutableListOf<PaymentMethod>().apply {
                        // The count is read once, before the loop starts. A count of zero gives an
                        // empty list.
                        repeat(readInt()) {
                            this.add(PaymentMethod.CREATOR.createFromParcel(parcel))
                        }
                    }
                )
            }
        }

        override fun newArray(size: Int): Array<BookWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
