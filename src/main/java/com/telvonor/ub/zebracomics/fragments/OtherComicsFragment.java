/*
 * Fills a card grid behind a shimmer placeholder, which onCreateView starts and the first non-null
 * list stops. On refresh with the connectivity flag set, fetchComics sends an authenticated GET,
 * inserts each returned comic through the DAO, then calls observeComics again; parse and network
 * failures also hide the placeholder and call it. The views, context, session and database that
 * the callbacks use are all assigned in onCreateView, so it must run before any refresh or search.
 */
package com.telvonor.ub.zebracomics.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.androidnetworking.error.ANError;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.connectivity.AppUtils;
import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.home.ComicCardAdapter;
import com.telvonor.ub.zebracomics.model.Comic;
import com.telvonor.ub.zebracomics.model.Token;
import com.telvonor.ub.zebracomics.session.SessionManager;
import com.telvonor.ub.zebracomics.viewmodel.ComicViewModel;
import com.telvonor.ub.zebracomics.viewmodel.ShownList;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of comics in the "zebra" category. Rows come from the view model, pull-to-refresh reloads
 * them from the server into the local database, and the search menu filters the database. The
 * onInternetConnectivityChanged(boolean) method required by InternetConnectivityListener stores
 * the flag that the refresh listener checks.
 */
public class OtherComicsFragment extends Fragment implements InternetConnectivityListener {

  /**
   * Source of the signed-in user whose API token goes into the Authorization header.
   */
  SessionManager sessionManager;
  private ComicViewModel viewModel;
  private RecyclerView comicsList;
  ComicCardAdapter comicsAdapter;
  /**
   * Stays null until onCreateOptionsMenu finds the search item's action view.
   */
  private SearchView searchView = null;
  /**
   * Kept so onOptionsItemSelected can attach the same listener again.
   */
  private SearchView.OnQueryTextListener queryListener;
  private Context context;
  private  ZebraComicDatabase database;
  private ShimmerFrameLayout shimmerLayout;
  private SwipeRefreshLayout refreshLayout;
  TextView emptyText;
  /**
   * Starts false, so a pull-to-refresh before the first onInternetConnectivityChanged(...) call
   * is refused with the no-internet snackbar.
   */
  boolean hasInternet = false;
  private final ShownList shownList = new ShownList(this);

  /**
   * A null list is ignored, so the loading placeholder stays visible until a real list arrives. An
   * empty list still hides the empty text and shows an empty grid. An answer that comes after the
   * screen is left shows nothing.
   */
  private void observeComics() {
    if (!isAdded()) {
      return;
    }
    // Each call subscribes again through shownList, tied to the view lifecycle so the observer
    // ends with the view.
    shownList.show(viewModel.getZebraComics()).observe(getViewLifecycleOwner(), list -> {
      if (list == null) {
        return;
      }

      shimmerLayout.stopShimmer();
      shimmerLayout.setVisibility(View.GONE);

      emptyText.setVisibility(View.GONE);
      comicsList.setVisibility(View.VISIBLE);
      comicsAdapter.setComics(list);

    });
  }

