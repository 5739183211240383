package b.x.a.f;

import androidx.sqlite.db.SupportSQLiteStatement;

/** The statement that Room's adapters bind; field c is the SQLite statement itself. */
public class f_2 {
    public final SupportSQLiteStatement c;

    public f_2(SupportSQLiteStatement statement) {
        this.c = statement;
    }
}
