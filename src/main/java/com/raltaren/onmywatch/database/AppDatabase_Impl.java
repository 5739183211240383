/*
 * Implements the database by hand, as Room's generated code would: the CREATE statements define
 * twelve tables at schema version 1, and TABLES names the same tables for dropping, clearing and
 * change tracking. createOpenHelper wires these statements into Room's open helper, which creates
 * the tables and then runs the registered callbacks, so AppDatabase's watch-list inserts find
 * their table. On each open it records the database and starts the invalidation tracker, which
 * watches every table in TABLES.
 */
package com.raltaren.onmywatch.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/** The Room implementation of AppDatabase: its tables, as the DAOs' SQL reads and writes them. */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Drop, clear and change tracking all walk this array, so a new table must be listed here as
     * well as in CREATE.
     */
    public static final String[] TABLES = {"movies", "series", "movie_data_records",
            "series_data_records", "movie_logs", "series_logs", "movie_notifiers",
            "series_notifiers", "user_lists", "watch_lists", "search_media_tags",
            "search_list_tags"};

    /**
     * Columns that movies and series share; the trailing comma and space let each table's own
     * columns and primary key follow directly.
     */
    static final String MEDIA_COLUMNS = "`id` TEXT NOT NULL, `vote_average` TEXT, `title` TEXT, "
            + "`poster_path` TEXT, `original_language` TEXT, `original_title` TEXT, "
            + "`genres` TEXT, `backdrop_path` TEXT, `overview` TEXT, `release_date` TEXT, "
            + "`tags` TEXT, `maturityRating` TEXT, `release_status` TEXT, `trakt_id` TEXT, "
            + "`watch_status` INTEGER NOT NULL, `user_rating` INTEGER NOT NULL, "
            + "`last_updated` INTEGER NOT NULL, ";

    /**
     * Columns that both log tables share; with the primary key on parent_id and condition, a title
     * holds at most one log for each condition.
     */
    static final String LOG_COLUMNS = "`type` TEXT, `condition` INTEGER NOT NULL, "
            + "`timestamp` INTEGER NOT NULL, `title` TEXT, `posterPath` TEXT, "
            + "`backdropPath` TEXT, `parent_id` TEXT NOT NULL, ";

    /**
     * Run in this order when the file is first created; IF NOT EXISTS leaves tables that already
     * exist as they are.
     */
    static final String[] CREATE = {
            "CREATE TABLE IF NOT EXISTS `movies` (" + MEDIA_COLUMNS
                    + "`adult` INTEGER NOT NULL, `scheduled_media` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `series` (" + MEDIA_COLUMNS
                    + "`country_of_origin` TEXT, `network` TEXT, `next_episode` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `movie_data_records` (`media_id` TEXT NOT NULL, "
                    + "`list_id` TEXT NOT NULL, PRIMARY KEY(`media_id`, `list_id`))",
            "CREATE TABLE IF NOT EXISTS `series_data_records` (`media_id` TEXT NOT NULL, "
                    + "`list_id` TEXT NOT NULL, PRIMARY KEY(`media_id`, `list_id`))",
            "CREATE TABLE IF NOT EXISTS `movie_logs` (" + LOG_COLUMNS
                    + "PRIMARY KEY(`parent_id`, `condition`))",
            "CREATE TABLE IF NOT EXISTS `series_logs` (" + LOG_COLUMNS
                    + "`seasonNumber` INTEGER NOT NULL, `episodeNumber` INTEGER NOT NULL, "
                    + "`isBundled` INTEGER NOT NULL, PRIMARY KEY(`parent_id`, `condition`))",
            "CREATE TABLE IF NOT EXISTS `movie_notifiers` (`media_id` TEXT NOT NULL, "
                    + "`condition` INTEGER NOT NULL, `is_active` INTEGER NOT NULL, "
                    + "PRIMARY KEY(`media_id`, `condition`))",
            "CREATE TABLE IF NOT EXISTS `series_notifiers` (`media_id` TEXT NOT NULL, "
                    + "`condition` INTEGER NOT NULL, `is_active` INTEGER NOT NULL, "
                    + "PRIMARY KEY(`media_id`, `condition`))",
            "CREATE TABLE IF NOT EXISTS `user_lists` (`id` TEXT NOT NULL, "
                    + "`item_count` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `watch_lists` (`id` TEXT NOT NULL, "
                    + "`item_count` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `search_media_tags` (`tag` TEXT NOT NULL, PRIMARY KEY(`tag`))",
            "CREATE TABLE IF NOT EXISTS `search_list_tags` (`tag` TEXT NOT NULL, PRIMARY KEY(`tag`))"};

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 passed here is the schema version the open helper compares with the file's stored
        // version.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                for (String sql : CREATE) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // The callbacks are the ones added to the builder, such as AppDatabase's
                // watch-list insert; with none added, the list may be null.
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Queries run against the database stored here, and the tracker must be set up on
                // it before changes to tables can be reported.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        // The helper opens a file under the configured name and passes its create and open events
        // on to the delegate above.
        SupportSQLiteOpenHelper.Configuration helperConfiguration =
                SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                        .name(configuration.name)
                        .callback(new RoomOpenHelper(configuration, delegate, "1", "1"))
                        .build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Tracks the listed tables directly, with no shadow tables and no views.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the deletes block until they finish.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // All deletes run in one transaction, so a failure partway leaves every table as it
            // was; the tables themselves stay.
            beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }
}
