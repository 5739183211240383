package b.v;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

/** Room's RoomDatabase under the name the generated DAO code uses. */
public abstract class i extends RoomDatabase {
    public final Tracker e = new Tracker();

    public void b() {
        assertNotSuspendingTransaction();
    }

    public void c() {
        beginTransaction();
    }

    public void i() {
        setTransactionSuccessful();
    }

    public void f() {
        endTransaction();
    }

    /** The invalidation tracker's LiveData factory. */
    public class Tracker {
        public <T> LiveData<T> a(String[] tableNames, boolean inTransaction, Callable<T> compute) {
            return getInvalidationTracker().createLiveData(tableNames, inTransaction, compute);
        }
    }
}
