/*
 * Reads and writes SeriesData rows in the series table through Room's statement helpers. The
 * constructor builds three reusable statement adapters: insert-or-replace, delete by id and update
 * by id. Each copies a SeriesData into positional SQL parameters and turns list, tag and episode
 * fields into text with AppUtils. The insert, delete and update methods each run one adapter
 * inside its own transaction. The read methods acquire a RoomSQLiteQuery, bind the id, tag or
 * time, and map each returned column by name back into a SeriesData. observeById and getById give
 * a Callable to the invalidation tracker so their query runs again after series changes, and
 * SeriesListCallable reaches the same database through the public __db field.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltaren.onmywatch.models.Episode;
import com.raltaren.onmywatch.models.SearchMediaTag;
import com.raltaren.onmywatch.models.SeriesData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import app.util.AppUtils;

/**
 * Each database call here goes through __db, and the three adapters are created once per instance
 * and reused for every write.
 */
public final class SeriesDaoImpl implements BackupDao {
    /**
     * The database that every statement, cursor and transaction in this class uses;
     * SeriesListCallable also reads it through its dao reference to run its own query.
     */
    public final RoomDatabase __db;

    /**
     * Writes a whole SeriesData as one row; because the statement is INSERT OR REPLACE, a clash on
     * a unique or primary key column deletes the old row and stores the new one instead of
     * throwing.
     */
    public final EntityInsertionAdapter<SeriesData> __insertionAdapterOfSeriesData;

    /**
     * Deletes by the id column alone; no other field of the passed SeriesData is read.
     */
    public final EntityDeletionOrUpdateAdapter<SeriesData> __deletionAdapterOfSeriesData;

    /**
     * Rewrites all twenty columns of the row whose id equals the SeriesData's id; with UPDATE OR
     * REPLACE, a clash on a unique column removes the other row rather than aborting the update.
     */
    public final EntityDeletionOrUpdateAdapter<SeriesData> __updateAdapterOfSeriesData;

