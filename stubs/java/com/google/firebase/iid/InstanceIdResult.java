package com.google.firebase.iid;

/**
 * Stand-in for firebase-iid's InstanceIdResult: a = getToken.
 */
public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String a() {
        return token;
    }
}
