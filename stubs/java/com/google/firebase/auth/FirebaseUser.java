package com.google.firebase.auth;

/**
 * Stand-in for firebase-auth's FirebaseUser: the signed-in account (id, e-mail, display name).
 */
public class FirebaseUser {
    private final String uid;
    private final String email;
    private final String displayName;

    /**
     * Public constructor, unlike the library's abstract FirebaseUser.
     */
    public FirebaseUser(String uid, String email, String displayName) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
