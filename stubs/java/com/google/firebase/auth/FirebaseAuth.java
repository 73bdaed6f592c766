package com.google.firebase.auth;

/**
 * Stand-in for firebase-auth's FirebaseAuth: g = getCurrentUser (null when signed out). The
 * current user is set by FirebaseUI's AuthUI stand-in and kept in memory.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser g() {
        return currentUser;
    }

    public void signIn(FirebaseUser user) {
        currentUser = user;
    }

    public void signOut() {
        currentUser = null;
    }
}
