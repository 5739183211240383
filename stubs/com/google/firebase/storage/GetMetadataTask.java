/* Stand-in for Firebase Storage's metadata request: completes the source with a file's metadata. */
package com.google.firebase.storage;

import com.google.android.gms.tasks.TaskCompletionSource;

public class GetMetadataTask implements Runnable {
    final StorageReference reference;
    final TaskCompletionSource<StorageMetadata> source;

    public GetMetadataTask(StorageReference reference, TaskCompletionSource<StorageMetadata> source) {
        this.reference = reference;
        this.source = source;
    }

    @Override
    public void run() {
        // A missing file gives time 0 here; Firebase fails the task instead.
        source.setResult(new StorageMetadata(reference.file.lastModified()));
    }
}
