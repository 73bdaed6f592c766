/*
 * Shows the "other kids stories" list from the view model in a grid, switching to an empty message
 * when the list has no items. A pull to refresh clears the adapter's list and calls searchStories
 * with an empty query, which observes a DAO search and, when rows come back, puts them in a new
 * adapter. Both observers go through the shared shownList and are tied to the view's lifecycle
 * owner.
 */
package com.telvonor.ub.zebracomics.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.content.ContextCompat;

import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.home.ComicCardAdapter;
import com.telvonor.ub.zebracomics.model.Comic;
import com.telvonor.ub.zebracomics.viewmodel.ComicViewModel;
import com.telvonor.ub.zebracomics.viewmodel.ShownList;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OtherKidsStoriesFragment extends Fragment {
    private List<Comic> stories;
    private RecyclerView storiesList;
    ComicCardAdapter adapter;
    private TextView emptyText;
    private ZebraComicDatabase database;
    private Context context;
    private final ShownList shownList = new ShownList(this);

    public OtherKidsStoriesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.other_kids_stories, container, false);

        storiesList = view.findViewById(R.id.myList);
        context = getContext();
        SwipeRefreshLayout storiesRefresh = view.findViewById(R.id.pullToRefresh);
        emptyText = view.findViewById(R.id.no_stories_found);
        database = ZebraComicDatabase.getDatabase(context);

        ComicViewModel viewModel =  new ViewModelProvider(this).get(ComicViewModel.class);
        stories = new ArrayList<>();

        adapter = new ComicCardAdapter(getContext(), stories);
        if (storiesList.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            storiesList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
        else if (storiesList.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            storiesList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        }

        storiesList.setAdapter(adapter);

        storiesRefresh.setOnRefreshListener(() -> {
            // Refresh empties the list and stops the spinner, then shows the stored stories again,
            // in place of a search's result.
            stories.clear();
            adapter.notifyDataSetChanged();

            storiesRefresh.setRefreshing(false);
            // An empty query gives searchStories the pattern "%%", the widest one it can build, so
            // stored stories return in place of a search's filtered rows.
            searchStories("");
        });

        shownList.show(viewModel.getOtherKidsStories()).observe(getViewLifecycleOwner(), comics -> {
            // requireNonNull throws NullPointerException on a null list instead of treating it as
            // empty; an empty list shows the message and hides the grid.
            if (Objects.requireNonNull(comics).size() <= 0) { // Empty storiesList.
                emptyText.setVisibility(View.VISIBLE);
                storiesList.setVisibility(View.GONE);
            }
            else { // Data found.
                emptyText.setVisibility(View.GONE);
                storiesList.setVisibility(View.VISIBLE);
                adapter.setComics(comics);
            }
        });

        return view;
    }

    /**
     * Needs onCreateView to have run first, because database and context are set there.
     */
    public void searchStories(String query) {
        // A query "fox" becomes "%fox%", with % as the SQL LIKE wildcard on both sides.
        String searchQuery = "%" + query + "%";

        shownList.show(database.getComicDao().searchOtherKidsStories(searchQuery)).observe(getViewLifecycleOwner(), comics -> {
            if (Objects.requireNonNull(comics).size() <= 0) { // Empty storiesList.
                emptyText.setVisibility(View.VISIBLE);
                storiesList.setVisibility(View.GONE);
                // The not-found string and the query are joined by one space; for the query "fox"
                // the text ends in " fox".
                emptyText.setText(String.format("%s %s", getString(R.string.no_stories_found_search), query));
                emptyText.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_yellow));

            }
            else { // Data found.
                emptyText.setVisibility(View.GONE);
                storiesList.setVisibility(View.VISIBLE);
                // Unlike the main observer, which calls setComics, a hit here replaces both the
                // adapter field and the grid's adapter with a new one over the result list.
                adapter = new ComicCardAdapter(getContext(), comics);
                storiesList.setAdapter(adapter);
            }
        });
    }
}
