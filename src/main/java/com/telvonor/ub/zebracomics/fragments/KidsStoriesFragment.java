/*
 * Shows the kids stories as a card grid that follows the view model's list and can be filtered
 * against the database. onCreateView builds the adapter and grid, then observes the view model;
 * searchStories observes a DAO query and replaces the adapter with one over its result, and
 * pull-to-refresh runs an empty search. Both observers switch between the grid and the empty-state
 * text, and a search with no result also writes the term and a highlight color into that text.
 */
package com.telvonor.ub.zebracomics.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LifecycleOwner;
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

/**
 * A simple {@link Fragment} subclass.
 */
public class KidsStoriesFragment extends Fragment {

  /**
   * Grid of Zebra kids stories from the view model. searchStories swaps in an adapter built over
   * DAO results.
   */
  private RecyclerView storiesList;
  /**
   * Shown in place of the grid whenever an observed list is empty.
   */
  private TextView emptyText;

  /**
   * Backing list given to the adapter built in onCreateView; refresh clears it.
   */
  private List<Comic> stories;
  ComicCardAdapter storiesAdapter;
  private ZebraComicDatabase database;
  private Context context;
  private final ShownList shownList = new ShownList(this);

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View storiesView = inflater.inflate(R.layout.zebra_kids_stories, container, false);
    storiesList = storiesView.findViewById(R.id.myList);
    emptyText = storiesView.findViewById(R.id.no_stories_found);
    context = getContext();

    SwipeRefreshLayout refreshLayout = storiesView.findViewById(R.id.pullToRefresh);

    // Kept for searchStories, which queries the DAO directly instead of going through the view
    // model.
    database = ZebraComicDatabase.getDatabase(context);

    ComicViewModel viewModel = new ViewModelProvider(this).get(ComicViewModel.class);

    stories = new ArrayList<>();

    storiesAdapter = new ComicCardAdapter(getContext(), stories);

    // Column count follows orientation, read once here from the list's resources: 3 in portrait, 4
    // in landscape.
    if (this.storiesList.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      storiesList.setLayoutManager(new GridLayoutManager(getContext(), 3));
    } else if (this.storiesList.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      storiesList.setLayoutManager(new GridLayoutManager(getContext(), 4));
    }
    storiesList.setAdapter(storiesAdapter);

    // Refresh clears the list handed to the adapter and ends the spinner at once, then shows the
    // stored stories again, in place of a search's result.
    refreshLayout.setOnRefreshListener(() -> {
       stories.clear();
       storiesAdapter.notifyDataSetChanged();
       refreshLayout.setRefreshing(false);
       searchStories("");
    });

    // requireNonNull turns a null list into a NullPointerException instead of the empty state. The
    // observer is bound to the view's lifecycle.
    shownList.show(viewModel.getZebraKidsStories()).observe(getViewLifecycleOwner(), list -> {
      if (Objects.requireNonNull(list).size() > 0) {
        emptyText.setVisibility(View.GONE);
        storiesList.setVisibility(View.VISIBLE);

        storiesAdapter.setComics(list);
      } else {
        emptyText.setVisibility(View.VISIBLE);
        storiesList.setVisibility(View.GONE);
      }

    });

    return storiesView;

  }

  public void searchStories(String term) {
    // The term is wrapped in percent signs for the DAO search, e.g. "cat" becomes "%cat%" and the
    // empty refresh term becomes "%%".
    String searchQuery = "%" + term + "%";
    shownList.show(database.getComicDao().searchZebraKidsStories(searchQuery))
      .observe(getViewLifecycleOwner(), list -> {
        if (Objects.requireNonNull(list).size() > 0) {
          emptyText.setVisibility(View.GONE);
          storiesList.setVisibility(View.VISIBLE);
          // Each non-empty result gets a new adapter over the DAO's list, and storiesAdapter is
          // repointed so later setComics calls from the view-model observer reach the adapter on
          // screen.
          storiesAdapter = new ComicCardAdapter(getContext(), list);
          storiesList.setAdapter(storiesAdapter);
        } else {
          emptyText.setVisibility(View.VISIBLE);
          storiesList.setVisibility(View.GONE);
          // Example: for term "lion" the text is the no-results string, two spaces, then "lion".
          emptyText.setText(String.format("%s  %s", getString(R.string.no_stories_found_search), term));
          emptyText.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_yellow));
        }
      });
  }

}
