package com.twitter.sdk.android.tweetui;

import java.util.List;

/**
 * Stand-in for Twitter Kit 3.3.0's tweetui TimelineResult (obfuscated): the items one timeline
 * request returned.
 */
public class l0<T> {
    public final List<T> items;

    public l0(List<T> items) {
        this.items = items;
    }
}
