package app.home.ui

import app.billing2.BillingViewModel.BillingEvent
import co.drasalix.gallara.ramen.datamodel.Book
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorDaily
import co.gallara.datamodel.model.article.ArticlePreview
import co.gallara.datamodel.model.banner.Banner

/**
 * One section of the home list. The view type picks HomeAdapter's holder: 1 header, 3 book row,
 * 5 banners, 6 article previews, 8 the daily J-CLUE card.
 */
interface HomeItem {
    val viewType: Int
    val data: Any?
    val text: CharSequence?
}

/** A home item whose view offers an action, such as a header's "see all". */
interface ActionItem : HomeItem {
    val action: BillingEvent?
}

data class HeaderItem(val title: String, override val action: BillingEvent? = null) : ActionItem {
    override val viewType: Int get() = 1
    override val data: Any? get() = null
    override val text: CharSequence get() = title
}

data class DailyItem(val daily: QuanoLorDaily) : HomeItem {
    override val viewType: Int get() = 8
    override val data: Any get() = daily
    override val text: CharSequence? get() = null
}

data class BannerListItem(val banners: List<Banner>) : HomeItem {
    override val viewType: Int get() = 5
    override val data: Any get() = banners
    override val text: CharSequence? get() = null
}

data class ContinueReadingItem(val books: List<Book>) : HomeItem {
    override val viewType: Int get() = 3
    override val data: Any get() = books
    override val text: CharSequence? get() = null
}

data class RecommendListItem(val books: List<Book>) : HomeItem {
    override val viewType: Int get() = 3
    override val data: Any get() = books
    override val text: CharSequence? get() = null
}

data class ArticleListItem(val articles: List<ArticlePreview>) : HomeItem {
    override val viewType: Int get() = 6
    override val data: Any get() = articles
    override val text: CharSequence? get() = null
}
