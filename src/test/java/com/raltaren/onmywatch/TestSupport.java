package com.raltaren.onmywatch;

import android.os.Looper;

import com.raltaren.onmywatch.database.AppDatabase;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the disk thread (Room refuses the main one), the database, waiting. */
public class TestSupport {
    /**
     * A single thread runs the submitted work one item at a time in submission order, so the
     * tests' database calls never overlap.
     */
    static final ExecutorService DISK = Executors.newSingleThreadExecutor();

    /**
     * get() blocks until the work ends and rethrows its failure wrapped in an ExecutionException.
     */
    public static <T> T onDisk(Callable<T> work) throws Exception {
        return DISK.submit(work).get();
    }

    public static void onDisk(Runnable work) throws Exception {
        DISK.submit(work).get();
    }

    /** A fresh database for the next test (each test gets a new app data folder). */
    public static void closeDatabase() {
        // Does nothing when no test has opened the database.
        if (AppDatabase.instance != null) {
            // Room's close waits for an open that another thread has begun, and that open waits
            // for close: the database is opened here first.
            try {
                onDisk(() -> { AppDatabase.instance.getOpenHelper().getWritableDatabase(); });
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            AppDatabase.instance.close();
            // Cleared so the next getInstance builds a new database.
            AppDatabase.instance = null;
        }
    }

    /** The visible text view on the activity's screen that shows the text, or null. */
    public static android.widget.TextView findText(android.app.Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /**
     * Returns the first match in depth-first order. The whole text must be equal, case included.
     */
    public static android.widget.TextView findText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return (android.widget.TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (network and Room answers arrive there); its
     * clock moves with real time, so delayed retries come due.
     */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds. Each round lets real time pass and moves
        // the looper clock by the same amount.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        // The condition is checked once more after the loop, so success on the last round still
        // passes.
        org.junit.Assert.assertTrue("timed out", done.getAsBoolean());
    }
}
