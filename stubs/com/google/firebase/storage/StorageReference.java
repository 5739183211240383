/*
 * Stand-in for Firebase Storage's reference to a path: child goes down a path, listAll lists the
 * files under it, getMetadata reads a file's metadata; putBytes and getBytes upload and download.
 * Answers are real Tasks, computed on the task scheduler's executor.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class StorageReference {
    public final File file;

    public StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String child) {
        return new StorageReference(new File(file, child));
    }

    public String getName() {
        return file.getName();
    }

    public Task<ListResult> listAll() {
        return Tasks.call(StorageTaskScheduler.COMMANDS, () -> {
            List<StorageReference> items = new ArrayList<>();
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    if (child.isFile()) items.add(new StorageReference(child));
                }
            }
            return new ListResult(items);
        });
    }

    public Task<StorageMetadata> getMetadata() {
        return Tasks.call(StorageTaskScheduler.COMMANDS, () -> {
            if (!file.isFile()) throw new IllegalStateException("No object at " + file);
            return new StorageMetadata(file.lastModified());
        });
    }

    public Task<Void> putBytes(byte[] bytes) {
        return Tasks.call(StorageTaskScheduler.COMMANDS, () -> {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
            return null;
        });
    }

    public Task<byte[]> getBytes(long maxSize) {
        // maxSize is ignored here; Firebase fails the download when the object is larger.
        return Tasks.call(StorageTaskScheduler.COMMANDS, () -> Files.readAllBytes(file.toPath()));
    }
}
