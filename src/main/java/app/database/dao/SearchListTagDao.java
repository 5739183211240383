/*
 * Finds, inserts, searches and deletes tags in the search_list_tags table, where each row holds
 * one tag column. The constructor creates the Room insert and delete adapters once, and insert and
 * delete run them inside a transaction. Each read acquires a pooled query, binds its argument,
 * walks the cursor, then closes the cursor and releases the query in a finally block. Every method
 * first asserts it is not running inside a suspending transaction.
 */
package app.database.dao;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltaren.onmywatch.models.SearchListTag;

import java.util.ArrayList;
import java.util.List;

public final class SearchListTagDao implements SearchTagQueries {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<SearchListTag> __insertionAdapterOfSearchListTag;
    public final EntityDeletionOrUpdateAdapter<SearchListTag> __deletionAdapterOfSearchListTag;

    public SearchListTagDao(RoomDatabase __db) {
        this.__db = __db;
        // Binds the entity's tag as the only parameter; with OR ABORT, a row the table's
        // constraints reject makes the insert throw, so the caller's transaction is never marked
        // successful.
        __insertionAdapterOfSearchListTag = new EntityInsertionAdapter(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                String mTag = ((SearchListTag) o).mTag;
                // A null tag binds SQL NULL, and NULL never equals anything in SQLite, so a null
                // tag cannot match any row in a WHERE clause.
                if (mTag == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, mTag);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `search_list_tags` (`tag`) VALUES (?)";
            }
        };
        // Deletes the row whose tag equals the entity's tag; a tag with no row deletes nothing and
        // raises no error.
        __deletionAdapterOfSearchListTag = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                String mTag = ((SearchListTag) o).mTag;
                if (mTag == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, mTag);
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `search_list_tags` WHERE `tag` = ?";
            }
        };
    }

    /**
     * Returns the first row whose tag equals the argument, or null when no row matches.
     */
    public SearchListTag findByTag(String tag) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM search_list_tags WHERE tag = ?", 1);
        if (tag == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, tag);
        }
        __db.assertNotSuspendingTransaction();
        SearchListTag searchListTag = null;
        Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            int indexOfTag = CursorUtil.getColumnIndexOrThrow(cursor, "tag");
            // On an empty cursor moveToFirst returns false, so searchListTag stays null.
            if (cursor.moveToFirst()) {
                searchListTag = new SearchListTag(cursor.getString(indexOfTag));
            }
        } finally {
            cursor.close();
            // Release hands the query back to Room's shared pool, so it must not be used
            // afterwards; doing it in finally means this happens even when reading fails.
            statement.release();
        }
        return searchListTag;
    }

    public void insert(SearchListTag searchListTag) {
        __db.assertNotSuspendingTransaction();
        // The transaction commits only if setTransactionSuccessful is reached before
        // endTransaction; if the insert throws, endTransaction rolls it back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfSearchListTag.insert(searchListTag);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns up to four tags that contain the phrase, in ascending order. For example, the phrase
     * "act" matches "action" and "fact". A null phrase makes the pattern NULL, so nothing matches
     * and the list is empty.
     */
    public List<String> searchTags(String searchPhrase) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM search_list_tags WHERE tag LIKE '%'||?||'%' ORDER BY tag ASC LIMIT 4", 1);
        if (searchPhrase == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, searchPhrase);
        }
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, statement, false, null);
        ArrayList<String> tags;
        try {
            tags = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Reads column 0 by position, so this relies on tag being the first column that
                // SELECT * returns from this table.
                tags.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
            statement.release();
        }
        return tags;
    }

    public void delete(SearchListTag searchListTag) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfSearchListTag.handle(searchListTag);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
