/*
 * Loads books from the API inside safeApiCall. fetchAllBooks wraps each listed item in a Book, and
 * fetchLatestBook wraps the single returned item.
 */
package co.drasalix.gallara.ramen.model

import app.core.mapBody
import app.core.UserPreferences
import co.drasalix.gallara.ramen.datamodel.Book
import co.gallara.apimodule.ramen.ApiV1
import app.result.safeApiCall

class BookRemoteSource {
    private val api: ApiV1
        get() = ApiV1.create(UserPreferences.instance.senderInfo)

    suspend fun fetchAllBooks() = safeApiCall {
        api.getAllBooks().mapBody {
            it.books.map { Book(it) }
        }
    }

    suspend fun fetchLatestBook() = safeApiCall {
        api.getLatestBook().mapBody {
            Book(it)
        }
    }
}