    public SeriesDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The column list in createQuery and the parameter numbers in bind must stay in step,
        // because parameter n fills the nth listed column; adding or reordering a column means
        // changing both here and in the update adapter.
        this.__insertionAdapterOfSeriesData = new EntityInsertionAdapter<SeriesData>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `series` (`id`,`vote_average`,`title`,`poster_path`,`original_language`,`original_title`,`genres`,`backdrop_path`,`overview`,`release_date`,`tags`,`maturityRating`,`release_status`,`trakt_id`,`watch_status`,`user_rating`,`last_updated`,`country_of_origin`,`network`,`next_episode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SeriesData value) {
                // Each nullable string is checked first, so an absent value is stored as SQL NULL
                // through bindNull rather than handed to bindString.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getVoteAverage() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getVoteAverage());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                if (value.getPosterPath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPosterPath());
                }
                if (value.mOriginalLanguage == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.mOriginalLanguage);
                }
                if (value.mOriginalTitle == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.mOriginalTitle);
                }
                // Genres are flattened into one text value by AppUtils.fromStringList; if that
                // gives null, column 7 is stored as NULL, and the read methods rebuild the list
                // with AppUtils.toStringList.
                final String _tmp = AppUtils.fromStringList(value.mGenres);
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmp);
                }
                if (value.getBackdropPath() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getBackdropPath());
                }
                if (value.getOverview() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getOverview());
                }
                if (value.getReleaseDate() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getReleaseDate());
                }
                // Search tags become one text value in the tags column, and findByTag matches
                // against this text with LIKE, so the text that fromTags produces decides what a
                // tag pattern can match.
                final String _tmp_1 = AppUtils.fromTags(value.searchTags);
                if (_tmp_1 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp_1);
                }
                if (value.mMaturityRating == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.mMaturityRating);
                }
                if (value.getReleaseStatus() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getReleaseStatus());
                }
                if (value.getTraktId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getTraktId());
                }
                // Watch status, user rating and last-updated time are bound with bindLong and no
                // null check, so these three columns are written as integers on every insert.
                stmt.bindLong(15, value.getWatchStatus());
                stmt.bindLong(16, value.getUserRating());
                stmt.bindLong(17, value.getLastUpdated());
                final String _tmp_2 = AppUtils.fromStringList(value.getCountryOfOrigin());
                if (_tmp_2 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, _tmp_2);
                }
                if (value.getNetwork() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getNetwork());
                }
                // The next episode to air is stored as text made by AppUtils.fromEpisode and read
                // back with AppUtils.toEpisode; a null result leaves column 20 NULL.
                final String _tmp_3 = AppUtils.fromEpisode(value.getNextEpisodeToAir());
                if (_tmp_3 == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, _tmp_3);
                }
            }
        };
        // handle(series) runs this with only the id bound; a null id binds NULL, and since id =
        // NULL is never true in SQL, no row is deleted in that case.
        this.__deletionAdapterOfSeriesData = new EntityDeletionOrUpdateAdapter<SeriesData>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `series` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SeriesData value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        // Binds the same twenty values as the insert adapter at positions 1 to 20, then the id
        // once more at 21 for the WHERE clause.
        this.__updateAdapterOfSeriesData = new EntityDeletionOrUpdateAdapter<SeriesData>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `series` SET `id` = ?,`vote_average` = ?,`title` = ?,`poster_path` = ?,`original_language` = ?,`original_title` = ?,`genres` = ?,`backdrop_path` = ?,`overview` = ?,`release_date` = ?,`tags` = ?,`maturityRating` = ?,`release_status` = ?,`trakt_id` = ?,`watch_status` = ?,`user_rating` = ?,`last_updated` = ?,`country_of_origin` = ?,`network` = ?,`next_episode` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SeriesData value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getVoteAverage() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getVoteAverage());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                if (value.getPosterPath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPosterPath());
                }
                if (value.mOriginalLanguage == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.mOriginalLanguage);
                }
                if (value.mOriginalTitle == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.mOriginalTitle);
                }
                final String _tmp = AppUtils.fromStringList(value.mGenres);
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmp);
                }
                if (value.getBackdropPath() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getBackdropPath());
                }
                if (value.getOverview() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getOverview());
                }
                if (value.getReleaseDate() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getReleaseDate());
                }
                // Tags, genres, countries and the next episode go through the same AppUtils
                // conversions as in the insert adapter, so rows written by insert and by update
                // read back alike.
                final String _tmp_1 = AppUtils.fromTags(value.searchTags);
                if (_tmp_1 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp_1);
                }
                if (value.mMaturityRating == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.mMaturityRating);
                }
                if (value.getReleaseStatus() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getReleaseStatus());
                }
                if (value.getTraktId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getTraktId());
                }
                stmt.bindLong(15, value.getWatchStatus());
                stmt.bindLong(16, value.getUserRating());
                stmt.bindLong(17, value.getLastUpdated());
                final String _tmp_2 = AppUtils.fromStringList(value.getCountryOfOrigin());
                if (_tmp_2 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, _tmp_2);
                }
                if (value.getNetwork() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getNetwork());
                }
                final String _tmp_3 = AppUtils.fromEpisode(value.getNextEpisodeToAir());
                if (_tmp_3 == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, _tmp_3);
                }
                // Parameter 21 repeats the id for WHERE; since parameter 1 sets id to that same
                // value, an update never changes a row's id, and a SeriesData whose id matches no
                // row updates nothing.
                if (value.getId() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getId());
                }
            }
        };
    }

    /**
     * assertNotSuspendingTransaction is Room's guard against running this blocking write inside a
     * coroutine transaction; the write then gets its own transaction, opened here and ended in
     * finally.
     */
    @Override
    public void insert(final SeriesData series) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSeriesData.insert(series);
            // Marking success before endTransaction is what makes the change commit; if the insert
            // throws, this line is skipped and endTransaction rolls the write back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Uses the same transaction steps as insert; deleting a series with no matching row completes
     * without error and changes nothing.
     */
    @Override
    public void delete(final SeriesData series) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfSeriesData.handle(series);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * handle returns the number of changed rows, but that count is dropped here, so callers cannot
     * tell whether the id existed.
     */
    @Override
    public void update(final SeriesData series) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfSeriesData.handle(series);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The tag is used as the raw LIKE pattern with no wildcards added, so "%drama%" matches any
     * tags text containing drama while "drama" matches only a tags value equal to that word,
     * ignoring ASCII case; a null tag binds NULL, LIKE NULL is never true, and the result is an
     * empty list.
     */
    @Override
    public List<SeriesData> findByTag(final String tag) {
        final String _sql = "SELECT * FROM series WHERE tags LIKE ?";
        // acquire takes the argument count, 1 here, and hands back a pooled query object that has
        // to be released after use.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (tag == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, tag);
        }
        __db.assertNotSuspendingTransaction();
        // DBUtil.query runs the bound statement with no cancellation signal, and the false
        // argument keeps the cursor from being copied into memory first.
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
            // throws if the table lacks a column, so renaming a column in the schema must be
            // mirrored in these strings.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVoteAverage = CursorUtil.getColumnIndexOrThrow(_cursor, "vote_average");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfPosterPath = CursorUtil.getColumnIndexOrThrow(_cursor, "poster_path");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "original_language");
            final int _cursorIndexOfOriginalTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "original_title");
            final int _cursorIndexOfGenreIds = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
            final int _cursorIndexOfBackdropPath = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop_path");
            final int _cursorIndexOfOverview = CursorUtil.getColumnIndexOrThrow(_cursor, "overview");
            final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "release_date");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfMaturityRating = CursorUtil.getColumnIndexOrThrow(_cursor, "maturityRating");
            final int _cursorIndexOfReleaseStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "release_status");
            final int _cursorIndexOfTraktId = CursorUtil.getColumnIndexOrThrow(_cursor, "trakt_id");
            final int _cursorIndexOfWatchStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "watch_status");
            final int _cursorIndexOfUserRating = CursorUtil.getColumnIndexOrThrow(_cursor, "user_rating");
            final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
            final int _cursorIndexOfCountries = CursorUtil.getColumnIndexOrThrow(_cursor, "country_of_origin");
            final int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "network");
            final int _cursorIndexOfNextEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "next_episode");
            // The list is sized from the row count up front; with no matching rows it stays empty
            // and is returned, never null.
            final List<SeriesData> _result = new ArrayList<SeriesData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SeriesData _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpVoteAverage;
                _tmpVoteAverage = _cursor.getString(_cursorIndexOfVoteAverage);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpPosterPath;
                _tmpPosterPath = _cursor.getString(_cursorIndexOfPosterPath);
                final String _tmpLang;
                _tmpLang = _cursor.getString(_cursorIndexOfLanguage);
                final String _tmpOriginalTitle;
                _tmpOriginalTitle = _cursor.getString(_cursorIndexOfOriginalTitle);
                final ArrayList<String> _tmpGenreIds;
                // Text columns holding lists, tags or an episode are turned back into objects
                // through AppUtils before the SeriesData is built.
                _tmpGenreIds = AppUtils.toStringList(_cursor.getString(_cursorIndexOfGenreIds));
                final String _tmpBackdropPath;
                _tmpBackdropPath = _cursor.getString(_cursorIndexOfBackdropPath);
                final String _tmpOverview;
                _tmpOverview = _cursor.getString(_cursorIndexOfOverview);
                final String _tmpReleaseDate;
                _tmpReleaseDate = _cursor.getString(_cursorIndexOfReleaseDate);
                final List<SearchMediaTag> _tmpTags;
                _tmpTags = AppUtils.toTags(_cursor.getString(_cursorIndexOfTags));
                final String _tmpMaturityRating;
                _tmpMaturityRating = _cursor.getString(_cursorIndexOfMaturityRating);
                final String _tmpReleaseStatus;
                _tmpReleaseStatus = _cursor.getString(_cursorIndexOfReleaseStatus);
                final String _tmpTraktId;
                _tmpTraktId = _cursor.getString(_cursorIndexOfTraktId);
                final long _tmpLastUpdated;
                _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                final ArrayList<String> _tmpCountries;
                _tmpCountries = AppUtils.toStringList(_cursor.getString(_cursorIndexOfCountries));
                final String _tmpNetwork;
                _tmpNetwork = _cursor.getString(_cursorIndexOfNetwork);
                final Episode _tmpNextEpisode;
                _tmpNextEpisode = AppUtils.toEpisode(_cursor.getString(_cursorIndexOfNextEpisode));
                // SeriesData's constructor takes its arguments in its own order, not the column
                // order: trakt id comes second and countries come before genres, so swapping two
                // same-typed arguments would silently mislabel data.
                _item = new SeriesData(_tmpId,_tmpTraktId,_tmpVoteAverage,_tmpTitle,_tmpPosterPath,_tmpLang,_tmpOriginalTitle,_tmpCountries,_tmpGenreIds,_tmpBackdropPath,_tmpOverview,_tmpReleaseDate,_tmpMaturityRating,_tmpReleaseStatus,_tmpNextEpisode,_tmpLastUpdated,_tmpTags,_tmpNetwork);
                // Watch status and user rating are not constructor arguments and are set
                // afterwards from their integer columns.
                _item.setWatchStatus(_cursor.getInt(_cursorIndexOfWatchStatus));
                _item.setUserRating(_cursor.getInt(_cursorIndexOfUserRating));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement in finally frees both even when
            // mapping throws; after release the query object goes back to Room's pool and must not
            // be touched.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Only the first row is read, through moveToFirst; if no row has the id, or seriesId is null
     * so id = NULL never matches, the method returns null instead of throwing.
     */
    @Override
    public SeriesData findById(final String seriesId) {
        final String _sql = "SELECT * FROM series WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (seriesId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, seriesId);
        }
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVoteAverage = CursorUtil.getColumnIndexOrThrow(_cursor, "vote_average");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfPosterPath = CursorUtil.getColumnIndexOrThrow(_cursor, "poster_path");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "original_language");
            final int _cursorIndexOfOriginalTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "original_title");
            final int _cursorIndexOfGenreIds = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
            final int _cursorIndexOfBackdropPath = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop_path");
            final int _cursorIndexOfOverview = CursorUtil.getColumnIndexOrThrow(_cursor, "overview");
            final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "release_date");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfMaturityRating = CursorUtil.getColumnIndexOrThrow(_cursor, "maturityRating");
            final int _cursorIndexOfReleaseStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "release_status");
            final int _cursorIndexOfTraktId = CursorUtil.getColumnIndexOrThrow(_cursor, "trakt_id");
            final int _cursorIndexOfWatchStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "watch_status");
            final int _cursorIndexOfUserRating = CursorUtil.getColumnIndexOrThrow(_cursor, "user_rating");
            final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
            final int _cursorIndexOfCountries = CursorUtil.getColumnIndexOrThrow(_cursor, "country_of_origin");
            final int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "network");
            final int _cursorIndexOfNextEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "next_episode");
            final SeriesData _result;
            if (_cursor.moveToFirst()) {
                final SeriesData _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpVoteAverage;
                _tmpVoteAverage = _cursor.getString(_cursorIndexOfVoteAverage);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpPosterPath;
                _tmpPosterPath = _cursor.getString(_cursorIndexOfPosterPath);
                final String _tmpLang;
                _tmpLang = _cursor.getString(_cursorIndexOfLanguage);
                final String _tmpOriginalTitle;
                _tmpOriginalTitle = _cursor.getString(_cursorIndexOfOriginalTitle);
                final ArrayList<String> _tmpGenreIds;
                _tmpGenreIds = AppUtils.toStringList(_cursor.getString(_cursorIndexOfGenreIds));
                final String _tmpBackdropPath;
                _tmpBackdropPath = _cursor.getString(_cursorIndexOfBackdropPath);
                final String _tmpOverview;
                _tmpOverview = _cursor.getString(_cursorIndexOfOverview);
                final String _tmpReleaseDate;
                _tmpReleaseDate = _cursor.getString(_cursorIndexOfReleaseDate);
                final List<SearchMediaTag> _tmpTags;
                _tmpTags = AppUtils.toTags(_cursor.getString(_cursorIndexOfTags));
                final String _tmpMaturityRating;
                _tmpMaturityRating = _cursor.getString(_cursorIndexOfMaturityRating);
                final String _tmpReleaseStatus;
                _tmpReleaseStatus = _cursor.getString(_cursorIndexOfReleaseStatus);
                final String _tmpTraktId;
                _tmpTraktId = _cursor.getString(_cursorIndexOfTraktId);
                final long _tmpLastUpdated;
                _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                final ArrayList<String> _tmpCountries;
                _tmpCountries = AppUtils.toStringList(_cursor.getString(_cursorIndexOfCountries));
                final String _tmpNetwork;
                _tmpNetwork = _cursor.getString(_cursorIndexOfNetwork);
                final Episode _tmpNextEpisode;
                _tmpNextEpisode = AppUtils.toEpisode(_cursor.getString(_cursorIndexOfNextEpisode));
                _item = new SeriesData(_tmpId,_tmpTraktId,_tmpVoteAverage,_tmpTitle,_tmpPosterPath,_tmpLang,_tmpOriginalTitle,_tmpCountries,_tmpGenreIds,_tmpBackdropPath,_tmpOverview,_tmpReleaseDate,_tmpMaturityRating,_tmpReleaseStatus,_tmpNextEpisode,_tmpLastUpdated,_tmpTags,_tmpNetwork);
                _item.setWatchStatus(_cursor.getInt(_cursorIndexOfWatchStatus));
                _item.setUserRating(_cursor.getInt(_cursorIndexOfUserRating));
                _result = _item;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The statement is acquired and bound once here, outside the Callable, so every refresh reruns
     * the same bound query; the false flag means each run is not wrapped in a transaction.
     */
    @Override
    public LiveData<SeriesData> observeById(final String seriesId) {
        final String _sql = "SELECT * FROM series WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (seriesId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, seriesId);
        }
        // The string array names the tables to watch, so only changes to series cause a rerun.
        return __db.getInvalidationTracker().createLiveData(new String[]{"series"}, false, new Callable<SeriesData>() {
            @Override
            public SeriesData call() throws Exception {
                // Unlike the blocking reads, this run skips assertNotSuspendingTransaction and
                // closes only the cursor in finally, keeping the statement for later runs.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfVoteAverage = CursorUtil.getColumnIndexOrThrow(_cursor, "vote_average");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfPosterPath = CursorUtil.getColumnIndexOrThrow(_cursor, "poster_path");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "original_language");
                    final int _cursorIndexOfOriginalTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "original_title");
                    final int _cursorIndexOfGenreIds = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
                    final int _cursorIndexOfBackdropPath = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop_path");
                    final int _cursorIndexOfOverview = CursorUtil.getColumnIndexOrThrow(_cursor, "overview");
                    final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "release_date");
                    final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    final int _cursorIndexOfMaturityRating = CursorUtil.getColumnIndexOrThrow(_cursor, "maturityRating");
                    final int _cursorIndexOfReleaseStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "release_status");
                    final int _cursorIndexOfTraktId = CursorUtil.getColumnIndexOrThrow(_cursor, "trakt_id");
                    final int _cursorIndexOfWatchStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "watch_status");
                    final int _cursorIndexOfUserRating = CursorUtil.getColumnIndexOrThrow(_cursor, "user_rating");
                    final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
                    final int _cursorIndexOfCountries = CursorUtil.getColumnIndexOrThrow(_cursor, "country_of_origin");
                    final int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "network");
                    final int _cursorIndexOfNextEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "next_episode");
                    final SeriesData _result;
                    // When no row matches, for example after the observed series is deleted, the
                    // LiveData emits null.
                    if (_cursor.moveToFirst()) {
                        final SeriesData _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpVoteAverage;
                        _tmpVoteAverage = _cursor.getString(_cursorIndexOfVoteAverage);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpPosterPath;
                        _tmpPosterPath = _cursor.getString(_cursorIndexOfPosterPath);
                        final String _tmpLang;
                        _tmpLang = _cursor.getString(_cursorIndexOfLanguage);
                        final String _tmpOriginalTitle;
                        _tmpOriginalTitle = _cursor.getString(_cursorIndexOfOriginalTitle);
                        final ArrayList<String> _tmpGenreIds;
                        _tmpGenreIds = AppUtils.toStringList(_cursor.getString(_cursorIndexOfGenreIds));
                        final String _tmpBackdropPath;
                        _tmpBackdropPath = _cursor.getString(_cursorIndexOfBackdropPath);
                        final String _tmpOverview;
                        _tmpOverview = _cursor.getString(_cursorIndexOfOverview);
                        final String _tmpReleaseDate;
                        _tmpReleaseDate = _cursor.getString(_cursorIndexOfReleaseDate);
                        final List<SearchMediaTag> _tmpTags;
                        _tmpTags = AppUtils.toTags(_cursor.getString(_cursorIndexOfTags));
                        final String _tmpMaturityRating;
                        _tmpMaturityRating = _cursor.getString(_cursorIndexOfMaturityRating);
                        final String _tmpReleaseStatus;
                        _tmpReleaseStatus = _cursor.getString(_cursorIndexOfReleaseStatus);
                        final String _tmpTraktId;
                        _tmpTraktId = _cursor.getString(_cursorIndexOfTraktId);
                        final long _tmpLastUpdated;
                        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                        final ArrayList<String> _tmpCountries;
                        _tmpCountries = AppUtils.toStringList(_cursor.getString(_cursorIndexOfCountries));
                        final String _tmpNetwork;
                        _tmpNetwork = _cursor.getString(_cursorIndexOfNetwork);
                        final Episode _tmpNextEpisode;
                        _tmpNextEpisode = AppUtils.toEpisode(_cursor.getString(_cursorIndexOfNextEpisode));
                        _item = new SeriesData(_tmpId,_tmpTraktId,_tmpVoteAverage,_tmpTitle,_tmpPosterPath,_tmpLang,_tmpOriginalTitle,_tmpCountries,_tmpGenreIds,_tmpBackdropPath,_tmpOverview,_tmpReleaseDate,_tmpMaturityRating,_tmpReleaseStatus,_tmpNextEpisode,_tmpLastUpdated,_tmpTags,_tmpNetwork);
                        _item.setWatchStatus(_cursor.getInt(_cursorIndexOfWatchStatus));
                        _item.setUserRating(_cursor.getInt(_cursorIndexOfUserRating));
                        _result = _item;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The query is shared across every LiveData refresh, so it is only released once the callable is collected.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    // Series last refreshed before the given time.
    public List<SeriesData> getAllOutdated(long time) {
        // The time is compared with a strict less-than: with time 1000, a row whose last_updated
        // is 999 is returned and one at 1000 is not.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM series WHERE last_updated < ?", 1);
        _statement.bindLong(1, time);
        __db.assertNotSuspendingTransaction();
        // Mapping the rows is left to SeriesListQuery's call, run directly on the calling thread;
        // any exception it throws, checked or not, is rethrown wrapped in a RuntimeException
        // because this method declares none.
        try {
            return new SeriesListQuery(this, _statement).call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // The watch status of one series, again whenever the series table changes.
    public LiveData<Integer> getById(final String seriesId) {
        // Only the watch_status column is selected, and the id is bound as a string directly; the
        // statement and this dao are handed to IntQuery, the Callable the tracker runs on each
        // refresh.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT watch_status FROM series WHERE id = ?", 1);
        _statement.bindString(1, seriesId);
        return __db.getInvalidationTracker().createLiveData(new String[]{"series"}, false, new IntQuery(this, _statement));
    }
}
