package com.google.firebase.iid;

/**
 * Stand-in for firebase-iid's InstanceIdResult.
 */
public class InstanceIdResult {
    private final String token;

    /**
     * A class without getId, unlike the library's interface.
     */
    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
