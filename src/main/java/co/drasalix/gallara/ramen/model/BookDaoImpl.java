/*
 * Runs the BookDao operations against the books table of a Room database. Each public method wraps
 * a small helper in a Function1 and hands it to DBUtil.performSuspending, which supplies a
 * SQLiteConnection and resumes the caller's Continuation with the helper's return value. Writes go
 * through two adapters built once in the constructor that bind the same nineteen columns: the
 * insert adapter adds or replaces rows, and the update adapter matches on id. Reads build Book
 * objects column by column. List fields travel as JSON text through one shared Converters instance
 * in both directions.
 */
package co.drasalix.gallara.ramen.model;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import co.drasalix.gallara.ramen.util.Converters;

import co.drasalix.gallara.ramen.datamodel.Book;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class BookDaoImpl implements BookDao {
    /**
     * One Converters instance serves both adapters and readAllBooks, so the JSON written for
     * detailDescription and keywords is read back by the same code.
     */
    private final Converters converters = new Converters();
    private final RoomDatabase database;
    /**
     * Reused for every insert; the adapter compiles the createQuery SQL and binds each book in
     * turn.
     */
    private final EntityInsertAdapter insertAdapter;
    /**
     * Shared by updateBook and updateBooks.
     */
    private final EntityDeleteOrUpdateAdapter updateAdapter;

    /**
     * Both adapters are inner classes so their bind methods can reach converters through
     * BookDaoImpl.this.
     */
    public BookDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertAdapter() {
            @Override
            protected String createQuery() {
                // OR REPLACE makes inserting a book whose id already exists overwrite the stored
                // row instead of failing, so insertBooks acts as an upsert by id.
                return "INSERT OR REPLACE INTO `books` (`id`,`title`,`year`,`month`,`url`,`previewUrl`,`backgroundUrl`,`thumbnailUrl`,`description`,`detailTitle`,`detailDescription`,`password`,`redeem`,`keywords`,`lastPage`,`totalPage`,`purchased`,`localUrl`,`modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement supportStatement, Object obj) {
                bind(supportStatement, (Book) obj);
            }

            protected void bind(SQLiteStatement supportStatement, Book book) {
                // Parameters are 1-based and follow the column list of the query exactly. Adding a
                // column means changing the query, this method, the update binding and
                // readAllBooks together, all in the same order.
                supportStatement.bindLong(1, book.getId());
                // Each text field is bound as SQL NULL when absent and as text otherwise; the int
                // fields go straight to bindLong.
                if (book.getTitle() == null) {
                    supportStatement.bindNull(2);
                } else {
                    supportStatement.bindText(2, book.getTitle());
                }
                supportStatement.bindLong(3, book.getYear());
                supportStatement.bindLong(4, book.getMonth());
                if (book.getUrl() == null) {
                    supportStatement.bindNull(5);
                } else {
                    supportStatement.bindText(5, book.getUrl());
                }
                if (book.getPreviewUrl() == null) {
                    supportStatement.bindNull(6);
                } else {
                    supportStatement.bindText(6, book.getPreviewUrl());
                }
                if (book.getBackgroundUrl() == null) {
                    supportStatement.bindNull(7);
                } else {
                    supportStatement.bindText(7, book.getBackgroundUrl());
                }
                if (book.getThumbnailUrl() == null) {
                    supportStatement.bindNull(8);
                } else {
                    supportStatement.bindText(8, book.getThumbnailUrl());
                }
                if (book.getDescription() == null) {
                    supportStatement.bindNull(9);
                } else {
                    supportStatement.bindText(9, book.getDescription());
                }
                if (book.getDetailTitle() == null) {
                    supportStatement.bindNull(10);
                } else {
                    supportStatement.bindText(10, book.getDetailTitle());
                }
                // Converters turns the list into JSON text, and a null result is stored as NULL.
                String strListToJson = BookDaoImpl.this.converters.listToJson(book.getDetailDescription());
                if (strListToJson == null) {
                    supportStatement.bindNull(11);
                } else {
                    supportStatement.bindText(11, strListToJson);
                }
                if (book.getPassword() == null) {
                    supportStatement.bindNull(12);
                } else {
                    supportStatement.bindText(12, book.getPassword());
                }
                if (book.getRedeem() == null) {
                    supportStatement.bindNull(13);
                } else {
                    supportStatement.bindText(13, book.getRedeem());
                }
                String strListToJson2 = BookDaoImpl.this.converters.listToJson(book.getKeywords());
                if (strListToJson2 == null) {
                    supportStatement.bindNull(14);
                } else {
                    supportStatement.bindText(14, strListToJson2);
                }
                supportStatement.bindLong(15, book.getLastPage());
                supportStatement.bindLong(16, book.getTotalPage());
                // SQLite has no boolean type, so purchased is stored as 1 or 0 and read back with
                // any nonzero value meaning true.
                supportStatement.bindLong(17, book.isPurchased() ? 1L : 0L);
                if (book.getLocalUrl() == null) {
                    supportStatement.bindNull(18);
                } else {
                    supportStatement.bindText(18, book.getLocalUrl());
                }
                // modified is bound as a long, and readAllBooks reads it back as a long without
                // narrowing.
                supportStatement.bindLong(19, book.getModified());
            }
        };
        this.updateAdapter = new EntityDeleteOrUpdateAdapter() {
            @Override
            protected String createQuery() {
                // OR ABORT means a constraint failure ends this statement with an error. A book
                // whose id matches no row updates nothing.
                return "UPDATE OR ABORT `books` SET `id` = ?,`title` = ?,`year` = ?,`month` = ?,`url` = ?,`previewUrl` = ?,`backgroundUrl` = ?,`thumbnailUrl` = ?,`description` = ?,`detailTitle` = ?,`detailDescription` = ?,`password` = ?,`redeem` = ?,`keywords` = ?,`lastPage` = ?,`totalPage` = ?,`purchased` = ?,`localUrl` = ?,`modified` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SQLiteStatement supportStatement, Object obj) {
                bind(supportStatement, (Book) obj);
            }

            protected void bind(SQLiteStatement supportStatement, Book book) {
                // Parameters 1 to 19 repeat the insert binding in the same order, which keeps them
                // in step with the SET list.
                supportStatement.bindLong(1, book.getId());
                if (book.getTitle() == null) {
                    supportStatement.bindNull(2);
                } else {
                    supportStatement.bindText(2, book.getTitle());
                }
                supportStatement.bindLong(3, book.getYear());
                supportStatement.bindLong(4, book.getMonth());
                if (book.getUrl() == null) {
                    supportStatement.bindNull(5);
                } else {
                    supportStatement.bindText(5, book.getUrl());
                }
                if (book.getPreviewUrl() == null) {
                    supportStatement.bindNull(6);
                } else {
                    supportStatement.bindText(6, book.getPreviewUrl());
                }
                if (book.getBackgroundUrl() == null) {
                    supportStatement.bindNull(7);
                } else {
                    supportStatement.bindText(7, book.getBackgroundUrl());
                }
                if (book.getThumbnailUrl() == null) {
                    supportStatement.bindNull(8);
                } else {
                    supportStatement.bindText(8, book.getThumbnailUrl());
                }
                if (book.getDescription() == null) {
                    supportStatement.bindNull(9);
                } else {
                    supportStatement.bindText(9, book.getDescription());
                }
                if (book.getDetailTitle() == null) {
                    supportStatement.bindNull(10);
                } else {
                    supportStatement.bindText(10, book.getDetailTitle());
                }
                String strListToJson = BookDaoImpl.this.converters.listToJson(book.getDetailDescription());
                if (strListToJson == null) {
                    supportStatement.bindNull(11);
                } else {
                    supportStatement.bindText(11, strListToJson);
                }
                if (book.getPassword() == null) {
                    supportStatement.bindNull(12);
                } else {
                    supportStatement.bindText(12, book.getPassword());
                }
                if (book.getRedeem() == null) {
                    supportStatement.bindNull(13);
                } else {
                    supportStatement.bindText(13, book.getRedeem());
                }
                String strListToJson2 = BookDaoImpl.this.converters.listToJson(book.getKeywords());
                if (strListToJson2 == null) {
                    supportStatement.bindNull(14);
                } else {
                    supportStatement.bindText(14, strListToJson2);
                }
                supportStatement.bindLong(15, book.getLastPage());
                supportStatement.bindLong(16, book.getTotalPage());
                supportStatement.bindLong(17, book.isPurchased() ? 1L : 0L);
                if (book.getLocalUrl() == null) {
                    supportStatement.bindNull(18);
                } else {
                    supportStatement.bindText(18, book.getLocalUrl());
                }
                supportStatement.bindLong(19, book.getModified());
                // The 20th parameter fills the WHERE clause with the same id as parameter 1, so
                // the row is found by its id and the id is written back unchanged.
                supportStatement.bindLong(20, book.getId());
            }
        };
    }

    /**
     * Lists the type converter classes that BookDao needs. RamenDatabase_Impl registers this empty
     * list for BookDao in getRequiredTypeConverters.
     */
    public static List<Class<?>> emptyList() {
        return Collections.emptyList();
    }

    /**
     * str must hold exactly one placeholder per list element, as built by deleteBooks; ids are
     * bound from position 1 in list order.
     */
    public Object runDeleteBooks(String str, List list, SQLiteConnection supportDatabase) {
        SQLiteStatement supportStatementCompileStatement = supportDatabase.prepare(str);
        try {
            Iterator it = list.iterator();
            int i = 1;
            while (it.hasNext()) {
                Integer num = (Integer) it.next();
                // A null id is bound as NULL, and since NULL compares equal to nothing in an IN
                // list, it matches no row.
                if (num == null) {
                    supportStatementCompileStatement.bindNull(i);
                } else {
                    supportStatementCompileStatement.bindLong(i, num.intValue());
                }
                i++;
            }
            // A single step runs the DELETE. It returns no rows, so the step result is not needed.
            supportStatementCompileStatement.step();
            return Unit.INSTANCE;
        } finally {
            // The prepared statement is closed even if binding or stepping throws.
            supportStatementCompileStatement.close();
        }
    }

    public Object runUpdateBook(Book book, SQLiteConnection supportDatabase) {
        // handle binds the book and runs the UPDATE once. The count of changed rows is not passed
        // back, so a missing id gives the caller no signal.
        this.updateAdapter.handle(supportDatabase, book);
        return Unit.INSTANCE;
    }

    public Object runInsertBooks(List list, SQLiteConnection supportDatabase) {
        // insert binds and runs INSERT OR REPLACE once per book, in list order.
        this.insertAdapter.insert(supportDatabase, list);
        return Unit.INSTANCE;
    }

    public Object runUpdateBooks(List list, SQLiteConnection supportDatabase) {
        // handleMultiple runs the UPDATE once for each book, in list order.
        this.updateAdapter.handleMultiple(supportDatabase, list);
        return Unit.INSTANCE;
    }

    @Override
    public Object deleteBooks(final List<Integer> list, Continuation<? super Unit> continuation) {
        StringBuilder builder = new StringBuilder();
        builder.append("DELETE FROM books WHERE id in (");
        // Example: ids [3, 7, 9] give "DELETE FROM books WHERE id in (?,?,?)", one placeholder per
        // id, matching the positions bound in runDeleteBooks.
        StringUtil.appendPlaceholders(builder, list.size());
        final String sql = builder.append(")").toString();
        // The read-only flag is false and the transaction flag is true, so the delete runs on a
        // writer connection inside a transaction. The callback captures sql and list as finals.
        return DBUtil.performSuspending(this.database, false, true, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return runDeleteBooks(sql, list, (SQLiteConnection) obj);
            }
        }, continuation);
    }

    @Override
    public Object updateBook(final Book book, Continuation<? super Unit> continuation) {
        // Uses the same writer and transaction flags as deleteBooks.
        return DBUtil.performSuspending(this.database, false, true, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return runUpdateBook(book, (SQLiteConnection) obj);
            }
        }, continuation);
    }

    @Override
    public Object insertBooks(final List<Book> list, Continuation<? super Unit> continuation) {
        // The whole list is inserted inside one transaction, so an exception partway through rolls
        // back the books already inserted.
        return DBUtil.performSuspending(this.database, false, true, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return runInsertBooks(list, (SQLiteConnection) obj);
            }
        }, continuation);
    }

    public List readAllBooks(SQLiteConnection supportDatabase) {
        // SELECT * returns every row with no ORDER BY, so the order is not fixed. An empty table
        // gives an empty list.
        SQLiteStatement supportStatementCompileStatement = supportDatabase.prepare("SELECT * FROM books");
        try {
            // Columns are found by name rather than position, so their order in the table does not
            // matter. A missing column throws before any row is read.
            int columnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(supportStatementCompileStatement, "id");
            int columnIndex2 = SQLiteStatementUtil.getColumnIndexOrThrow(supportStatementCompileStatement, "title");
            int columnIndex3 = SQLiteStatementUtil.getColumnIndexOrThrow(supportStatementCompileStatement, "year");
            int columnIndex4 = SQLiteStatementUtil.getColumnIndexOrThrow(supportStatementCompileStatement, "month");
            int columnIndex5 = SQLiteStatementUtil.getColumnIndexOrThrow(supportStatementCompileStatement, "url");
            int columnIndex6 = SQLiteStatementUtil.getColumnIndexOrThrow(supportStatementCompileStatement, "previewUrl");
            int columnIndex7 = SQLiteStatementUtil.getColumnIndexOrThrow(supportStatementCompileStatement, "backgroundUrl");
            int columnIndex8 = SQLiteStatementUtil.getColumnIndexOrThrow(supportStatementCompileStatement, "thumbnailUrl");
            int columnIndex9 = SQLiteStatementUtil.getColumnIndexOrThrow(supportStatementCompileStatement, "description");
            int columnIndex10 = SQLiteStatementUtil.getColumnIndexOrThrow(supportStatementCompileStatement, "detailTitle");
            int columnIndex11 = SQLiteStatementUtil.getColumnIndexOrThrow(supportStatementCompileStatement, "detailDescription");
            int columnIndex12 = SQLiteStatementUtil.getColumnIndexOrThrow(supportStatementCompileStatement, "password");
            int columnIndex13 = SQLiteStatementUtil.getColumnIndexOrThrow(supportStatementCompileStatement, "redeem");
            int columnIndex14 = SQLiteStatementUtil.getColumnIndexOrThrow(supportStatementCompileStatement, "keywords");
            int columnIndex15 = SQLiteStatementUtil.getColumnIndexOrThrow(supportStatementCompileStatement, "lastPage");
            int columnIndex16 = SQLiteStatementUtil.getColumnIndexOrThrow(supportStatementCompileStatement, "totalPage");
            int columnIndex17 = SQLiteStatementUtil.getColumnIndexOrThrow(supportStatementCompileStatement, "purchased");
            int columnIndex18 = SQLiteStatementUtil.getColumnIndexOrThrow(supportStatementCompileStatement, "localUrl");
            int columnIndex19 = SQLiteStatementUtil.getColumnIndexOrThrow(supportStatementCompileStatement, "modified");
            ArrayList arrayList = new ArrayList();
            while (supportStatementCompileStatement.step()) {
                // Arguments follow the Book constructor order. Integer columns are narrowed from
                // long to int, and purchased becomes true for any nonzero value. detailDescription
                // and keywords pass through jsonToList, which receives null when the column is
                // NULL.
                arrayList.add(new Book((int) supportStatementCompileStatement.getLong(columnIndex), supportStatementCompileStatement.isNull(columnIndex2) ? null : supportStatementCompileStatement.getText(columnIndex2), (int) supportStatementCompileStatement.getLong(columnIndex3), (int) supportStatementCompileStatement.getLong(columnIndex4), supportStatementCompileStatement.isNull(columnIndex5) ? null : supportStatementCompileStatement.getText(columnIndex5), supportStatementCompileStatement.isNull(columnIndex6) ? null : supportStatementCompileStatement.getText(columnIndex6), supportStatementCompileStatement.isNull(columnIndex7) ? null : supportStatementCompileStatement.getText(columnIndex7), supportStatementCompileStatement.isNull(columnIndex8) ? null : supportStatementCompileStatement.getText(columnIndex8), supportStatementCompileStatement.isNull(columnIndex9) ? null : supportStatementCompileStatement.getText(columnIndex9), supportStatementCompileStatement.isNull(columnIndex10) ? null : supportStatementCompileStatement.getText(columnIndex10), this.converters.jsonToList(supportStatementCompileStatement.isNull(columnIndex11) ? null : supportStatementCompileStatement.getText(columnIndex11)), supportStatementCompileStatement.isNull(columnIndex12) ? null : supportStatementCompileStatement.getText(columnIndex12), supportStatementCompileStatement.isNull(columnIndex13) ? null : supportStatementCompileStatement.getText(columnIndex13), this.converters.jsonToList(supportStatementCompileStatement.isNull(columnIndex14) ? null : supportStatementCompileStatement.getText(columnIndex14)), (int) supportStatementCompileStatement.getLong(columnIndex15), (int) supportStatementCompileStatement.getLong(columnIndex16), ((int) supportStatementCompileStatement.getLong(columnIndex17)) != 0, supportStatementCompileStatement.isNull(columnIndex18) ? null : supportStatementCompileStatement.getText(columnIndex18), supportStatementCompileStatement.getLong(columnIndex19)));
            }
            return arrayList;
        } finally {
            supportStatementCompileStatement.close();
        }
    }

    @Override
    public Object getAllBooks(Continuation<? super List<Book>> continuation) {
        // The read-only flag is true and the transaction flag is false, so the query can use a
        // reader connection without opening a write transaction.
        return DBUtil.performSuspending(this.database, true, false, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return readAllBooks((SQLiteConnection) obj);
            }
        }, continuation);
    }

    @Override
    public Object updateBooks(final List<Book> list, Continuation<? super Unit> continuation) {
        // As in insertBooks, all updates in the list share one transaction.
        return DBUtil.performSuspending(this.database, false, true, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return runUpdateBooks(list, (SQLiteConnection) obj);
            }
        }, continuation);
    }
}
