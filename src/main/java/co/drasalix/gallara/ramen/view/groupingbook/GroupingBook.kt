package co.drasalix.gallara.ramen.view.groupingbook

import co.drasalix.gallara.ramen.datamodel.Book

/** One cell of the grouped grid: a section title across the row, or a book's cover. */
interface GroupingBook {
    /** The section title when this cell heads a section, else null. */
    val header: String?

    /** The book whose cover this cell shows, else null. */
    val book: Book?
}
