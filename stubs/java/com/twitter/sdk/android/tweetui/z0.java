package com.twitter.sdk.android.tweetui;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.b_2;
import com.twitter.sdk.android.core.k_2;
import com.twitter.sdk.android.core.models.o;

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
 * Stand-in for Twitter Kit 3.3.0's tweetui UserTimeline (obfuscated) and its Builder a_2:
 * e = screenName, b = includeReplies, c = includeRetweets, d = maxItemsPerRequest, a = build.
 * A load is a plain GET of statuses/user_timeline.json (through StubHost, no sign-in) on a worker
 * thread; its result is delivered on the main thread.
 */
public class z0 {
    private static final String TIMELINE_URL = "https://api.twitter.com/1.1/statuses/user_timeline.json";

    private final String screenName;
    private final boolean includeReplies;
    private final boolean includeRetweets;
    private final int maxItemsPerRequest;

    private z0(String screenName, boolean includeReplies, boolean includeRetweets, int maxItemsPerRequest) {
        this.screenName = screenName;
        this.includeReplies = includeReplies;
        this.includeRetweets = includeRetweets;
        this.maxItemsPerRequest = maxItemsPerRequest;
    }

    /** Fetches the newest tweets and hands them to the callback on the main thread. */
    void load(final b_2<l0<o>> callback) {
        final String url = StubHost.rewrite(Uri.parse(TIMELINE_URL).buildUpon()
                .appendQueryParameter("screen_name", screenName)
                .appendQueryParameter("count", String.valueOf(maxItemsPerRequest))
                .appendQueryParameter("include_rts", String.valueOf(includeRetweets))
                .appendQueryParameter("exclude_replies", String.valueOf(!includeReplies))
                .build().toString());
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final List<o> tweets = fetch(url);
                mainThread.post(() -> callback.d(new k_2<>(new l0<>(tweets))));
            } catch (final TwitterException e) {
                mainThread.post(() -> callback.c(e));
            }
        }, "twitter-timeline").start();
    }

    private static List<o> fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Accept", "application/json");
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new TwitterException("HTTP " + status + " from " + url);
            }
            o[] tweets = new Gson().fromJson(readAll(connection.getInputStream()), o[].class);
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

    public static class a_2 {
        private String screenName;
        private boolean includeReplies;
        private boolean includeRetweets = true;
        private int maxItemsPerRequest = 30;

        public a_2() {
        }

        public a_2 e(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public a_2 b(boolean includeReplies) {
            this.includeReplies = includeReplies;
            return this;
        }

        public a_2 c(boolean includeRetweets) {
            this.includeRetweets = includeRetweets;
            return this;
        }

        public a_2 d(int maxItemsPerRequest) {
            this.maxItemsPerRequest = maxItemsPerRequest;
            return this;
        }

        public z0 a() {
            return new z0(screenName, includeReplies, includeRetweets, maxItemsPerRequest);
        }
    }
}
