package com.google.firebase.firestore;

/**
 * Stand-in for firebase-firestore's FirebaseFirestore. Nothing is stored through it.
 */
public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }
}
