package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit 3.3.0's Twitter. The stand-in only keeps the configuration; the
 * timeline needs no sign-in.
 */
public class Twitter {
    private static volatile TwitterConfig config;

    private Twitter() {
    }

    public static void initialize(TwitterConfig config) {
        Twitter.config = config;
    }
}
