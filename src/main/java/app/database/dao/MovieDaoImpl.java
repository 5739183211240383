/*
 * Maps MovieData objects to and from rows of the movies table through Room. The constructor builds
 * three statement adapters, one each for insert-or-replace, delete by id and update by id, and
 * each binds a movie's fields by position. Each write method wraps one adapter call in its own
 * transaction. The reads acquire a pooled RoomSQLiteQuery and bind the argument. They then resolve
 * the cursor columns by name and rebuild MovieData through its constructor plus the watch-status
 * and user-rating setters. The one-shot reads close the cursor and release the query at the end,
 * while observeById keeps its query bound so that it can rerun on each table change.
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

import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.ScheduledMedia;
import com.raltaren.onmywatch.models.SearchMediaTag;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import app.util.AppUtils;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MovieDaoImpl implements MovieDao {
    // Shared by every adapter and read in this class. Transactions, cursors and the invalidation
    // tracker used for LiveData all come from it.
    public final RoomDatabase database;

    // Built once per DAO and reused for every write. Each adapter pairs its SQL text with a bind
    // method that fills the placeholders in the same order.
    public final EntityInsertionAdapter<MovieData> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<MovieData> deleteAdapter;
    public final EntityDeletionOrUpdateAdapter<MovieData> updateAdapter;
    public MovieDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<MovieData>(database) {
            public String createQuery() {
                // INSERT OR REPLACE turns the insert into an upsert. When the new row collides
                // with an existing one on a unique or primary-key constraint, SQLite deletes the
                // old row and writes the new one. The nineteen column names here fix the
                // placeholder order that bind must follow.
                return "INSERT OR REPLACE INTO `movies` (`id`,`vote_average`,`title`,`poster_path`,`original_language`,`original_title`,`genres`,`backdrop_path`,`overview`,`release_date`,`tags`,`maturityRating`,`release_status`,`trakt_id`,`watch_status`,`user_rating`,`last_updated`,`adult`,`scheduled_media`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds the movie columns in table order
            public void bind(SupportSQLiteStatement statement, MovieData value) {
                // Placeholders count from 1 and follow the column list above. A null field is
                // bound as SQL NULL instead of being passed to bindString.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1,value.getId());
                }
                if (value.getVoteAverage() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2,value.getVoteAverage());
                }
                if (value.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3,value.getTitle());
                }
                if (value.getPosterPath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4,value.getPosterPath());
                }
                if (value.mOriginalLanguage == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5,value.mOriginalLanguage);
                }
                if (value.mOriginalTitle == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6,value.mOriginalTitle);
                }
                final String _tmp;
                // Genres are stored as a single TEXT value made by AppUtils.fromStringList. Every
                // read reverses it with AppUtils.toStringList, so the two converters must stay in
                // step. A null result from the converter is stored as NULL.
                _tmp = AppUtils.fromStringList(value.mGenres);
                if (_tmp == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7,_tmp);
                }
                if (value.getBackdropPath() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8,value.getBackdropPath());
                }
                if (value.getOverview() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9,value.getOverview());
                }
                if (value.getReleaseDate() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10,value.getReleaseDate());
                }
                final String _tmp_1;
                // Search tags go through the fromTags/toTags pair in the same way. searchByTag
                // matches its LIKE pattern against exactly this stored text.
                _tmp_1 = AppUtils.fromTags(value.searchTags);
                if (_tmp_1 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11,_tmp_1);
                }
                if (value.mMaturityRating == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12,value.mMaturityRating);
                }
                if (value.getReleaseStatus() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13,value.getReleaseStatus());
                }
                if (value.getTraktId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14,value.getTraktId());
                }
                // The last five values are bound with bindLong and no null branch. Watch status,
                // user rating and last-updated time are stored as plain integers.
                statement.bindLong(15,value.getWatchStatus());
                statement.bindLong(16,value.getUserRating());
                statement.bindLong(17,value.getLastUpdated());
                final int _tmp_2;
                // The boolean is stored as 1 or 0. The reads treat any nonzero value as true.
                _tmp_2 = value.isAdult() ? 1 : 0;
                statement.bindLong(18,_tmp_2);
                // Scheduled media is reduced to a single long by AppUtils.fromScheduledMedia and
                // rebuilt by AppUtils.toScheduledMedia when read.
                statement.bindLong(19,AppUtils.fromScheduledMedia(value.getScheduledMedia()));
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<MovieData>(database) {
            public String createQuery() {
                // Rows are matched by id alone. A movie whose id is null deletes nothing, because
                // `id = NULL` is never true in SQL.
                return "DELETE FROM `movies` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement statement, MovieData value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1,value.getId());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<MovieData>(database) {
            public String createQuery() {
                // With UPDATE OR REPLACE, if the new values would break a uniqueness constraint
                // held by another row, SQLite deletes that other row instead of failing. There are
                // twenty placeholders: the nineteen columns plus the id in the WHERE clause.
                return "UPDATE OR REPLACE `movies` SET `id` = ?,`vote_average` = ?,`title` = ?,`poster_path` = ?,`original_language` = ?,`original_title` = ?,`genres` = ?,`backdrop_path` = ?,`overview` = ?,`release_date` = ?,`tags` = ?,`maturityRating` = ?,`release_status` = ?,`trakt_id` = ?,`watch_status` = ?,`user_rating` = ?,`last_updated` = ?,`adult` = ?,`scheduled_media` = ? WHERE `id` = ?";
            }

            // Binds the movie columns in table order, then the id for the WHERE clause
            public void bind(SupportSQLiteStatement statement, MovieData value) {
                // Placeholders one to nineteen are bound exactly as in the insert adapter. Any
                // change to the column list has to be made in both bind methods and both SQL
                // strings.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1,value.getId());
                }
                if (value.getVoteAverage() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2,value.getVoteAverage());
                }
                if (value.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3,value.getTitle());
                }
                if (value.getPosterPath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4,value.getPosterPath());
                }
                if (value.mOriginalLanguage == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5,value.mOriginalLanguage);
                }
                if (value.mOriginalTitle == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6,value.mOriginalTitle);
                }
                final String _tmp;
                _tmp = AppUtils.fromStringList(value.mGenres);
                if (_tmp == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7,_tmp);
                }
                if (value.getBackdropPath() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8,value.getBackdropPath());
                }
                if (value.getOverview() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9,value.getOverview());
                }
                if (value.getReleaseDate() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10,value.getReleaseDate());
                }
                final String _tmp_1;
                _tmp_1 = AppUtils.fromTags(value.searchTags);
                if (_tmp_1 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11,_tmp_1);
                }
                if (value.mMaturityRating == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12,value.mMaturityRating);
                }
                if (value.getReleaseStatus() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13,value.getReleaseStatus());
                }
                if (value.getTraktId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14,value.getTraktId());
                }
                statement.bindLong(15,value.getWatchStatus());
                statement.bindLong(16,value.getUserRating());
                statement.bindLong(17,value.getLastUpdated());
                final int _tmp_2;
                _tmp_2 = value.isAdult() ? 1 : 0;
                statement.bindLong(18,_tmp_2);
                statement.bindLong(19,AppUtils.fromScheduledMedia(value.getScheduledMedia()));
                // The WHERE placeholder takes the movie's own id, so the row is found by the id it
                // already has and its id is rewritten to the same value. A null id matches no row
                // and updates nothing.
                if (value.getId() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20,value.getId());
                }
            }
        };
    }

    // Each write runs in its own transaction. setTransactionSuccessful is reached only if the
    // adapter returns normally. endTransaction in finally then commits, or rolls back if the
    // adapter threw, so a failed write leaves the table unchanged.
    public void insertMovie(MovieData movie) {
        // Room's guard against a blocking database call made from inside a suspending transaction.
        // It runs before the transaction is opened.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(movie);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    public void deleteMovie(MovieData movie) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle runs the DELETE for this movie's id and returns the number of rows removed,
            // which is discarded here. Deleting an id that isn't stored is a silent no-op.
            deleteAdapter.handle(movie);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateMovie(MovieData movie) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Same transaction pattern as insertMovie. An id with no matching row changes nothing
            // and raises no error.
            updateAdapter.handle(movie);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    // Reads one movie on the calling thread. It returns null when no row has the id, and also when
    // id is null, since `id = NULL` never matches.
    public MovieData findById(String id) {
        final String _sql = "SELECT * FROM movies WHERE id = ?";
        // The query is taken from Room's pool with room for one argument. It must be handed back
        // after use, which the finally block below does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        database.assertNotSuspendingTransaction();
        // DBUtil.query opens the cursor. The false argument asks it not to copy the cursor, and
        // null means no cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are resolved by name once, before the row is read, so the column
            // order of SELECT * doesn't matter. A column missing from the result throws
            // IllegalArgumentException here.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVoteAverage = CursorUtil.getColumnIndexOrThrow(_cursor, "vote_average");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfPosterPath = CursorUtil.getColumnIndexOrThrow(_cursor, "poster_path");
            final int _cursorIndexOfMOriginalLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "original_language");
            final int _cursorIndexOfMOriginalTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "original_title");
            final int _cursorIndexOfMGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
            final int _cursorIndexOfMBackdropPath = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop_path");
            final int _cursorIndexOfMOverview = CursorUtil.getColumnIndexOrThrow(_cursor, "overview");
            final int _cursorIndexOfMReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "release_date");
            final int _cursorIndexOfSearchTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfMMaturityRating = CursorUtil.getColumnIndexOrThrow(_cursor, "maturityRating");
            final int _cursorIndexOfReleaseStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "release_status");
            final int _cursorIndexOfTraktId = CursorUtil.getColumnIndexOrThrow(_cursor, "trakt_id");
            final int _cursorIndexOfWatchStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "watch_status");
            final int _cursorIndexOfUserRating = CursorUtil.getColumnIndexOrThrow(_cursor, "user_rating");
            final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
            final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
            final int _cursorIndexOfScheduledMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduled_media");
            final MovieData _result;
            // Only the first row is read. Any further rows with the same id are ignored.
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpMVoteAverage;
                _tmpMVoteAverage = _cursor.getString(_cursorIndexOfVoteAverage);
                final String _tmpMTitle;
                _tmpMTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpMPosterPath;
                _tmpMPosterPath = _cursor.getString(_cursorIndexOfPosterPath);
                final String _tmpMOriginalLanguage;
                _tmpMOriginalLanguage = _cursor.getString(_cursorIndexOfMOriginalLanguage);
                final String _tmpMOriginalTitle;
                _tmpMOriginalTitle = _cursor.getString(_cursorIndexOfMOriginalTitle);
                final ArrayList<String> _tmpMGenres;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfMGenres);
                _tmpMGenres = AppUtils.toStringList(_tmp);
                final String _tmpMBackdropPath;
                _tmpMBackdropPath = _cursor.getString(_cursorIndexOfMBackdropPath);
                final String _tmpMOverview;
                _tmpMOverview = _cursor.getString(_cursorIndexOfMOverview);
                final String _tmpMReleaseDate;
                _tmpMReleaseDate = _cursor.getString(_cursorIndexOfMReleaseDate);
                final List<SearchMediaTag> _tmpSearchTags;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfSearchTags);
                _tmpSearchTags = AppUtils.toTags(_tmp_1);
                final String _tmpMMaturityRating;
                _tmpMMaturityRating = _cursor.getString(_cursorIndexOfMMaturityRating);
                final String _tmpReleaseStatus;
                _tmpReleaseStatus = _cursor.getString(_cursorIndexOfReleaseStatus);
                final String _tmpTraktId;
                _tmpTraktId = _cursor.getString(_cursorIndexOfTraktId);
                final long _tmpLastUpdated;
                _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                final boolean _tmpAdult;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfAdult);
                _tmpAdult = _tmp_2 != 0;
                final ScheduledMedia _tmpScheduledMedia;
                final long _tmp_3;
                _tmp_3 = _cursor.getLong(_cursorIndexOfScheduledMedia);
                _tmpScheduledMedia = AppUtils.toScheduledMedia(_tmp_3);
                // The constructor's argument order differs from the column order: trakt id comes
                // second and adult follows genres. Any edit here must follow the MovieData
                // constructor, not the table.
                _result = new MovieData(_tmpId,_tmpTraktId,_tmpMVoteAverage,_tmpMTitle,_tmpMPosterPath,_tmpMOriginalLanguage,_tmpMOriginalTitle,_tmpMGenres,_tmpAdult,_tmpMBackdropPath,_tmpMOverview,_tmpMReleaseDate,_tmpMMaturityRating,_tmpReleaseStatus,_tmpScheduledMedia,_tmpLastUpdated,_tmpSearchTags);
                final int _tmpWatchStatus;
                _tmpWatchStatus = _cursor.getInt(_cursorIndexOfWatchStatus);
                // Watch status and user rating aren't constructor parameters, so they are applied
                // through setters after the object exists.
                _result.setWatchStatus(_tmpWatchStatus);
                final int _tmpUserRating;
                _tmpUserRating = _cursor.getInt(_cursorIndexOfUserRating);
                _result.setUserRating(_tmpUserRating);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool. After release the
            // statement must not be used again.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns LiveData that reloads the movie whenever Room reports a write to the movies table.
    // It holds null while no row has the id.
    public LiveData<MovieData> observeById(String id) {
        final String _sql = "SELECT * FROM movies WHERE id = ?";
        // The query is bound once here and reused by every rerun of the callable below. That is
        // why it can't be released at the end of each run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        // The false argument means the callable is not wrapped in a transaction when it runs.
        return database.getInvalidationTracker().createLiveData(new String[]{"movies"}, false, new Callable<MovieData>() {
            @Override
            public MovieData call() throws Exception {
                // Each run opens a fresh cursor over the same bound query and closes it in
                // finally. The row mapping is the same as in findById.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfVoteAverage = CursorUtil.getColumnIndexOrThrow(_cursor, "vote_average");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfPosterPath = CursorUtil.getColumnIndexOrThrow(_cursor, "poster_path");
                    final int _cursorIndexOfMOriginalLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "original_language");
                    final int _cursorIndexOfMOriginalTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "original_title");
                    final int _cursorIndexOfMGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
                    final int _cursorIndexOfMBackdropPath = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop_path");
                    final int _cursorIndexOfMOverview = CursorUtil.getColumnIndexOrThrow(_cursor, "overview");
                    final int _cursorIndexOfMReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "release_date");
                    final int _cursorIndexOfSearchTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    final int _cursorIndexOfMMaturityRating = CursorUtil.getColumnIndexOrThrow(_cursor, "maturityRating");
                    final int _cursorIndexOfReleaseStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "release_status");
                    final int _cursorIndexOfTraktId = CursorUtil.getColumnIndexOrThrow(_cursor, "trakt_id");
                    final int _cursorIndexOfWatchStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "watch_status");
                    final int _cursorIndexOfUserRating = CursorUtil.getColumnIndexOrThrow(_cursor, "user_rating");
                    final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
                    final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
                    final int _cursorIndexOfScheduledMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduled_media");
                    final MovieData _result;
                    if (_cursor.moveToFirst()) {
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpMVoteAverage;
                        _tmpMVoteAverage = _cursor.getString(_cursorIndexOfVoteAverage);
                        final String _tmpMTitle;
                        _tmpMTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpMPosterPath;
                        _tmpMPosterPath = _cursor.getString(_cursorIndexOfPosterPath);
                        final String _tmpMOriginalLanguage;
                        _tmpMOriginalLanguage = _cursor.getString(_cursorIndexOfMOriginalLanguage);
                        final String _tmpMOriginalTitle;
                        _tmpMOriginalTitle = _cursor.getString(_cursorIndexOfMOriginalTitle);
                        final ArrayList<String> _tmpMGenres;
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfMGenres);
                        _tmpMGenres = AppUtils.toStringList(_tmp);
                        final String _tmpMBackdropPath;
                        _tmpMBackdropPath = _cursor.getString(_cursorIndexOfMBackdropPath);
                        final String _tmpMOverview;
                        _tmpMOverview = _cursor.getString(_cursorIndexOfMOverview);
                        final String _tmpMReleaseDate;
                        _tmpMReleaseDate = _cursor.getString(_cursorIndexOfMReleaseDate);
                        final List<SearchMediaTag> _tmpSearchTags;
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfSearchTags);
                        _tmpSearchTags = AppUtils.toTags(_tmp_1);
                        final String _tmpMMaturityRating;
                        _tmpMMaturityRating = _cursor.getString(_cursorIndexOfMMaturityRating);
                        final String _tmpReleaseStatus;
                        _tmpReleaseStatus = _cursor.getString(_cursorIndexOfReleaseStatus);
                        final String _tmpTraktId;
                        _tmpTraktId = _cursor.getString(_cursorIndexOfTraktId);
                        final long _tmpLastUpdated;
                        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                        final boolean _tmpAdult;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfAdult);
                        _tmpAdult = _tmp_2 != 0;
                        final ScheduledMedia _tmpScheduledMedia;
                        final long _tmp_3;
                        _tmp_3 = _cursor.getLong(_cursorIndexOfScheduledMedia);
                        _tmpScheduledMedia = AppUtils.toScheduledMedia(_tmp_3);
                        _result = new MovieData(_tmpId,_tmpTraktId,_tmpMVoteAverage,_tmpMTitle,_tmpMPosterPath,_tmpMOriginalLanguage,_tmpMOriginalTitle,_tmpMGenres,_tmpAdult,_tmpMBackdropPath,_tmpMOverview,_tmpMReleaseDate,_tmpMMaturityRating,_tmpReleaseStatus,_tmpScheduledMedia,_tmpLastUpdated,_tmpSearchTags);
                        final int _tmpWatchStatus;
                        _tmpWatchStatus = _cursor.getInt(_cursorIndexOfWatchStatus);
                        _result.setWatchStatus(_tmpWatchStatus);
                        final int _tmpUserRating;
                        _tmpUserRating = _cursor.getInt(_cursorIndexOfUserRating);
                        _result.setUserRating(_tmpUserRating);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query goes back to the pool only when nothing refers to the callable
            // anymore and it is garbage-collected.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    // Returns every movie whose stored tags text matches the LIKE pattern, and the tag is used as
    // that pattern as given. For example, '%drama%' matches any tags text containing drama.
    // 'drama' with no wildcards matches only a tags value equal to it, ignoring ASCII case.
    public List<MovieData> searchByTag(String tag) {
        final String _sql = "SELECT * FROM movies WHERE tags LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (tag == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, tag);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVoteAverage = CursorUtil.getColumnIndexOrThrow(_cursor, "vote_average");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfPosterPath = CursorUtil.getColumnIndexOrThrow(_cursor, "poster_path");
            final int _cursorIndexOfMOriginalLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "original_language");
            final int _cursorIndexOfMOriginalTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "original_title");
            final int _cursorIndexOfMGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
            final int _cursorIndexOfMBackdropPath = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop_path");
            final int _cursorIndexOfMOverview = CursorUtil.getColumnIndexOrThrow(_cursor, "overview");
            final int _cursorIndexOfMReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "release_date");
            final int _cursorIndexOfSearchTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfMMaturityRating = CursorUtil.getColumnIndexOrThrow(_cursor, "maturityRating");
            final int _cursorIndexOfReleaseStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "release_status");
            final int _cursorIndexOfTraktId = CursorUtil.getColumnIndexOrThrow(_cursor, "trakt_id");
            final int _cursorIndexOfWatchStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "watch_status");
            final int _cursorIndexOfUserRating = CursorUtil.getColumnIndexOrThrow(_cursor, "user_rating");
            final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
            final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
            final int _cursorIndexOfScheduledMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduled_media");
            // Presized to the row count. It stays empty when nothing matches and is never null.
            final List<MovieData> _result = new ArrayList<MovieData>(_cursor.getCount());
            // A new cursor sits before the first row, so moveToNext reaches the first row on its
            // first call and then each later row once.
            while(_cursor.moveToNext()) {
                final MovieData _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpMVoteAverage;
                _tmpMVoteAverage = _cursor.getString(_cursorIndexOfVoteAverage);
                final String _tmpMTitle;
                _tmpMTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpMPosterPath;
                _tmpMPosterPath = _cursor.getString(_cursorIndexOfPosterPath);
                final String _tmpMOriginalLanguage;
                _tmpMOriginalLanguage = _cursor.getString(_cursorIndexOfMOriginalLanguage);
                final String _tmpMOriginalTitle;
                _tmpMOriginalTitle = _cursor.getString(_cursorIndexOfMOriginalTitle);
                final ArrayList<String> _tmpMGenres;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfMGenres);
                _tmpMGenres = AppUtils.toStringList(_tmp);
                final String _tmpMBackdropPath;
                _tmpMBackdropPath = _cursor.getString(_cursorIndexOfMBackdropPath);
                final String _tmpMOverview;
                _tmpMOverview = _cursor.getString(_cursorIndexOfMOverview);
                final String _tmpMReleaseDate;
                _tmpMReleaseDate = _cursor.getString(_cursorIndexOfMReleaseDate);
                final List<SearchMediaTag> _tmpSearchTags;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfSearchTags);
                _tmpSearchTags = AppUtils.toTags(_tmp_1);
                final String _tmpMMaturityRating;
                _tmpMMaturityRating = _cursor.getString(_cursorIndexOfMMaturityRating);
                final String _tmpReleaseStatus;
                _tmpReleaseStatus = _cursor.getString(_cursorIndexOfReleaseStatus);
                final String _tmpTraktId;
                _tmpTraktId = _cursor.getString(_cursorIndexOfTraktId);
                final long _tmpLastUpdated;
                _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                final boolean _tmpAdult;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfAdult);
                _tmpAdult = _tmp_2 != 0;
                final ScheduledMedia _tmpScheduledMedia;
                final long _tmp_3;
                _tmp_3 = _cursor.getLong(_cursorIndexOfScheduledMedia);
                _tmpScheduledMedia = AppUtils.toScheduledMedia(_tmp_3);
                _item = new MovieData(_tmpId,_tmpTraktId,_tmpMVoteAverage,_tmpMTitle,_tmpMPosterPath,_tmpMOriginalLanguage,_tmpMOriginalTitle,_tmpMGenres,_tmpAdult,_tmpMBackdropPath,_tmpMOverview,_tmpMReleaseDate,_tmpMMaturityRating,_tmpReleaseStatus,_tmpScheduledMedia,_tmpLastUpdated,_tmpSearchTags);
                final int _tmpWatchStatus;
                _tmpWatchStatus = _cursor.getInt(_cursorIndexOfWatchStatus);
                _item.setWatchStatus(_tmpWatchStatus);
                final int _tmpUserRating;
                _tmpUserRating = _cursor.getInt(_cursorIndexOfUserRating);
                _item.setUserRating(_tmpUserRating);
                // Each row becomes its own MovieData, mapped the same way as in findById.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Movies last refreshed before the given time.
    public List<MovieData> getAllOutdated(long time) {
        // Strict less-than: with time 1000, a movie last updated at 999 is returned and one at
        // exactly 1000 is not. The unit of time must match the unit stored in last_updated.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM movies WHERE last_updated < ?", 1);
        _statement.bindLong(1, time);
        database.assertNotSuspendingTransaction();
        try {
            // The bound query passes to MovieListQuery, whose call() runs here on the calling
            // thread. This method does not release the query itself.
            return (List<MovieData>) new MovieListQuery(this, _statement).call();
        } catch (Exception e) {
            // call() declares Exception, so any failure is rethrown unchecked with the original as
            // its cause.
            throw new RuntimeException(e);
        }
    }

    // The watch status of one movie, again whenever the movies table changes.
    public LiveData<Integer> getById(String id) {
        // Selects only the watch_status column. FirstIntQuery receives the bound query and yields
        // the Integer each time the LiveData recomputes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT watch_status FROM movies WHERE id = ?", 1);
        _statement.bindString(1, id);
        return database.getInvalidationTracker().createLiveData(new String[]{"movies"}, false, new FirstIntQuery(this, _statement));
    }
}
