package com.twitter.sdk.android.tweetui;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.StubHost;

/**
 * Stand-in for Twitter Kit 3.3.0's tweetui UserTimeline and its Builder. A load is a plain GET of
 * statuses/user_timeline.json (through StubHost, no sign-in) on a worker thread; its result is
 * delivered on the main thread.
 */
public class UserTimeline {
    private static final String TIMELINE_URL = "https://api.twitter.com/1.1/statuses/user_timeline.json";

    private final String screenName;
    private final boolean includeReplies;
    private final boolean includeRetweets;
    private final int maxItemsPerRequest;

    private UserTimeline(String screenName, boolean includeReplies, boolean includeRetweets, int maxItemsPerRequest) {
        this.screenName = screenName;
        this.includeReplies = includeReplies;
        this.includeRetweets = includeRetweets;
        this.maxItemsPerRequest = maxItemsPerRequest;
    }

    /** Fetches the newest tweets and hands them to the callback on the main thread. */
    void load(final Callback<TimelineResult<Tweet>> callback) {
        // No since_id or max_id is sent, so each load gets the newest page only, unlike the
        // library's UserTimeline, which pages through next and previous calls.
        final String url = StubHost.rewrite(Uri.parse(TIMELINE_URL).buildUpon()
                .appendQueryParameter("screen_name", screenName)
                .appendQueryParameter("count", String.valueOf(maxItemsPerRequest))
                .appendQueryParameter("include_rts", String.valueOf(includeRetweets))
                .appendQueryParameter("exclude_replies", String.valueOf(!includeReplies))
                .build().toString());
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final List<Tweet> tweets = fetch(url);
                mainThread.post(() -> callback.success(new Result<>(new TimelineResult<>(tweets))));
            } catch (final TwitterException e) {
                mainThread.post(() -> callback.failure(e));
            }
        }, "twitter-timeline").start();
    }

    private static List<Tweet> fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Accept", "application/json");
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new TwitterException("HTTP " + status + " from " + url);
            }
            Tweet[] tweets = new Gson().fromJson(readAll(connection.getInputStream()), Tweet[].class);
            return tweets == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(tweets));
        } catch (IOException | JsonParseException e) {
            throw new TwitterException("Timeline request failed: " + url, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static class Builder {
        private String screenName;
        private boolean includeReplies;
        private boolean includeRetweets = true;
        private int maxItemsPerRequest = 30;

        public Builder() {
        }

        public Builder screenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public Builder includeReplies(boolean includeReplies) {
            this.includeReplies = includeReplies;
            return this;
        }

        public Builder includeRetweets(boolean includeRetweets) {
            this.includeRetweets = includeRetweets;
            return this;
        }

        public Builder maxItemsPerRequest(int maxItemsPerRequest) {
            this.maxItemsPerRequest = maxItemsPerRequest;
            return this;
        }

        public UserTimeline build() {
            return new UserTimeline(screenName, includeReplies, includeRetweets, maxItemsPerRequest);
        }
    }
}
