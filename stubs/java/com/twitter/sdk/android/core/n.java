package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit 3.3.0's Twitter (obfuscated): j = initialize(TwitterConfig). The
 * stand-in only keeps the configuration; the timeline needs no sign-in.
 */
public class n {
    private static volatile r config;

    private n() {
    }

    public static void j(r config) {
        n.config = config;
    }
}
