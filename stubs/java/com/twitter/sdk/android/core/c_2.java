package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit 3.3.0's DefaultLogger (obfuscated): a logger with its android.util.Log
 * level.
 */
public class c_2 {
    private final int logLevel;

    public c_2(int logLevel) {
        this.logLevel = logLevel;
    }
}
