/*
 * Shows one account's tweet timeline in a RecyclerView with pull-to-refresh. onCreateView inflates
 * the layout, finds the error text and progress bar, and configures and initializes the Twitter
 * SDK. onViewCreated then wires the refresh listener and the list and builds the timeline adapter.
 * The result of each refresh goes to TweetRefreshCallback, which uses the package-visible context,
 * errorText and refreshLayout fields.
 */
package com.telvonor.ub.zebracomics.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvonor.ub.zebracomics.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TweetTimelineRecyclerViewAdapter;
import com.twitter.sdk.android.tweetui.UserTimeline;

public class TwitterFeedFragment extends Fragment
{
    /**
     * These three fields are package-visible so that TweetRefreshCallback can reach them; they are
     * set in onCreateView and setupRefresh.
     */
    Context context;
    TextView errorText;
    SwipeRefreshLayout refreshLayout;
    private TweetTimelineRecyclerViewAdapter timelineAdapter;
    private RecyclerView timelineList;
    private ProgressBar progressBar;

    /**
     * This needs timelineList from setupRecycler, and errorText and progressBar from onCreateView. The
     * progress bar is hidden once the adapter is built, not when tweets arrive. The inline
     * callback only toggles errorText.
     */
    private void setupTimeline() {
        final UserTimeline timeline;
        UserTimeline.Builder builder = new UserTimeline.Builder();
        builder.screenName("example_publisher");
        builder.includeReplies(true);
        builder.includeRetweets(true);
        // Each request asks for up to 50 tweets, replies and retweets included.
        builder.maxItemsPerRequest(50);
        timeline = builder.build();
        TweetTimelineRecyclerViewAdapter.Builder adapterBuilder = new TweetTimelineRecyclerViewAdapter.Builder(context);
        adapterBuilder.setTimeline(timeline);
        adapterBuilder.setOnActionCallback(new Callback<Tweet>() {
            @Override
            public void failure(TwitterException exception) {
                errorText.setVisibility(View.VISIBLE);
            }

            @Override
            public void success(Result<Tweet> result) {
                errorText.setVisibility(View.GONE);
            }
        });
        adapterBuilder.setViewStyle(R.style.tw__TweetDarkWithActionsStyle);
        timelineAdapter = adapterBuilder.build();
        progressBar.setVisibility(View.GONE);
        timelineList.setAdapter(timelineAdapter);
    }

    /**
     * This runs from both onCreateView and onViewCreated. The second call finds the views again and installs a new
     * layout manager.
     */
    private void setupRecycler(View view) {
        timelineList = view.findViewById(R.id.user_timeline_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        timelineList.setLayoutManager(layoutManager);
    }

    private void setupRefresh(View view) {
        refreshLayout = view.findViewById(R.id.user_swipe_refresh_layout);

        // The null check drops a pull that arrives before setupTimeline has built the adapter.
        // Otherwise the spinner is forced on, and TweetRefreshCallback turns it off when the
        // refresh ends.
        refreshLayout.setOnRefreshListener(() -> {
            if (timelineAdapter == null) {
                return;
            }
            refreshLayout.setRefreshing(true);
            timelineAdapter.refresh(new TweetRefreshCallback(this));
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.twitter_card, container, false);
        requireActivity().setTitle(getResources().getString(R.string.news_feed));
        context = getContext();

        errorText = view.findViewById(R.id.tweet_error_text);
        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        setupRefresh(view);
        setupRecycler(view);
        // Debug logging and debug mode are switched on, and the consumer key and secret are read
        // from string resources.
        TwitterConfig.Builder configBuilder = new TwitterConfig.Builder(requireContext());
        configBuilder.logger(new DefaultLogger(Log.DEBUG));
        configBuilder.twitterAuthConfig(new TwitterAuthConfig(getResources().getString(R.string.twitter_consumer_key),
                getResources().getString(R.string.twitter_consumer_secret)));
        configBuilder.debug(true);
        // The SDK is initialized here, before onViewCreated builds the timeline.
        Twitter.initialize(configBuilder.build());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        setupRefresh(view);
        setupRecycler(view);

        // setupTimeline runs last, after the SDK was initialized in onCreateView and after
        // setupRecycler has found timelineList.
        setupTimeline();
    }
}
