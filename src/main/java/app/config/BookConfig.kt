package app.config

import co.drasalix.gallara.ramen.datamodel.Book
import java.net.URL

/** An issue's PDF, kept in the files directory under books/. */
class BookConfig(private val book: Book) : DownloadConfig {
    override fun getBaseUrl(): URL = URL(book.url)

    override fun getPath(): String = "books/${book.id}/${book.url.substringAfterLast('/')}"

    override fun isUseCache(): Boolean = false
}
