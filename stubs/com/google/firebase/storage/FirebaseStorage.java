/*
 * Stand-in for Firebase Storage (not served): the cloud store of backups is a local folder
 * (java.io.tmpdir/onmywatch-cloud-storage) with the same paths.
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    static final FirebaseStorage INSTANCE = new FirebaseStorage();
    public static File root = new File(System.getProperty("java.io.tmpdir"), "onmywatch-cloud-storage");

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(root);
    }
}
