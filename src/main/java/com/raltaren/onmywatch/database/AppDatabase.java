/*
 * Opens one shared Room database for the whole process and hands out its data-access objects.
 * getInstance builds the database on first use from the application context, and Room finds the
 * generated AppDatabase_Impl by its name. When the database file is first created, a callback
 * fills watch_lists from a string resource. Every DAO is built once with this database, and each
 * accessor returns that same object, so several accessor names share one DAO.
 */
package com.raltaren.onmywatch.database;

import android.content.Context;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.room.RoomDatabase;

import app.database.dao.MovieDaoImpl;
import app.database.dao.MovieDataRecordDaoImpl;
import app.database.dao.MovieLogDaoImpl;
import app.database.dao.MovieNotifierDaoImpl;
import app.database.dao.SearchListTagDao;
import app.database.dao.SearchTagDaoImpl;
import app.database.dao.SeriesDaoImpl;
import app.database.dao.SeriesLogDaoImpl;
import app.database.dao.SeriesNotifierDaoImpl;
import app.database.dao.SeriesRecordDaoImpl;
import app.database.dao.UserListDaoImpl;
import app.database.dao.WatchListDao;

import com.raltaren.onmywatch.R;

/** The app's one database; AppDatabase_Impl holds its schema. */
public abstract class AppDatabase extends RoomDatabase {
    /**
     * Holds the single database once getInstance has built it, and stays null until then.
     */
    public static AppDatabase instance;

    /**
     * Each DAO is created with the database object, so its lifetime matches the database's, and
     * repeated accessor calls return the same instance.
     */
    private final MovieDaoImpl movieDao = new MovieDaoImpl(this);
    private final SeriesDaoImpl seriesDao = new SeriesDaoImpl(this);
    private final MovieDataRecordDaoImpl movieDataRecordDao = new MovieDataRecordDaoImpl(this);
    private final SeriesRecordDaoImpl seriesRecordDao = new SeriesRecordDaoImpl(this);
    private final MovieLogDaoImpl movieLogDao = new MovieLogDaoImpl(this);
    private final SeriesLogDaoImpl seriesLogDao = new SeriesLogDaoImpl(this);
    private final MovieNotifierDaoImpl movieNotifierDao = new MovieNotifierDaoImpl(this);
    private final SeriesNotifierDaoImpl seriesNotifierDao = new SeriesNotifierDaoImpl(this);
    private final UserListDaoImpl userListDao = new UserListDaoImpl(this);
    private final WatchListDao watchListDao = new WatchListDao(this);
    private final SearchTagDaoImpl searchTagDao = new SearchTagDaoImpl(this);
    private final SearchListTagDao searchListTagDao = new SearchListTagDao(this);

    /**
     * Synchronized so two threads asking at once cannot build two databases; later calls return
     * the stored instance and ignore their context.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so an activity passed in
            // is not held for the life of the database.
            final Context appContext = context.getApplicationContext();
            instance = Room.databaseBuilder(appContext, AppDatabase.class,
                    "on_my_watch_database").addCallback(new Callback() {
                        @Override
                        public void onCreate(SupportSQLiteDatabase db) {
                            // Room runs this callback only when the file is first created, after
                            // the tables exist, so the watch lists are inserted once and not on
                            // every open.
                            addWatchLists(db, appContext);
                        }
                    }).build();
        }
        return instance;
    }

    /** Every watch status but "none" has its watch list, counted from 0, as on a new install. */
    public static void addWatchLists(SupportSQLiteDatabase db, Context context) {
        String[] watchLists = context.getResources().getStringArray(R.array.watch_status_titles);
        // The loop starts at 1 and skips the array's first entry; a four-entry array gives three
        // rows, each with a count of 0, and two equal entries would break the primary key and
        // throw.
        for (int i = 1; i < watchLists.length; i++) {
            db.execSQL("INSERT INTO watch_lists (id, item_count) VALUES (?, 0)",
                    new Object[]{watchLists[i]});
        }
    }

    /**
     * Returns the same singleton as getInstance.
     */
    public static AppDatabase getDatabase(Context context) {
        return getInstance(context);
    }

    /**
     * Returns the same singleton as getInstance.
     */
    public static AppDatabase getDatabaseInstance(Context context) {
        return getInstance(context);
    }

    public MovieDaoImpl movieDao() {
        return movieDao;
    }

    public SeriesDaoImpl seriesDao() {
        return seriesDao;
    }

    /** The series rows, as backups read them. */
    public SeriesDaoImpl backupDao() {
        return seriesDao;
    }

    public MovieDataRecordDaoImpl movieDataRecordDao() {
        return movieDataRecordDao;
    }

    /**
     * Returns the same object as movieDataRecordDao.
     */
    public MovieDataRecordDaoImpl movieRecordDao() {
        return movieDataRecordDao;
    }

    /**
     * Returns the same object as movieDataRecordDao.
     */
    public MovieDataRecordDaoImpl mediaQuery() {
        return movieDataRecordDao;
    }

    public SeriesRecordDaoImpl seriesRecordDao() {
        return seriesRecordDao;
    }

    /**
     * Returns the same object as seriesRecordDao.
     */
    public SeriesRecordDaoImpl seriesDataRecordDao() {
        return seriesRecordDao;
    }

    public MovieLogDaoImpl movieLogDao() {
        return movieLogDao;
    }

    public SeriesLogDaoImpl seriesLogDao() {
        return seriesLogDao;
    }

    public MovieNotifierDaoImpl movieNotifierDao() {
        return movieNotifierDao;
    }

    public SeriesNotifierDaoImpl seriesNotifierDao() {
        return seriesNotifierDao;
    }

    public UserListDaoImpl userListDao() {
        return userListDao;
    }

    public WatchListDao watchListDao() {
        return watchListDao;
    }

    public SearchTagDaoImpl searchTagDao() {
        return searchTagDao;
    }

    public SearchListTagDao searchListTagDao() {
        return searchListTagDao;
    }

    /**
     * Returns the same object as searchListTagDao.
     */
    public SearchListTagDao tagSuggestionDao() {
        return searchListTagDao;
    }

    /**
     * Returns the same object as searchListTagDao.
     */
    public SearchListTagDao searchTagQueries() {
        return searchListTagDao;
    }
}
