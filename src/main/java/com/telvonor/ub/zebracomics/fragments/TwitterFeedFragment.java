package com.telvonor.ub.zebracomics.fragments;

import android.content.Context;
import android.os.Bundle;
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
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.b_2;
import com.twitter.sdk.android.core.k_2;
import com.twitter.sdk.android.core.models.o;
import com.twitter.sdk.android.core.n;
import com.twitter.sdk.android.core.p;
import com.twitter.sdk.android.core.r;
import com.twitter.sdk.android.tweetui.w0;
import com.twitter.sdk.android.tweetui.z0;

public class TwitterFeedFragment extends Fragment
{
    /**
     * These are package-private because TweetRefreshCallback reads context, errorText and
     * refreshLayout directly.
     */
    Context context;
    TextView errorText;
    SwipeRefreshLayout refreshLayout;
    private w0 timelineAdapter;
    private RecyclerView timelineList;
    private ProgressBar progressBar;

    /**
     * This needs timelineList from setupRecycler, and errorText and progressBar from B0. The
     * progress bar is hidden once the adapter is built, not when tweets arrive. The inline
     * callback only toggles errorText.
     */
    private void setupTimeline() {
        final z0 timeline;
        z0.a_2 builder = new z0.a_2();
        builder.e("example_publisher");
        builder.b(true);
        builder.c(true);
        builder.d(50);
        timeline = builder.a();
        w0.c_2 adapterBuilder = new w0.c_2(context);
        adapterBuilder.c(timeline);
        adapterBuilder.b(new b_2<o>() {
            @Override
            public void c(TwitterException exception) {
                errorText.setVisibility(View.VISIBLE);
            }

            @Override
            public void d(k_2<o> result) {
                errorText.setVisibility(View.GONE);
            }
        });
        adapterBuilder.d(R.style.tw__TweetDarkWithActionsStyle);
        timelineAdapter = adapterBuilder.a();
        progressBar.setVisibility(View.GONE);
        timelineList.setAdapter(timelineAdapter);
    }

    /**
     * This runs from both B0 and W0. The second call finds the views again and installs a new
     * layout manager.
     */
    private void setupRecycler(View view) {
        timelineList = view.findViewById(R.id.user_timeline_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        timelineList.setLayoutManager(layoutManager);
    }

    private void setupRefresh(View view) {
        refreshLayout = view.findViewById(R.id.user_swipe_refresh_layout);

        refreshLayout.setOnRefreshListener(() -> {
            // Pulls are ignored until setupTimeline has assigned timelineAdapter.
            if (timelineAdapter == null) {
                return;
            }
            refreshLayout.setRefreshing(true);
            // TweetRefreshCallback clears the refreshing state on both success and failure.
            timelineAdapter.I(new TweetRefreshCallback(this));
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
        r.b_2 configBuilder = new r.b_2(requireContext());
        configBuilder.c(new com.twitter.sdk.android.core.c_2(3));
        // The consumer key and secret are read from string resources, not built in code.
        configBuilder.d(new p(getResources().getString(R.string.twitter_consumer_key),
                getResources().getString(R.string.twitter_consumer_secret)));
        configBuilder.b(true);
        n.j(configBuilder.a());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        setupRefresh(view);
        setupRecycler(view);

        setupTimeline();
    }
}
