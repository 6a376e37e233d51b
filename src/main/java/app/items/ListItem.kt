package app.items

import co.drasalix.gallara.ramen.datamodel.Book
import co.drasalix.gallara.ramen.view.groupingbook.GroupingBook

/** The cells of a grouped book list. */
sealed class ListItem : GroupingBook {
    override val header: String? get() = null
    override val book: Book? get() = null

    /** A section title: a year, "continue", a month. */
    class HeaderItem(val title: String) : ListItem() {
        override val header: String get() = title
    }

    class BookItem(override val book: Book) : ListItem()

    /** The book to go on with, shown first. */
    class ContinueItem(override val book: Book) : ListItem()
}