  private void fetchComics() {

    // The category is sent as the query parameter category=zebra, Accept-Language comes from
    // AppUtils for the current context, and the bearer token is read from the session on each
    // call.
    ANRequest.GetRequestBuilder request = AndroidNetworking.get("https://publisher.example/api/v2/YOUR_API_PATH/filter/comics/category")
      .addHeaders("Accept", "application/json")
      .addHeaders("Content-Type", "application/json")
      .addHeaders("Accept-Language", AppUtils.getLanguageCode(context))
      .addQueryParameter("category", "zebra")
      .addHeaders("Authorization", "Bearer " + sessionManager.getUser().getApiToken())
      .setTag("get_comics_cat_zebra")
      .setPriority(Priority.MEDIUM);

    // Runs asynchronously; until a callback arrives the shimmer stays up and the grid hidden, as
    // the refresh listener left them.
    request.build().getAsJSONObject(new JSONObjectRequestListener() {
      @Override
      public void onResponse(JSONObject response) {
        try {
          // A body without a "comics" array, or an item missing any read key or holding a wrong
          // type, throws JSONException into the catch below; items inserted before the failing one
          // stay in the database.
          JSONArray comicsArray = response.getJSONArray("comics");

          // Loop through the array elements
          if (comicsArray.length() > 0) {
            for (int i = 0; i < comicsArray.length(); i++) {
              // Get current json object
              JSONObject comicJson = comicsArray.getJSONObject(i);
              int id = comicJson.getInt("id");
              String name = comicJson.getString("name");
              String slug = comicJson.getString("slug");
              String img = comicJson.getString("img");
              String category = comicJson.getString("category");
              String description = comicJson.getString("description");
              String rate = comicJson.getString("rate");
              int issueCount = comicJson.getInt("issue_count");
              String createdAt = comicJson.getString("created_at");
              String updatedAt = comicJson.getString("updated_at");

              Comic comic = new Comic(id, name, slug, img, category, description, rate, issueCount, createdAt, updatedAt);
              database.getComicDao().insert(comic);
            }
          }

          // The rows are stored; an answer that comes after the screen is left shows nothing.
          if (!isAdded()) {
            return;
          }
          Toast.makeText(context, getString(R.string.refreshed_comics), Toast.LENGTH_SHORT).show();
          refreshLayout.setRefreshing(false);
          // Observing again puts the stored rows back on the grid and stops the shimmer when the
          // list arrives, since the refresh listener hid the grid.
          observeComics();

        } catch (JSONException e) {
          if (!isAdded()) {
            return;
          }
          // On a parse error the spinner and shimmer are cleared here directly, because
          // observeComics clears the shimmer only when a non-null list arrives.
          refreshLayout.setRefreshing(false);

          shimmerLayout.setVisibility(View.GONE);
          shimmerLayout.stopShimmer();
          comicsList.setVisibility(View.VISIBLE);
          observeComics();

          timber.log.Timber.e(e);
          Toast.makeText(context, getString(R.string.oops_error), Toast.LENGTH_SHORT).show();
        }

      }

      @Override
      public void onError(ANError anError) {
        if (!isAdded()) {
          return;
        }
        refreshLayout.setRefreshing(false);

        shimmerLayout.setVisibility(View.GONE);
        shimmerLayout.stopShimmer();
        comicsList.setVisibility(View.VISIBLE);
        timber.log.Timber.e(anError.getErrorBody());

        // 406 and 500 answers are read as the Token model to show the server's message; any other
        // code gets the generic text.
        if (anError.getErrorCode() == 406 || anError.getErrorCode() == 500) {
          Token token = anError.getErrorAsObject(Token.class);
          // A body that does not read as the error model has no message: the generic text stands.
          if (token != null) {
            Toast.makeText(context, token.getMessage(), Toast.LENGTH_LONG).show();
          } else {
            Toast.makeText(context, getString(R.string.oops_error), Toast.LENGTH_LONG).show();
          }
        } else {
          timber.log.Timber.e(anError);
          Toast.makeText(context, getString(R.string.oops_error), Toast.LENGTH_LONG).show();
        }

        // Called after every error branch so the grid shows whatever the database already holds.
        observeComics();

      }
    }); // end asynchronous request

  }

