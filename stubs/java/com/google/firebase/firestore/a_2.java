package com.google.firebase.firestore;

/**
 * Stand-in for firebase-firestore's FirebaseFirestore (obfuscated): a = getInstance. Nothing is
 * stored through it.
 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }
}
