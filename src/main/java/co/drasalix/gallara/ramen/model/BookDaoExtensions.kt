package co.drasalix.gallara.ramen.model

import co.drasalix.gallara.ramen.datamodel.Book

/** One book stored, replacing the row with its id; the stored book is the result. */
suspend fun BookDao.insertBook(book: Book): Book = insertBooks(listOf(book)).let { book }
