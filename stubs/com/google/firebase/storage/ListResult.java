/* Stand-in for Firebase Storage's list result: the files under a path. */
package com.google.firebase.storage;

import java.util.List;

public class ListResult {
    final List<StorageReference> items;

    public ListResult(List<StorageReference> items) {
        this.items = items;
    }

    public List<StorageReference> getItems() {
        return items;
    }
}
