/*
 * Shows the user's favourite comics in a grid and filters them from a search box in the toolbar.
 * When the view is created, it observes the view model's favourites through `shownList` and builds
 * a fresh adapter from each non-empty result. Each search query is turned into a wildcard pattern
 * and run through the DAO, and its results go into whichever adapter the favourites observer last
 * installed. Both paths swap the grid for a yellow message when a list comes back empty.
 */
package com.telvonor.ub.zebracomics.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.home.ComicCardAdapter;
import com.telvonor.ub.zebracomics.model.Comic;
import com.telvonor.ub.zebracomics.viewmodel.CategoryViewModel;
import com.telvonor.ub.zebracomics.viewmodel.ShownList;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

public class FavouritesFragment extends Fragment{
    private RecyclerView recyclerView;
    private ComicCardAdapter adapter;
    private Context context;
    TextView emptyText;
    private ZebraComicDatabase database;
    private CategoryViewModel viewModel;
    private ShimmerFrameLayout shimmerLayout;
    private SearchView searchView = null;
    private SearchView.OnQueryTextListener searchQueryListener;
    private final ShownList shownList = new ShownList(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's `onCreateOptionsMenu` is never called, so the search menu
        // and its listener would not exist.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_other_comics, container, false);
        recyclerView = rootView.findViewById(R.id.myList);

        /* Toolbar */
        requireActivity().setTitle(getString(R.string.favourites));

        database = ZebraComicDatabase.getDatabase(getContext());

        // Kept for the colour lookups inside the observers, which run after this method returns.
        context = getContext();
        emptyText = rootView.findViewById(R.id.no_comics_found);

        /* Shimmer */
        shimmerLayout = rootView.findViewById(R.id.comics_shimmer);
        shimmerLayout.startShimmer();

        viewModel = new ViewModelProvider(this).get(CategoryViewModel.class);

        ArrayList<Comic> comics = new ArrayList<>();
        // Starts with an empty list so the grid has an adapter before any data arrives;
        // `observeFavourites` replaces it.
        adapter = new ComicCardAdapter(getContext(), comics);

        /* Grid */
        if (recyclerView.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait gets three columns and landscape gets four.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        } else if (recyclerView.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        }

        recyclerView.setAdapter(adapter);

        observeFavourites();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.searchBar);
        // Used below to attach the activity's searchable configuration to the search view.
        SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);

        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }

        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
            // Submit and every text change both rerun the search, so the grid filters as the user
            // types; returning true marks the event as handled.
            searchQueryListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    searchComics(s);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    searchComics(s);
                    return true;
                }
            };
            searchView.setOnQueryTextListener(searchQueryListener);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean isSearchItem = menuItem.getItemId() == R.id.searchBar;
        // Returning false leaves the search item unconsumed, so its default handling (expanding
        // the search view) still runs.
        if (isSearchItem) {
            return false;
        }

        /* Reattach the query listener to the search view. */
        searchView.setOnQueryTextListener(searchQueryListener);
        return super.onOptionsItemSelected(menuItem);
    }

    private void observeFavourites() {
        // Tied to the view, so a screen left behind gets no more lists.
        shownList.show(viewModel.getFavourites()).observe(getViewLifecycleOwner(), comics -> {
            // An empty list shows the "no comics" message, hides the grid and also stops the
            // loading shimmer.
            if (comics.size() <= 0) {
                /* Display a view if no comics. */
                Timber.d("I am here");
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(getString(R.string.no_comics));
                emptyText.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_yellow));
                recyclerView.setVisibility(View.GONE);
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
            } else {
                // Only rows whose `getFavourite()` is non-null are kept, mapped to their comic;
                // for example, five rows with two null favourites give three cards.
                List<Comic> favouriteComics = new ArrayList<>();
                for (int i = 0; i < comics.size(); i++) {
                    if (comics.get(i).getFavourite() != null) {
                        favouriteComics.add(comics.get(i).getComic());
                    }
                }

                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);

                recyclerView.setVisibility(View.VISIBLE);
                // The field is reassigned so that later search results reach this adapter through
                // `setComics`.
                adapter = new ComicCardAdapter(getContext(),
                        favouriteComics);

                recyclerView.setAdapter(adapter);
            }
        });
    }

    private void searchComics(String query) {
        // Wrapping the query in % makes it a substring pattern; "bat" becomes "%bat%", and an
        // empty query becomes "%%", which matches every title.
        String searchQuery = "%" + query + "%";
        shownList.show(database.getComicDao().searchFavouriteComics(searchQuery))
                .observe(getViewLifecycleOwner(), comics -> {
                    if (comics.size() <= 0) {
                        /* Display a view if no comics. */
                        emptyText.setVisibility(View.VISIBLE);
                        // The message shows the raw query the user typed, not the wildcard
                        // pattern.
                        emptyText.setText(String.format(getString(R.string.no_comics_found_search),
                                query));
                        emptyText.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_yellow));
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Results update the existing adapter in place rather than building a new
                        // one, and the shimmer is left alone because the favourites observer has
                        // already handled it.
                        adapter.setComics(comics);
                    }
                });
    }
}
