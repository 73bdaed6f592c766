package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Twitter Kit 3.3.0's tweetui TweetTimelineRecyclerViewAdapter and its Builder. One
 * TextView row per tweet ("@screen_name: text") in the given style. Building starts the first load
 * (a failure of it is dropped); the rows have no tweet actions, so the action callback is kept but
 * never called.
 */
public class TweetTimelineRecyclerViewAdapter
        extends RecyclerView.Adapter<TweetTimelineRecyclerViewAdapter.Row> {
    private final UserTimeline timeline;
    private final Callback<Tweet> actionCallback;
    private final int styleResId;
    private final List<Tweet> tweets = new ArrayList<>();

    private TweetTimelineRecyclerViewAdapter(UserTimeline timeline, Callback<Tweet> actionCallback,
            int styleResId) {
        this.timeline = timeline;
        this.actionCallback = actionCallback;
        this.styleResId = styleResId;
    }

    /** Reloads the timeline, replaces the rows and reports to the callback. */
    public void refresh(final Callback<TimelineResult<Tweet>> callback) {
        timeline.load(new Callback<TimelineResult<Tweet>>() {
            @Override
            public void failure(TwitterException exception) {
                if (callback != null) {
                    callback.failure(exception);
                }
            }

            @Override
            public void success(Result<TimelineResult<Tweet>> result) {
                tweets.clear();
                tweets.addAll(result.data.items);
                notifyDataSetChanged();
                if (callback != null) {
                    callback.success(result);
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
        Tweet tweet = tweets.get(position);
        String text = tweet.text == null ? "" : tweet.text;
        // Each row shows only the screen name and text, while the library's rows are full tweet
        // views.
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

    public static class Builder {
        private UserTimeline timeline;
        private Callback<Tweet> actionCallback;
        private int styleResId;

        /**
         * The context is dropped in this stub; the library's builder keeps it to build those tweet
         * views.
         */
        public Builder(Context context) {
        }

        public Builder setTimeline(UserTimeline timeline) {
            this.timeline = timeline;
            return this;
        }

        public Builder setOnActionCallback(Callback<Tweet> actionCallback) {
            this.actionCallback = actionCallback;
            return this;
        }

        public Builder setViewStyle(int styleResId) {
            this.styleResId = styleResId;
            return this;
        }

        public TweetTimelineRecyclerViewAdapter build() {
            TweetTimelineRecyclerViewAdapter adapter =
                    new TweetTimelineRecyclerViewAdapter(timeline, actionCallback, styleResId);
            adapter.refresh(null);
            return adapter;
        }
    }
}
