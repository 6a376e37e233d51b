/*
 * Holds one issue as Gson decodes it from the JSON keys named in each field's annotation, and
 * carries it between Android components as a Parcel. writeToParcel flattens the fields in a fixed
 * sequence, and the nested Creator rebuilds the object by reading that same sequence back, so the
 * two must change together. Payment methods are nested by writing their count first and then
 * handing each element to PaymentMethod's own parcel code.
 */
package co.gallara.datamodel.model.issue

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class BookWrapper(
    @field:SerializedName("id")
    val id: Int,
    @field:SerializedName("title")
    val title: String,
    @field:SerializedName("year")
    val year: Int,
    @field:SerializedName("month")
    val month: Int,
    @field:SerializedName("pdf_url")
    val url: String,
    @field:SerializedName("preview_without_text_url")
    val backgroundUrl: String,
    @field:SerializedName("preview_url")
    val previewUrl: String,
    @field:SerializedName("thumbnail_url")
    val thumbnailUrl: String,
    @field:SerializedName("description")
    val description: String,
    @field:SerializedName("detail_title")
    val detailTitle: String,
    @field:SerializedName("detail_description")
    val detailDescription: List<String>,
    @field:SerializedName("password")
    val password: String,
    @field:SerializedName("redeem")
    val redeem: String,
    @field:SerializedName("keywords")
    val keywords: List<String>,
    @field:SerializedName("total_page")
    val totalPage: Int,
    @field:SerializedName("is_purchased")
    val purchased: Boolean,
    @field:SerializedName("pricing_models")
    val paymentMethods: List<PaymentMethod>
) : Parcelable {

    /**
     * Field order here is the format itself: createFromParcel reads by position, so adding,
     * removing or reordering a write without doing the same there shifts every later value.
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
            // Boolean goes out as 1 or 0, and the reader treats any non-zero value as true.
            writeInt(if (purchased) 1 else 0)
            // The count tells the reader how many PaymentMethod records follow; with two methods
            // the parcel gets 2, then id, sku and type for the first, then for the second.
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
                // Each !! throws if the parcel holds a null string or list at that position, so
                // every String and List field must be non-null when it is written.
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
