package app.database.dao;

import android.database.Cursor;

import com.raltaren.onmywatch.models.SearchListTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rows of the search_list_tags table, keyed by tag text.
 */
public final class SearchTagDao2 implements SearchTagQueries {
    public final b.v.i __db;
    public final b.v.c_2<SearchListTag> __insertionAdapterOfSearchListTag;
    public final b.v.b_2<SearchListTag> __deletionAdapterOfSearchListTag;

    public SearchTagDao2(b.v.i __db) {
        this.__db = __db;
        __insertionAdapterOfSearchListTag = new b.v.c_2(__db) {
            @Override
            public void a(b.x.a.f.f_2 statement, Object o) {
                String mTag = ((SearchListTag) o).mTag;
                if (mTag == null) {
                    statement.c.bindNull(1);
                } else {
                    statement.c.bindString(1, mTag);
                }
            }

            @Override
            public String b() {
                // ABORT makes inserting a duplicate tag fail instead of replacing it.
                return "INSERT OR ABORT INTO `search_list_tags` (`tag`) VALUES (?)";
            }
        };
        __deletionAdapterOfSearchListTag = new b.v.b_2(__db) {
            @Override
            public void a(b.x.a.f.f_2 statement, Object o) {
                String mTag = ((SearchListTag) o).mTag;
                if (mTag == null) {
                    statement.c.bindNull(1);
                } else {
                    statement.c.bindString(1, mTag);
                }
            }

            @Override
            public String b() {
                // Deletes by tag; a null tag is bound as NULL and matches no row.
                return "DELETE FROM `search_list_tags` WHERE `tag` = ?";
            }
        };
    }

    /**
     * Returns null when no row matches.
     */
    public SearchListTag findByTag(String tag) {
        b.v.k statement = b.v.k.a("SELECT * FROM search_list_tags WHERE tag = ?", 1);
        if (tag == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, tag);
        }
        __db.b();
        SearchListTag searchListTag = null;
        Cursor cursor = b.v.q.b_2.a(__db, statement, false, null);
        try {
            int indexOfTag = a.a.a.b.a_2.a(cursor, "tag");
            if (cursor.moveToFirst()) {
                searchListTag = new SearchListTag(cursor.getString(indexOfTag));
            }
        } finally {
            cursor.close();
            statement.h();
        }
        return searchListTag;
    }

    public void insert(SearchListTag searchListTag) {
        __db.b();
        __db.c();
        try {
            __insertionAdapterOfSearchListTag.a(searchListTag);
            __db.i();
        } finally {
            __db.f();
        }
    }

    public List<String> searchTags(String searchPhrase) {
        // Substring match on the phrase, in tag order, with at most 4 tags; an empty phrase
        // matches every tag.
        b.v.k statement = b.v.k.a("SELECT * FROM search_list_tags WHERE tag LIKE '%'||?||'%' ORDER BY tag ASC LIMIT 4", 1);
        if (searchPhrase == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, searchPhrase);
        }
        __db.b();
        Cursor cursor = b.v.q.b_2.a(__db, statement, false, null);
        ArrayList<String> tags;
        try {
            tags = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Reads column 0 by position, which assumes tag is the first column of SELECT *.
                tags.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
            statement.h();
        }
        return tags;
    }

    public void delete(SearchListTag searchListTag) {
        // Same transaction pattern as insert: commit only after the delete succeeds, always end
        // it.
        __db.b();
        __db.c();
        try {
            __deletionAdapterOfSearchListTag.a(searchListTag);
            __db.i();
        } finally {
            __db.f();
        }
    }
}
