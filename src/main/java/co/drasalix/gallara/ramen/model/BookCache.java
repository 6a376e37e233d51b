/*
 * Holds books in memory by id and answers lookups, filtered listings and purchase updates from
 * that map. The constructor fills the map once. getBook and updateBook read it under the instance
 * lock, and the listing methods copy its values into a new list. Which books are listed depends on
 * AccountUtils.hasPlan, so the same cache can return different books as the plan changes.
 */
package co.drasalix.gallara.ramen.model;

import androidx.databinding.ObservableInt;

import co.drasalix.gallara.ramen.datamodel.Book;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Inner memory cache of Books data, keyed by id
 */

public final class BookCache {
    /**
     * Insertion-ordered map from book id to the very Book objects callers receive, so changes made
     * on returned books are seen by later reads.
     */
    private final Map<Integer, Book> booksById;

    public BookCache(List<Book> books) {
        Intrinsics.checkNotNullParameter(books, "books");
        booksById = new LinkedHashMap();
        // A later book whose id is already present replaces the earlier value but keeps the
        // original position in the order.
        addBooks(books);
    }

    private final synchronized void addBooks(List<Book> list) {
        for (Book book : list) {
            booksById.put(book.getId(), book);
        }
    }

    public final synchronized Book getBook(int id) {
        return booksById.get(id);
    }

    /**
     * With a plan, every cached book is returned, and a missing progress is set to 0 on the
     * cached object itself. Without one, only purchased books are returned.
     */
    public final List<Book> getAvailableBooks() {
        if (AccountUtils.hasPlan()) {
            Iterable<Book> bookList = getBookList();
            // The list is sized to the collection's size, or to 10 when the size is not known.
            Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(bookList, 10));
            for (Book book : bookList) {
                if (book.getProgress() == null) {
                    book.setProgress(new ObservableInt(0));
                }
                arrayList.add(book);
            }
            return (List<Book>) arrayList;
        }
        Iterable<Book> bookListValues = booksById.values();
        Collection arrayList2 = new ArrayList();
        for (Book book2 : bookListValues) {
            if (book2.isPurchased()) {
                arrayList2.add(book2);
            }
        }
        return (List<Book>) arrayList2;
    }

    public final List<Book> getBookList() {
        return CollectionsKt.toList(booksById.values());
    }

    public final synchronized Book updateBook(Book book) {
        Book book2;
        Intrinsics.checkNotNullParameter(book, "book");
        // Only the id of the argument is used and its other fields are not copied. The cached
        // instance is reset to progress 0, marked purchased and returned, or null is returned when
        // the id is not cached.
        book2 = booksById.get(book.getId());
        if (book2 != null) {
            book2.setProgress(new ObservableInt(0));
            book2.setPurchased(true);
        } else {
            book2 = null;
        }
        return book2;
    }
}
