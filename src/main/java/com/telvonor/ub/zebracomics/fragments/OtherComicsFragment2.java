/*
 * Lists the comics in the "others" category as a grid, with pull-to-refresh from the API and
 * search from the toolbar. onCreateView sets up the adapter and starts observeComics, which hands
 * each non-null list from the view model to the adapter. A refresh while online shows the shimmer
 * and calls fetchComics, which writes each returned comic through the DAO and then calls
 * observeComics again; offline it only shows a snackbar. Search text from the menu goes to
 * searchComics, which observes a DAO query and switches between the grid and a no-results message.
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
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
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
import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.home.ComicCardAdapter;
import com.telvonor.ub.zebracomics.model.Comic;
import com.telvonor.ub.zebracomics.model.Token;
import com.telvonor.ub.zebracomics.session.SessionManager;
import com.telvonor.ub.zebracomics.connectivity.AppUtils;
import com.telvonor.ub.zebracomics.viewmodel.ComicViewModel;
import com.telvonor.ub.zebracomics.viewmodel.ShownList;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherComicsFragment2 extends Fragment implements InternetConnectivityListener {
    private Context context;
    private RecyclerView comicsList;
    private ComicViewModel viewModel;
    private SwipeRefreshLayout refreshLayout;
    private ShimmerFrameLayout shimmerLayout;
    private SearchView searchView = null;
    /**
     * Kept so onOptionsItemSelected can attach it again; it is null until onCreateOptionsMenu
     * finds a SearchView.
     */
    private SearchView.OnQueryTextListener queryListener;
    private ZebraComicDatabase database;
    /**
     * Created with the fragment itself; every list shown here, from the view model or from a
     * search, goes through its show call before being observed.
     */
    private final ShownList shownList = new ShownList(this);
    /**
     * Starts false and is changed only by onInternetConnectivityChanged, so a pull to refresh
     * before the checker reports online gets the no-connection snackbar.
     */
    boolean online = false;
    TextView noComicsText;
    SessionManager sessionManager;
    ComicCardAdapter adapter;


    public OtherComicsFragment2() { }


    private void observeComics() {
        // An answer after the screen is left is dropped. A null list is ignored, so the shimmer keeps
        // running until real data arrives.
        if (!isAdded()) {
            return;
        }
        // Observed against getViewLifecycleOwner(), which ties updates to the view rather than to
        // the fragment.
        shownList.show(viewModel.getOtherComics()).observe(getViewLifecycleOwner(), comics -> {
            if (comics == null) {
                return;
            }

            // The first non-null list ends the loading state: shimmer stopped, empty text hidden
            // and grid shown, even when the list has no items.
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
            noComicsText.setVisibility(View.GONE);
            comicsList.setVisibility(View.VISIBLE);
            adapter.setComics(comics);
        });
    }

    private void fetchComics() {
        ANRequest.GetRequestBuilder request = AndroidNetworking.get("https://publisher.example/api/v2/YOUR_API_SECRET/filter/comics/category");

        request.addHeaders("Accept", "application/json");
        request.addHeaders("Content-Type", "application/json");
        request.addHeaders("Accept-Language", AppUtils.getLanguageCode(context));
        // category=others selects this screen's comics; the bearer token of the signed-in user
        // from SessionManager authorises the call, and Accept-Language carries the language code
        // from AppUtils.
        request.addQueryParameter("category", "others");
        request.addHeaders("Authorization", "Bearer " + sessionManager.getUser().getApiToken());
        request.setTag("get_comics_cat_other");
        request.setPriority(Priority.MEDIUM);
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A body without a comics array throws JSONException and goes to the catch
                    // below; an empty array stores nothing but still shows the refreshed toast.
                    JSONArray comicsArray = response.getJSONArray("comics");

                    if (comicsArray.length() > 0) {
                        for (int i = 0; i < comicsArray.length(); i++) {
                            JSONObject comicJson = comicsArray.getJSONObject(i);

                            // Every field is required: a missing key or wrong type in one entry
                            // throws and skips the entries after it, while entries already
                            // inserted stay stored.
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

                    // The rows are stored; an answer after the screen is left shows nothing.
                    if (!isAdded()) {
                        return;
                    }
                    Toast.makeText(context, getString(R.string.refreshed_comics), Toast.LENGTH_SHORT).show();
                    refreshLayout.setRefreshing(false);
                    // Needed because the refresh hid the grid and started the shimmer; observing
                    // again lets the next non-null list stop the shimmer and show the grid.
                    observeComics();
                } catch (JSONException e) {
                    if (!isAdded()) {
                        return;
                    }
                    // A parse failure still leaves the screen usable: spinner and shimmer stopped,
                    // grid shown with what the observed list holds, and a generic toast.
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
            public void onError(ANError error) {
                if (!isAdded()) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                shimmerLayout.setVisibility(View.GONE);
                shimmerLayout.stopShimmer();
                comicsList.setVisibility(View.VISIBLE);
                timber.log.Timber.e(error.getErrorBody());

                // Only 406 and 500 answers are read as a message body; for example a 500 whose
                // JSON reads as Token shows its message in a long toast, while any other code gets
                // the generic text.
                if(error.getErrorCode() == 406 || error.getErrorCode() == 500) {
                    Token token = error.getErrorAsObject(Token.class);
                    // A body that does not read as the error model has no message: the generic text stands.
                    if (token != null) {
                        Toast.makeText(context, token.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, getString(R.string.oops_error), Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    timber.log.Timber.e(error);
                    Toast.makeText(context, getString(R.string.oops_error), Toast.LENGTH_LONG).show();
                }

                // Observing again brings the grid back once the next non-null list arrives, after
                // the shimmer shown for the refresh.
                observeComics();
            }
        });
    }

    private void searchComics(String query) {
        // % is the SQL LIKE wildcard on both sides, so "bat" becomes "%bat%" and an empty query
        // becomes "%%".
        String searchQuery = "%" + query + "%";

        shownList.show(database.getComicDao().searchOtherComics(searchQuery)).observe(getViewLifecycleOwner(), comics -> {
            if (comics.size() <= 0) { // Empty data.
                noComicsText.setVisibility(View.VISIBLE);
                noComicsText.setText(String.format(getString(R.string.no_comics_found_search), query));
                // getColor with a theme argument exists from API 23 (M), so older devices keep the
                // text's existing background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    noComicsText.setBackgroundColor(getResources().getColor(R.color.dark_yellow, null));
                comicsList.setVisibility(View.GONE);
            }
            else { // Data found.
                noComicsText.setVisibility(View.GONE);
                comicsList.setVisibility(View.VISIBLE);
                adapter.setComics(comics);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the options menu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_comics, container, false);
        requireActivity().setTitle(getString(R.string.other_comics));
        context = getContext();

        noComicsText = view.findViewById(R.id.no_comics_found);
        shimmerLayout = view.findViewById(R.id.comics_shimmer);
        shimmerLayout.startShimmer();

        sessionManager = SessionManager.getInstance(context);
        database = ZebraComicDatabase.getDatabase(context);

        InternetAvailabilityChecker.init(context);
        // A view made again for this screen (back from another) registers it once, not twice.
        InternetAvailabilityChecker.getInstance().removeInternetConnectivityChangeListener(this);
        InternetAvailabilityChecker.getInstance().addInternetConnectivityListener(this);
        viewModel =  new ViewModelProvider(this).get(ComicViewModel.class);

        ArrayList<Comic> comics = new ArrayList<>();
        comicsList = view.findViewById(R.id.myList);
        adapter = new ComicCardAdapter(getContext(), comics);

        // Column count follows the orientation at the time the view is created: three in portrait,
        // four in landscape.
        if (comicsList.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            comicsList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
        else if (comicsList.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            comicsList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        }
        comicsList.setAdapter(adapter);

        // Runs before the refresh listener is set, so stored comics can appear without a network
        // call.
        observeComics();


        refreshLayout =  view.findViewById(R.id.pullToRefresh);
        refreshLayout.setOnRefreshListener(() -> {
            // Offline refreshes stop the spinner at once, since fetchComics, which would stop it,
            // is not called.
            if (online){
                shimmerLayout.setVisibility(View.VISIBLE);
                shimmerLayout.startShimmer();
                comicsList.setVisibility(View.GONE);
                noComicsText.setVisibility(View.INVISIBLE);
                fetchComics();
            }else {
                refreshLayout.setRefreshing(false);
                Snackbar.make(view, getString(R.string.no_internet_connection), Snackbar.LENGTH_SHORT).show();
            }
        });

        return view;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.searchBar);
        SearchManager searchManager = (SearchManager)requireActivity().getSystemService(Context.SEARCH_SERVICE);

        // If the item has no action view, searchView stays null and no query listener is attached.
        if (item != null)
            searchView = (SearchView)item.getActionView();
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));

            queryListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchComics(query);
                    return true;
                }
                @Override
                public boolean onQueryTextChange(String newText) {
                    searchComics(newText);
                    return true;
                }
            };

            searchView.setOnQueryTextListener(queryListener);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves the click unconsumed here, so it passes on to other handlers.
        if (item.getItemId() == R.id.searchBar) {
            return false;
        }

        // Requires onCreateOptionsMenu to have found a SearchView. The search item itself returns false without
        // reattaching the listener.
        searchView.setOnQueryTextListener(queryListener);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onInternetConnectivityChanged(boolean isOnline) {
        online = isOnline;
    }

    @Override
    public void onDetach() {
        // Paired with the registration in onCreateView, so a screen that is gone is not kept.
        InternetAvailabilityChecker.getInstance().removeInternetConnectivityChangeListener(this);
        super.onDetach();
    }
}
