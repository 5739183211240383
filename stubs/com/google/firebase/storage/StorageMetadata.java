/* Stand-in for Firebase Storage's metadata: when the file was written, in ms. */
package com.google.firebase.storage;

public class StorageMetadata {
    final long updated;

    public StorageMetadata(long updated) {
        this.updated = updated;
    }

    public long getUpdatedTimeMillis() {
        return updated;
    }
}
