package b.v;

import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

/** Room's RoomSQLiteQuery under the name the generated DAO code uses. */
public class k implements SupportSQLiteQuery {
    public final RoomSQLiteQuery query;

    k(RoomSQLiteQuery query) {
        this.query = query;
    }

    public static k a(String sql, int argumentCount) {
        return new k(RoomSQLiteQuery.acquire(sql, argumentCount));
    }

    public void h() {
        query.release();
    }

    public void bindNull(int index) {
        query.bindNull(index);
    }

    public void bindLong(int index, long value) {
        query.bindLong(index, value);
    }

    public void bindString(int index, String value) {
        query.bindString(index, value);
    }

    @Override
    public String getSql() {
        return query.getSql();
    }

    @Override
    public void bindTo(SupportSQLiteProgram statement) {
        query.bindTo(statement);
    }

    @Override
    public int getArgCount() {
        return query.getArgCount();
    }
}
