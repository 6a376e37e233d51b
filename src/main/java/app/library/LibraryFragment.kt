package app.library

/** The library tab: the reader's issues. */
typealias LibraryFragment = app.bookshelf.BookListFragment
