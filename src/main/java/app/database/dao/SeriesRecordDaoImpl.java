/*
 * Stores and reads the membership of series in user lists, kept as media_id and list_id pairs in
 * the series_data_records table. Inserts and deletes go through two Room adapters built in the
 * constructor and run inside a transaction. Reads acquire a RoomSQLiteQuery, bind arguments and
 * map cursor rows, then close the cursor and release the statement. Joins with the series table
 * yield full SeriesData, and a join with user_lists yields the lists that hold a series. Every
 * method except the constructor calls assertNotSuspendingTransaction before touching the database.
 */
package app.database.dao;

import app.model.UserList;
import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.ListTagEntry;
import app.util.AppUtils;
import com.raltaren.onmywatch.models.Episode;
import com.raltaren.onmywatch.models.SearchMediaTag;
import com.raltaren.onmywatch.models.SeriesData;

import java.util.ArrayList;
import java.util.List;

public final class SeriesRecordDaoImpl implements SeriesDao {
  /**
   * The Room database that every adapter and query in this class runs against; SeriesInListQuery
   * also reads it through this field.
   */
  public final RoomDatabase database;

  public final EntityInsertionAdapter<ListTagEntry> insertAdapter;

  public final EntityDeletionOrUpdateAdapter<ListTagEntry> deleteAdapter;

