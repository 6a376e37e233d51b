/*
 * Room database implementation for a single books table. It hands out one lazily created
 * BookDaoImpl, creates and drops the table, and on open checks that the stored table matches the
 * expected columns. It also starts the invalidation tracker that watches books. The schema here,
 * the SQL in BookDaoImpl and the Book fields must all describe the same nineteen columns.
 */
package co.drasalix.gallara.ramen.model;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RamenDatabase_Impl extends RamenDatabase {
    /**
     * volatile lets the unlocked null check in ramenDao see a fully built DAO that another thread
     * published.
     */
    private volatile BookDao bookDaoInstance;

    @Override
    public BookDao ramenDao() {
        // Once the DAO exists this fast path takes no lock. The second check inside the lock keeps
        // two threads from each creating a DAO.
        if (this.bookDaoInstance != null) {
            return this.bookDaoInstance;
        }
        BookDao bookDao;
        synchronized (this) {
            if (this.bookDaoInstance == null) {
                this.bookDaoInstance = new BookDaoImpl(this);
            }
            bookDao = this.bookDaoInstance;
        }
        return bookDao;
    }

    @Override
    protected RoomOpenDelegate createOpenDelegate() {
        // Schema version 4, together with the identity hash recorded below, lets Room notice when
        // the schema on disk differs from this code.
        return new RoomOpenDelegate(4, "93a9820ed1d72fca4ff7610eadcf03d9", "10340b97bf7b42bc95e73c8ada4acfae") {
            @Override
            public void createAllTables(SQLiteConnection supportDatabase) {
                // Every column except localUrl is NOT NULL. id is the primary key, which is what
                // lets INSERT OR REPLACE in BookDaoImpl replace rows by id.
                SQLite.execSQL(supportDatabase, "CREATE TABLE IF NOT EXISTS `books` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `url` TEXT NOT NULL, `previewUrl` TEXT NOT NULL, `backgroundUrl` TEXT NOT NULL, `thumbnailUrl` TEXT NOT NULL, `description` TEXT NOT NULL, `detailTitle` TEXT NOT NULL, `detailDescription` TEXT NOT NULL, `password` TEXT NOT NULL, `redeem` TEXT NOT NULL, `keywords` TEXT NOT NULL, `lastPage` INTEGER NOT NULL, `totalPage` INTEGER NOT NULL, `purchased` INTEGER NOT NULL, `localUrl` TEXT, `modified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                SQLite.execSQL(supportDatabase, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the identity hash so later opens can compare it with the one passed to
                // RoomOpenDelegate.
                SQLite.execSQL(supportDatabase, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '93a9820ed1d72fca4ff7610eadcf03d9')");
            }

            @Override
            public void dropAllTables(SQLiteConnection supportDatabase) {
                // Only books is dropped.
                SQLite.execSQL(supportDatabase, "DROP TABLE IF EXISTS `books`");
            }

            @Override
            public void onCreate(SQLiteConnection supportDatabase) {
            }

            @Override
            public void onOpen(SQLiteConnection supportDatabase) {
                // Starts change tracking on this connection so observers of the books table hear
                // about writes.
                RamenDatabase_Impl.this.internalInitInvalidationTracker(supportDatabase);
            }

            @Override
            public void onPostMigrate(SQLiteConnection supportDatabase) {
            }

            @Override
            public void onPreMigrate(SQLiteConnection supportDatabase) {
                // Removes FTS sync triggers before a migration runs; the schema here defines no
                // FTS tables.
                DBUtil.dropFtsSyncTriggers(supportDatabase);
            }

            @Override
            public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection supportDatabase) {
                // In each expected column, the boolean means NOT NULL, the int is the position in
                // the primary key (1 only for id, 0 elsewhere), and no default value is declared.
                HashMap hashMap = new HashMap(19);
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                hashMap.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, 1));
                hashMap.put("month", new TableInfo.Column("month", "INTEGER", true, 0, null, 1));
                hashMap.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                hashMap.put("previewUrl", new TableInfo.Column("previewUrl", "TEXT", true, 0, null, 1));
                hashMap.put("backgroundUrl", new TableInfo.Column("backgroundUrl", "TEXT", true, 0, null, 1));
                hashMap.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", true, 0, null, 1));
                hashMap.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
                hashMap.put("detailTitle", new TableInfo.Column("detailTitle", "TEXT", true, 0, null, 1));
                hashMap.put("detailDescription", new TableInfo.Column("detailDescription", "TEXT", true, 0, null, 1));
                hashMap.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, 1));
                hashMap.put("redeem", new TableInfo.Column("redeem", "TEXT", true, 0, null, 1));
                hashMap.put("keywords", new TableInfo.Column("keywords", "TEXT", true, 0, null, 1));
                hashMap.put("lastPage", new TableInfo.Column("lastPage", "INTEGER", true, 0, null, 1));
                hashMap.put("totalPage", new TableInfo.Column("totalPage", "INTEGER", true, 0, null, 1));
                hashMap.put("purchased", new TableInfo.Column("purchased", "INTEGER", true, 0, null, 1));
                hashMap.put("localUrl", new TableInfo.Column("localUrl", "TEXT", false, 0, null, 1));
                hashMap.put("modified", new TableInfo.Column("modified", "INTEGER", true, 0, null, 1));
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo tableInfo = new TableInfo("books", hashMap, hashSet, hashSet2);
                TableInfo tableInfoRead = TableInfo.read(supportDatabase, "books");
                // Any difference in a column's name, type, nullability or primary key position
                // makes the open fail. The failure message prints both the expected and the found
                // description.
                if (!tableInfo.equals(tableInfoRead)) {
                    return new RoomOpenDelegate.ValidationResult(false, "books(co.drasalix.gallara.ramen.datamodel.Book).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfoRead);
                }
                return new RoomOpenDelegate.ValidationResult(true, null);
            }
        };
    }

    @Override
    public void clearAllTables() {
        // Deletes all rows of books; false says the schema has no foreign keys.
        super.performClear(false, "books");
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap map = new HashMap(0);
        HashMap map2 = new HashMap(0);
        // The two empty maps mean no shadow tables and no views, so only books is observed.
        return new InvalidationTracker(this, map, map2, "books");
    }

    @Override
    public List getAutoMigrations(Map map) {
        // No automatic migrations are supplied.
        return new ArrayList();
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    protected Map getRequiredTypeConverters() {
        HashMap map = new HashMap();
        // BookDao needs no type converter instances supplied from outside, hence the empty list.
        map.put(BookDao.class, BookDaoImpl.emptyList());
        return map;
    }
}
