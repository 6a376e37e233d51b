/*
 * Declares the book table operations as suspending calls. Each takes a Kotlin Continuation and
 * returns either its result or a suspension marker; BookDaoImpl runs each one on a Room database
 * connection.
 */
package co.drasalix.gallara.ramen.model;

import co.drasalix.gallara.ramen.datamodel.Book;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Create,Update and Delete Operation for accessing SQL Database
 */

public interface BookDao {

    Object updateBook(Book book, Continuation<? super Unit> continuation);

    Object updateBooks(List<Book> list, Continuation<? super Unit> continuation);

    Object insertBooks(List<Book> list, Continuation<? super Unit> continuation);

    Object deleteBooks(List<Integer> list, Continuation<? super Unit> continuation);

    Object getAllBooks(Continuation<? super List<Book>> continuation);
}