  public SeriesRecordDaoImpl(RoomDatabase db) {
    this.database = db;
    // The adapter compiles its SQL from createQuery and calls bind for each entity it inserts.
    this.insertAdapter = new EntityInsertionAdapter<ListTagEntry>(db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that collides with an existing one under a uniqueness constraint
        // replaces it instead of failing the insert.
        return "INSERT OR REPLACE INTO `series_data_records` (`media_id`,`list_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ListTagEntry value) {
        // Placeholders are 1-based: 1 is media_id and 2 is list_id. A null field is bound as SQL
        // NULL rather than skipped.
        if (value.mediaId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.mediaId);
        }
        if (value.listId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.listId);
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ListTagEntry>(db) {
      @Override
      public String createQuery() {
        // Because the match uses =, a record whose mediaId or listId is null binds NULL and, under
        // SQL comparison rules, deletes no row.
        return "DELETE FROM `series_data_records` WHERE `media_id` = ? AND `list_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ListTagEntry value) {
        if (value.mediaId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.mediaId);
        }
        if (value.listId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.listId);
        }
      }
    };
  }

  @Override
  public void insert(ListTagEntry clients) {
    // Room raises an error here if a suspending transaction is open, before any write starts.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertAdapter.insert(clients);
      // Marking success before endTransaction commits the insert; if insert throws, this line is
      // skipped and endTransaction rolls the insert back.
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<ListTagEntry> getByListId(String listId) {
    final String _sql = "SELECT * FROM series_data_records WHERE list_id = ?";
    // Acquire takes a query sized for one argument from Room's pool; release in the finally block
    // below returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null listId binds NULL, and list_id = NULL matches nothing, so the result is an empty
    // list.
    if (listId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, listId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "list_id");
      // Example: a list holding two series yields two entries, each built from that row's media_id
      // and list_id.
      final List<ListTagEntry> _result = new ArrayList<ListTagEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ListTagEntry _item;
        final String _tmpMediaId;
        _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
        final String _tmpListId;
        _tmpListId = _cursor.getString(_cursorIndexOfListId);
        _item = new ListTagEntry(_tmpMediaId,_tmpListId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing after close returns the statement to Room's pool; this method owns it, unlike
      // the Callable query classes, which release in finalize.
      _statement.release();
    }
  }

  @Override
  public List<SeriesData> getSeriesByListId(String listId) {

    // SELECT * over the join returns columns of both tables, and each series appears once per
    // matching membership row.
    final String sql = "SELECT * FROM series INNER JOIN series_data_records ON series.id = media_id " +
            "WHERE series_data_records.list_id = ?";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);

    int arg = 1;
    if (listId == null) { statement.bindNull(arg); }
    else { statement.bindString(arg, listId); }

    database.assertNotSuspendingTransaction();
    Cursor cursor = DBUtil.query(database, statement, false, null);

    try {
      // All twenty column names must be present in the joined result, or the lookup throws before
      // any row is read.
      final int columnIdx = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final int columnVoteIdx = CursorUtil.getColumnIndexOrThrow(cursor, "vote_average");
      final int columnTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
      final int columnPoster = CursorUtil.getColumnIndexOrThrow(cursor, "poster_path");
      final int columnLang = CursorUtil.getColumnIndexOrThrow(cursor, "original_language");
      final int columnOriginal = CursorUtil.getColumnIndexOrThrow(cursor, "original_title");
      final int columnGenres = CursorUtil.getColumnIndexOrThrow(cursor, "genres");
      final int columnBackdrop = CursorUtil.getColumnIndexOrThrow(cursor, "backdrop_path");
      final int columnOverview = CursorUtil.getColumnIndexOrThrow(cursor, "overview");
      final int columnReleaseDate = CursorUtil.getColumnIndexOrThrow(cursor, "release_date");
      final int columnTags = CursorUtil.getColumnIndexOrThrow(cursor, "tags");
      final int columnMaturity = CursorUtil.getColumnIndexOrThrow(cursor, "maturityRating");
      final int columnStatus = CursorUtil.getColumnIndexOrThrow(cursor, "release_status");
      final int columnTraktId = CursorUtil.getColumnIndexOrThrow(cursor, "trakt_id");
      final int columnWatch = CursorUtil.getColumnIndexOrThrow(cursor, "watch_status");
      final int columnUserRating = CursorUtil.getColumnIndexOrThrow(cursor, "user_rating");
      final int columnLastUpdated = CursorUtil.getColumnIndexOrThrow(cursor, "last_updated");

      final int columnOrigin = CursorUtil.getColumnIndexOrThrow(cursor, "country_of_origin");
      final int columnNetwork = CursorUtil.getColumnIndexOrThrow(cursor, "network");
      final int columnNext = CursorUtil.getColumnIndexOrThrow(cursor, "next_episode");

      final List<SeriesData> result = new ArrayList<>(cursor.getCount());
      while(cursor.moveToNext()) {
        String movieId = cursor.getString(columnIdx);
        String movieVote = cursor.getString(columnVoteIdx);
        String movieTitle = cursor.getString(columnTitle);
        String posterPath = cursor.getString(columnPoster);
        String lang = cursor.getString(columnLang);
        String originalTitle = cursor.getString(columnOriginal);
        ArrayList<String> genreIds = AppUtils.toStringList(cursor.getString(columnGenres));
        String backdropPath = cursor.getString(columnBackdrop);
        String overview = cursor.getString(columnOverview);
        String release = cursor.getString(columnReleaseDate);
        List<SearchMediaTag> tags = AppUtils.toTags(cursor.getString(columnTags));
        String maturityRating = cursor.getString(columnMaturity);
        String status = cursor.getString(columnStatus);
        String traktId = cursor.getString(columnTraktId);
        long lastUpdated = cursor.getLong(columnLastUpdated);

        ArrayList<String> originList = AppUtils.toStringList(cursor.getString(columnOrigin));
        String network = cursor.getString(columnNetwork);
        // The next episode is stored as a string and turned into an Episode by AppUtils.toEpisode.
        Episode upNext = AppUtils.toEpisode(cursor.getString(columnNext));

        // Series-only fields follow the shared ones: originList sits before genreIds, and network
        // is the last argument.
        SeriesData _item = new SeriesData(movieId,traktId,movieVote,movieTitle,posterPath,lang, originalTitle, originList, genreIds, backdropPath, overview, release,maturityRating,status,upNext,lastUpdated,tags,network);
        _item.setWatchStatus(cursor.getInt(columnWatch));
        _item.setUserRating(cursor.getInt(columnUserRating));
        result.add(_item);
      }
      return result;
    } finally {
      cursor.close();
      // Both cleanups run even when mapping a row throws.
      statement.release();
    }
  }

  /**
   * The membership of one series in one list, or null.
   */
  @Override
  public ListTagEntry findRecord(String mediaId, String listId) {
    // Both ids are bound with bindString and no null branch, so this method expects non-null
    // arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM series_data_records WHERE media_id = ? AND list_id = ?", 2);
    _statement.bindString(1, mediaId);
    _statement.bindString(2, listId);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // Only the first row is read. With no match, moveToFirst is false and the method returns
      // null without looking up any column.
      return _cursor.moveToFirst() ? new ListTagEntry(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "media_id")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "list_id"))) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteRecord(ListTagEntry record) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // handle binds the record's two fields into the DELETE and runs it once.
      this.deleteAdapter.handle(record);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * The user lists that hold a series.
   */
  public List<UserList> getListsForMedia(String mediaId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_lists INNER JOIN series_data_records ON user_lists.id = series_data_records.list_id WHERE media_id = ?", 1);
    _statement.bindString(1, mediaId);
    this.database.assertNotSuspendingTransaction();
    try {
      // The statement is handed to UserListQuery, and call runs synchronously on this thread.
      return (List<UserList>) new UserListQuery(this, _statement).call();
    } catch (Exception e) {
      // call declares Exception, so any failure, checked or not, is rethrown wrapped in a
      // RuntimeException.
      throw new RuntimeException(e);
    }
  }
}