  private void searchComics(String term) {
    // The term is wrapped in percent signs, e.g. "bat" gives "%bat%"; an empty query gives "%%".
    String searchQuery = "%" + term + "%";
    shownList.show(database.getComicDao().searchZebraComics(searchQuery))
      .observe(getViewLifecycleOwner(), list -> {
        if (list.size() > 0) {
          emptyText.setVisibility(View.GONE);
          comicsList.setVisibility(View.VISIBLE);
          // A match reuses the existing adapter rather than replacing it.
          comicsAdapter.setComics(list);
        } else {
          emptyText.setVisibility(View.VISIBLE);
          // The no-results resource is used as the format string, with the term as its argument.
          emptyText.setText(String.format(getString(R.string.no_comics_found_search), term));
          // Resources.getColor(int, Theme) exists only from API 23, so on older devices the
          // highlight background is left unset.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            emptyText.setBackgroundColor(getResources().getColor(R.color.dark_yellow, null));
          }
          comicsList.setVisibility(View.GONE);
        }
      });
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_search, menu);

    MenuItem menuItem = menu.findItem(R.id.searchBar);
    SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);

    if (menuItem != null) {
      searchView = (SearchView) menuItem.getActionView();
    }
    if (searchView != null) {
      // Binds the view to the activity's searchable configuration from the system SearchManager.
      searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));

      queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String s) {
          searchComics(s);
          return true;
        }

        @Override
        public boolean onQueryTextSubmit(String s) {
          searchComics(s);
          return true;
        }
      };

      searchView.setOnQueryTextListener(queryListener);
    }

    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View comicsView = inflater.inflate(R.layout.fragment_other_comics, container, false);

    requireActivity().setTitle(getString(R.string.zebra_comics_tab));
    // Cached because the network callbacks use it for toasts and headers after this method
    // returns.
    context = getContext();
    emptyText = comicsView.findViewById(R.id.no_comics_found);
    shimmerLayout = comicsView.findViewById(R.id.comics_shimmer);
    // The shimmer runs from creation until observeComics gets its first non-null list.
    shimmerLayout.startShimmer();

    sessionManager = SessionManager.getInstance(context);
    database = ZebraComicDatabase.getDatabase(context);

    // Register self to network change listener
    InternetAvailabilityChecker.init(context);
    // A view made again for this screen (back from another) registers it once, not twice.
    InternetAvailabilityChecker.getInstance().removeInternetConnectivityChangeListener(this);
    InternetAvailabilityChecker.getInstance().addInternetConnectivityListener(this);

    // ViewModelProvider(this) scopes the view model to this fragment, so it outlives views
    // recreated for the same fragment instance.
    viewModel = new ViewModelProvider(this).get(ComicViewModel.class);
    List<Comic> comics = new ArrayList<>();
    comicsList = comicsView.findViewById(R.id.myList);

    comicsAdapter = new ComicCardAdapter(getContext(), comics);
    // Column count follows orientation, read once here: 3 in portrait, 4 in landscape.
    if (this.comicsList.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      comicsList.setLayoutManager(new GridLayoutManager(getContext(), 3));
    } else if (this.comicsList.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      comicsList.setLayoutManager(new GridLayoutManager(getContext(), 4));
    }

    comicsList.setAdapter(comicsAdapter);
    // Observing needs the adapter, grid and shimmer already assigned above.
    observeComics();

    refreshLayout = comicsView.findViewById(R.id.pullToRefresh);
    refreshLayout.setOnRefreshListener(() -> {
      // hasInternet is only as fresh as the last connectivity callback; when it is false the
      // spinner is stopped at once and a snackbar explains why.
      if (hasInternet) {
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        comicsList.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the empty text's space in the layout while loading.
        emptyText.setVisibility(View.INVISIBLE);
        fetchComics();
      } else {
        refreshLayout.setRefreshing(false);
        Snackbar.make(comicsView, getString(R.string.no_internet_connection), Snackbar.LENGTH_SHORT)
          .show();
      }
    });

    return comicsView;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.searchBar) {
      // Returning false leaves the search item's click unconsumed, for the activity or the menu's
      // default handling.
      return false;
    } else {
      // Any other item re-attaches the saved query listener to the search view.
      searchView.setOnQueryTextListener(queryListener);
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onInternetConnectivityChanged(boolean isConnected) {
      // Called by InternetAvailabilityChecker on each change; the value is read only when a
      // refresh starts.
      hasInternet = isConnected;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this the fragment's onCreateOptionsMenu is never called and no search item appears.
    setHasOptionsMenu(true);
  }

  @Override
  public void onDetach() {
    // Paired with the registration in onCreateView, so a screen that is gone is not kept.
    InternetAvailabilityChecker.getInstance().removeInternetConnectivityChangeListener(this);
    super.onDetach();
  }
}
