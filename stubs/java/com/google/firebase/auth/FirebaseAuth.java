package com.google.firebase.auth;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for firebase-auth's FirebaseAuth: getCurrentUser is null when signed out. The current
 * user is set by FirebaseUI's AuthUI stand-in and kept in memory, with every account signed in,
 * which the stand-in server looks up by uid as a backend asks the sign-in service.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private volatile FirebaseUser currentUser;
    private final Map<String, FirebaseUser> accounts = new ConcurrentHashMap<>();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signIn(FirebaseUser user) {
        currentUser = user;
        accounts.put(user.getUid(), user);
    }

    /** The account signed in under this uid, or null. */
    public FirebaseUser account(String uid) {
        return accounts.get(uid);
    }

    public void signOut() {
        currentUser = null;
    }
}
