package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit 3.3.0's Callback (obfuscated): c = failure, d = success.
 */
public abstract class b_2<T> {
    public abstract void c(TwitterException exception);

    public abstract void d(k_2<T> result);
}
