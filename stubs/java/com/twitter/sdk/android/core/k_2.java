package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit 3.3.0's Result (obfuscated): the value a successful call delivers.
 */
public class k_2<T> {
    public final T data;

    public k_2(T data) {
        this.data = data;
    }
}
