package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.b_2;
import com.twitter.sdk.android.core.k_2;
import com.twitter.sdk.android.core.models.o;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Twitter Kit 3.3.0's tweetui TweetTimelineRecyclerViewAdapter (obfuscated) and its
 * Builder c_2: c = setTimeline, b = setOnActionCallback, d = setViewStyle, a = build;
 * I = refresh(Callback). One TextView row per tweet ("@screen_name: text") in the given style.
 * Building starts the first load (a failure of it is dropped); the rows have no tweet actions,
 * so the action callback is kept but never called.
 */
public class w0 extends RecyclerView.Adapter<w0.Row> {
    private final z0 timeline;
    private final b_2<o> actionCallback;
    private final int styleResId;
    private final List<o> tweets = new ArrayList<>();

    private w0(z0 timeline, b_2<o> actionCallback, int styleResId) {
        this.timeline = timeline;
        this.actionCallback = actionCallback;
        this.styleResId = styleResId;
    }

    /** Reloads the timeline, replaces the rows and reports to the callback. */
    public void I(final b_2<l0<o>> callback) {
        timeline.load(new b_2<l0<o>>() {
            @Override
            public void c(TwitterException exception) {
                if (callback != null) {
                    callback.c(exception);
                }
            }

            @Override
            public void d(k_2<l0<o>> result) {
                tweets.clear();
                tweets.addAll(result.data.items);
                notifyDataSetChanged();
                if (callback != null) {
                    callback.d(result);
                }
            }
        });
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext(), null, 0, styleResId);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Row(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Row holder, int position) {
        o tweet = tweets.get(position);
        String text = tweet.text == null ? "" : tweet.text;
        holder.text.setText(tweet.user == null ? text : "@" + tweet.user.screenName + ": " + text);
    }

    @Override
    public int getItemCount() {
        return tweets.size();
    }

    public static class Row extends RecyclerView.ViewHolder {
        final TextView text;

        Row(TextView text) {
            super(text);
            this.text = text;
        }
    }

    public static class c_2 {
        private z0 timeline;
        private b_2<o> actionCallback;
        private int styleResId;

        public c_2(Context context) {
        }

        public c_2 c(z0 timeline) {
            this.timeline = timeline;
            return this;
        }

        public c_2 b(b_2<o> actionCallback) {
            this.actionCallback = actionCallback;
            return this;
        }

        public c_2 d(int styleResId) {
            this.styleResId = styleResId;
            return this;
        }

        public w0 a() {
            w0 adapter = new w0(timeline, actionCallback, styleResId);
            adapter.I(null);
            return adapter;
        }
    }
}
