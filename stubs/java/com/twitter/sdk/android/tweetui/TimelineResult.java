package com.twitter.sdk.android.tweetui;

import java.util.List;

/**
 * Stand-in for Twitter Kit 3.3.0's tweetui TimelineResult: the items one timeline request returned.
 */
public class TimelineResult<T> {
    public final List<T> items;

    public TimelineResult(List<T> items) {
        this.items = items;
    }
}
