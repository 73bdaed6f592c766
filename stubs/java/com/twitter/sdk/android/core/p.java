package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit 3.3.0's TwitterAuthConfig (obfuscated): the app's consumer key and
 * secret.
 */
public class p {
    private final String consumerKey;
    private final String consumerSecret;

    public p(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
