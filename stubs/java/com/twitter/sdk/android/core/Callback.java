package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit 3.3.0's Callback.
 */
public abstract class Callback<T> {
    public abstract void failure(TwitterException exception);

    public abstract void success(Result<T> result);
}
