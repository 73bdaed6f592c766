package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit 3.3.0's TwitterAuthConfig: the app's consumer key and secret.
 */
public class TwitterAuthConfig {
    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
