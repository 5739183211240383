/*
 * Stand-in for Firebase Authentication (not served from a public registry): a plain sign-in
 * service that keeps the current user in memory. A guest (anonymous) sign-in or a Google
 * credential makes a user the current one; no server is asked.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<FirebaseUser> signInAnonymously() {
        // Always a new guest; Firebase returns the signed-in anonymous user again instead.
        currentUser = new FirebaseUser(UUID.randomUUID().toString(), true);
        return Tasks.forResult(currentUser);
    }

    public Task<FirebaseUser> signInWithCredential(AuthCredential credential) {
        // The same Google account always gets the same user id.
        String uid = UUID.nameUUIDFromBytes(String.valueOf(credential.idToken).getBytes()).toString();
        currentUser = new FirebaseUser(uid, false);
        return Tasks.forResult(currentUser);
    }

    public void signOut() {
        currentUser = null;
    }
}
