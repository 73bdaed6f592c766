package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit 3.3.0's DefaultLogger: a logger with its android.util.Log level.
 */
public class DefaultLogger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
