package co.drasalix.gallara.ramen.datamodel

import androidx.databinding.ObservableInt
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import co.gallara.datamodel.model.issue.BookWrapper
import co.gallara.datamodel.model.issue.PaymentMethod
import co.gallara.datamodel.model.plan.Purchasable

/**
 * A magazine issue: the `books` row (server fields, then the reader's own: last page, downloaded file, when it
 * changed) and, not stored, how it is sold.
 */
@Entity(tableName = "books")
class Book(
    @PrimaryKey val id: Int,
    val title: String,
    val year: Int,
    val month: Int,
    val url: String,
    val previewUrl: String,
    val backgroundUrl: String,
    val thumbnailUrl: String,
    val description: String,
    val detailTitle: String,
    val detailDescription: List<String>,
    val password: String,
    val redeem: String,
    val keywords: List<String>,
    var lastPage: Int,
    var totalPage: Int,
    var isPurchased: Boolean,
    var localUrl: String?,
    var modified: Long,
) : Purchasable {

    @Ignore
    override var paymentMethods: List<PaymentMethod> = emptyList()

    /** The Play product of this issue. */
    override val sku: String
        get() = paymentMethods.firstOrNull { it.isGoogle }?.sku ?: ""

    /** Unlocked for a week by a promo code rather than bought. */
    @Ignore
    var isPromoted: Boolean = false

    @Ignore
    var price: String? = null

    @Ignore
    var currency: String? = null

    @Ignore
    var lastRead: Long = 0

    /** The download's percent while it runs; 100 once the issue is on the device. */
    @Ignore
    var progress: ObservableInt = ObservableInt(0)

    /** Where the downloaded issue is stored, relative to the files directory; null before a download. */
    val downloadKey: String?
        get() = localUrl

    /** The line under the title on the issue page. */
    val author: String
        get() = description

    /** Reading progress on the issue page: pages in all, and the last page read. */
    val progressTotal: Int
        get() = totalPage

    val progressCurrent: Int
        get() = lastPage

    /** The buy button's label on the issue page while only the preview is open: the price. */
    val previewLabel: String?
        get() = price

    constructor(wrapper: BookWrapper) : this(
        wrapper.id, wrapper.title, wrapper.year, wrapper.month, wrapper.url, wrapper.previewUrl,
        wrapper.backgroundUrl, wrapper.thumbnailUrl, wrapper.description, wrapper.detailTitle,
        wrapper.detailDescription, wrapper.password, wrapper.redeem, wrapper.keywords,
        0, wrapper.totalPage, wrapper.purchased, null, 0L,
    ) {
        paymentMethods = wrapper.paymentMethods
    }

    /** True when the server's fields of both are the same; the reader's own fields don't count. */
    fun isSameContent(other: Book): Boolean =
        id == other.id && title == other.title && year == other.year && month == other.month &&
            url == other.url && previewUrl == other.previewUrl && backgroundUrl == other.backgroundUrl &&
            thumbnailUrl == other.thumbnailUrl && description == other.description &&
            detailTitle == other.detailTitle && detailDescription == other.detailDescription &&
            password == other.password && redeem == other.redeem && keywords == other.keywords &&
            totalPage == other.totalPage && isPurchased == other.isPurchased

    /** Keeps what the reader did with the stored copy: the page reached and the downloaded file. */
    fun copyProgressFrom(old: Book) {
        lastPage = old.lastPage
        localUrl = old.localUrl
        modified = old.modified
    }
}
