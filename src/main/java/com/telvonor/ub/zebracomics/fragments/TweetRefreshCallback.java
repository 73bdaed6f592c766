/*
 * Handles the outcome of a pull-to-refresh on TwitterFeedFragment's timeline. It stops the refresh
 * spinner, shows or hides the fragment's error text, and shows a toast in either case. It reads
 * the fragment's package-visible refreshLayout, errorText and context fields directly, so those
 * must be set before a refresh starts.
 */
package com.telvonor.ub.zebracomics.fragments;

import android.view.View;
import android.widget.Toast;

import com.telvonor.ub.zebracomics.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TimelineResult;

class TweetRefreshCallback extends Callback<TimelineResult<Tweet>>
{
    final TwitterFeedFragment fragment;

    TweetRefreshCallback(TwitterFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void failure(TwitterException exception) {
        // A refresh that ends after the feed was left has no screen to report to.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.refreshLayout.setRefreshing(false);
        fragment.errorText.setVisibility(View.VISIBLE);
        Toast.makeText(fragment.context, fragment.getString(R.string.refreshed_tweets_failed),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void success(Result<TimelineResult<Tweet>> result) {
        // Same guard as in failure: the fragment may have been detached before the request
        // returned.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.refreshLayout.setRefreshing(false);
        fragment.errorText.setVisibility(View.GONE);
        Toast.makeText(fragment.context, fragment.getString(R.string.refreshed_tweets), Toast.LENGTH_SHORT).show();
    }
}
