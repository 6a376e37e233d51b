/*
 * Stores books locally by passing each operation to the DAO of the shared RamenDatabase, with
 * every call wrapped in SqlCallHelper.safeSqlCall.
 */
package co.drasalix.gallara.ramen.model

import android.content.Context
import app.core.SqlCallHelper
import co.drasalix.gallara.ramen.datamodel.Book

class BookStore(context: Context) {
    /**
     * The DAO is fetched once per store, using the database instance for the given context.
     */
    private val dao = RamenDatabase.getInstance(context).ramenDao()

    suspend fun insertBooks(books: List<Book>) = SqlCallHelper.safeSqlCall {
        dao.insertBooks(books)
    }

    suspend fun deleteBooks(ids: List<Int>) = SqlCallHelper.safeSqlCall {
        dao.deleteBooks(ids)
    }

    suspend fun getAllBooks() = SqlCallHelper.safeSqlCall {
        dao.getAllBooks()
    }

    suspend fun saveBook(book: Book) = SqlCallHelper.safeSqlCall {
        dao.insertBook(book)
    }

    suspend fun updateBooks(books: List<Book>) = SqlCallHelper.safeSqlCall {
        dao.updateBooks(books)
    }
}
