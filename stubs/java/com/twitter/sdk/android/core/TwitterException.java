package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit 3.3.0's TwitterException: the failure handed to a callback's failure().
 */
public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }

    public TwitterException(String message, Throwable cause) {
        super(message, cause);
    }
}
