package co.drasalix.gallara.ramen.model

import android.content.Context
import app.core.SqlCallHelper
import app.model.Book

/**
 * Callers get each DAO result wrapped by SqlCallHelper.safeSqlCall, never the raw DAO return
 * value.
 */
class BookStore(context: Context) {
    private val dao = RamenDatabase.getInstance(context).ramenDao()

    suspend fun insertBooks(books: List<Book>) = SqlCallHelper.safeSqlCall {
        dao.insertBooks(books)
    }

    suspend fun deleteBooks(books: List<Book>) = SqlCallHelper.safeSqlCall {
        dao.deleteBooks(books)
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
