/*
 * Room database for the Book entity at schema version 4, opened from the file "ramen_db.db".
 * getInstance builds one shared instance on first use and returns it afterwards. The builder
 * registers the step migrations, so Room can bring an older file up to version 4 before the DAO is
 * used.
 */
package co.drasalix.gallara.ramen.model

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import co.drasalix.gallara.ramen.datamodel.Book

/**
 * The version must equal the end of the last registered migration; raising it needs a migration
 * starting at 4, or Room cannot open an existing older file.
 */
@Database(entities = [Book::class], version = 4)
abstract class RamenDatabase : RoomDatabase() {

    companion object holder {
        /**
         * Volatile lets the unlocked first check in getInstance see a fully built database written
         * by another thread.
         */
        @Volatile
        private var instance: RamenDatabase? = null

        // We should add migration logic when version changed
        private val migration1To2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {

            }

        }

        private val migration2To3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // Rebuilds books under the version 3 schema by creating a new table, dropping the
                // old one and renaming the new one; the rename must come after the drop, because
                // the name books has to be free.
                database.execSQL(
                    "CREATE TABLE book_temp ("
                            + "password TEXT NOT NULL, "
                            + "detailTitle TEXT NOT NULL, "
                            + "redeem TEXT NOT NULL, "
                            + "modified INTEGER NOT NULL, "
                            + "thumbnailUrl TEXT NOT NULL, "
                            + "detailDescription TEXT NOT NULL, "
                            + "url TEXT NOT NULL, "
                            + "previewUrl TEXT NOT NULL, "
                            + "totalPage INTEGER NOT NULL, "
                            + "lastPage INTEGER NOT NULL, "
                            + "year INTEGER NOT NULL, "
                            + "month INTEGER NOT NULL, "
                            + "description TEXT NOT NULL, "
                            + "title TEXT NOT NULL, "
                            + "localUrl TEXT, "
                            + "purchased INTEGER NOT NULL, "
                            + "keywords TEXT NOT NULL, "
                            + "id INTEGER NOT NULL, "
                            + "PRIMARY KEY(id))"
                )

                database.execSQL(
                    "DROP TABLE books"
                )

                database.execSQL(
                    "ALTER TABLE book_temp RENAME TO books"
                )
            }

        }
        private val migration3To4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // SQLite rejects adding a NOT NULL column without a default, so existing rows get
                // an empty string here.
                database.execSQL("ALTER TABLE books ADD COLUMN backgroundUrl TEXT NOT NULL DEFAULT ''")

            }

        }

        /**
         * The second check inside the lock stops two threads that both saw null from each building
         * a database.
         */
        fun getInstance(context: Context): RamenDatabase =
            instance ?: synchronized(this) {
                instance ?: buildDatabase(context).apply {
                    instance = this
                }
            }

        /**
         * Room chains the step migrations, so a version 2 file runs 2→3 and then 3→4 in order when
         * it opens.
         */
        private fun buildDatabase(context: Context): RamenDatabase =
            Room.databaseBuilder(context, RamenDatabase::class.java, "ramen_db.db")
                .addMigrations(migration1To2)
                .addMigrations(migration2To3)
                .addMigrations(migration3To4)
                .build()

    }

    /**
     * Room generates the implementation; callers reach the books table through this DAO.
     */
    abstract fun ramenDao(): BookDao

}
