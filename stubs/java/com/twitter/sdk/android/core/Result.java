package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit 3.3.0's Result: the value a successful call delivers.
 */
public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
