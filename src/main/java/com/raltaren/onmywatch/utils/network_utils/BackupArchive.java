/*
 * Serializes every table in AppDatabase_Impl.TABLES into one JSON object keyed by table name, each
 * holding an array of row objects, and uploads it as UTF-8 bytes to Firebase Storage under
 * users/<uid>/<directory>/<name>. It can also download such an object and replace the tables' rows
 * with it. perform blocks on the upload through Tasks.await, so it must run off the main thread.
 * cancel may be called from another thread and takes effect through the volatile flag. restore
 * empties and refills each table inside one Room transaction, then asks the invalidation tracker
 * to refresh.
 */
package com.raltaren.onmywatch.utils.network_utils;

import android.content.Context;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.database.AppDatabase_Impl;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A backup of the database in the cloud store, under users/<uid>/<directory>/<name>: every table's
 * rows as JSON.
 */
public class BackupArchive {
    public final Context context;
    public final String directory;
    public final String name;
    /**
     * Set by cancel, possibly from another thread, and read in perform's row loop; volatile so
     * that write is seen without locking.
     */
    public volatile boolean cancelled;

    public BackupArchive(Context context, String directory, String name) {
        this.context = context;
        this.directory = directory;
        this.name = name;
    }

    /** One more than the last backup's id (AppUtils.saveBackupId keeps it). */
    public static int nextId() {
        // With no stored id the default 0 gives 1 as the first id; a stored 4 gives 5.
        return MasterActivity.getInstance().getSharedPreferences("backups", Context.MODE_PRIVATE)
                .getInt("last_backup_id", 0) + 1;
    }

    public static StorageReference reference(String directory) {
        // Every backup of the signed-in user sits under that user's uid, with directory as the
        // next path segment.
        return FirebaseStorage.getInstance().getReference().child("users").child(MasterActivity.getCurrentUser().getUid()).child(directory);
    }

    /** Writes the backup; false when it was cancelled or could not be stored. */
    public boolean perform() {
        JsonObject tables = new JsonObject();
        SupportSQLiteDatabase db = AppDatabase.getInstance(context).getOpenHelper().getReadableDatabase();
        for (String table : AppDatabase_Impl.TABLES) {
            JsonArray rows = new JsonArray();
            // Table names come from TABLES and are quoted with backticks; the rows are read
            // through the readable database.
            try (Cursor cursor = db.query("SELECT * FROM `" + table + "`")) {
                // A cancel stops reading further rows, but the remaining tables are still queried,
                // with empty or partial arrays; the check after the loop then discards the result.
                while (cursor.moveToNext() && !cancelled) {
                    JsonObject row = new JsonObject();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        // INTEGER columns become JSON numbers via getLong, and every other
                        // non-null type is stored through getString. NULL columns are left out of
                        // the row object, so restore inserts those rows without them.
                        if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                            row.addProperty(cursor.getColumnName(i), cursor.getLong(i));
                        } else if (cursor.getType(i) != Cursor.FIELD_TYPE_NULL) {
                            row.addProperty(cursor.getColumnName(i), cursor.getString(i));
                        }
                    }
                    rows.add(row);
                }
            }
            tables.add(table, rows);
        }
        // A cancel during reading skips the upload entirely.
        if (cancelled) return false;
        try {
            // Tasks.await blocks until putBytes completes; a failed upload throws into the catch
            // and returns false.
            Tasks.await(reference(directory).child(name).putBytes(tables.toString().getBytes(StandardCharsets.UTF_8)));
            // A cancel that arrives while the upload is in flight still returns false, even though
            // the bytes may already be stored.
            return !cancelled;
        } catch (Exception e) {
            return false;
        }
    }

    public void cancel() {
        cancelled = true;
    }

    /** Puts a stored backup's rows in place of the database's (off the main thread). */
    public static void restore(Context context, String directory, String name) throws Exception {
        // Long.MAX_VALUE puts no size cap on the download, so the whole object is held in memory.
        byte[] bytes = Tasks.await(reference(directory).child(name).getBytes(Long.MAX_VALUE));
        JsonObject tables = new Gson().fromJson(new String(bytes, StandardCharsets.UTF_8), JsonObject.class);
        AppDatabase database = AppDatabase.getInstance(context);
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        database.runInTransaction(() -> {
            for (String table : AppDatabase_Impl.TABLES) {
                // Each table is emptied just before its rows go back in, inside the transaction.
                // Any throw rolls every table back together, including a table missing from the
                // JSON, where getAsJsonArray returns null.
                db.execSQL("DELETE FROM `" + table + "`");
                for (JsonElement element : tables.getAsJsonArray(table)) {
                    List<String> columns = new ArrayList<>();
                    List<Object> values = new ArrayList<>();
                    for (Map.Entry<String, JsonElement> cell : element.getAsJsonObject().entrySet()) {
                        columns.add("`" + cell.getKey() + "`");
                        // Numbers go back as long and everything else as string. For example
                        // {"id":7,"title":"X"} becomes INSERT INTO `t` (`id`,`title`) VALUES (?,?)
                        // with 7L and "X".
                        values.add(cell.getValue().getAsJsonPrimitive().isNumber()
                                ? (Object) cell.getValue().getAsLong() : cell.getValue().getAsString());
                    }
                    // The column list follows each row's own keys, so a row whose NULL columns
                    // were left out gets a shorter insert.
                    db.execSQL("INSERT INTO `" + table + "` (" + String.join(",", columns) + ") VALUES ("
                            + String.join(",", java.util.Collections.nCopies(columns.size(), "?")) + ")",
                            values.toArray());
                }
            }
        });
        // Observers of the restored tables read them again.
        database.getInvalidationTracker().refreshVersionsAsync();
    }
}
