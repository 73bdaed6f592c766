/*
 * Shows kongossa entries from the local database through a CollectionViewModel and refreshes them
 * from the server when the user pulls down. onCreateView sets up the list with an empty adapter,
 * registers for connectivity changes and calls loadKongossa. loadKongossa hands each emission of
 * the view model's data to the adapter. A pull, when the connected flag is set, calls
 * fetchKongossa, which stores each received entry through the kongossa DAO and then calls
 * loadKongossa again, on success and on failure. The search box runs searchKongossa on every
 * change, and the shared ShownList holds whichever query is being observed.
 */
package com.telvonor.ub.zebracomics.fragments;

import android.app.SearchManager;
import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.telvonor.ub.zebracomics.home.KongossaAdapter;
import com.telvonor.ub.zebracomics.connectivity.AppUtils;
import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.model.Kongossa;
import com.telvonor.ub.zebracomics.model.Token;
import com.telvonor.ub.zebracomics.session.SessionManager;
import com.telvonor.ub.zebracomics.viewmodel.CollectionViewModel;
import com.telvonor.ub.zebracomics.viewmodel.ShownList;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that manages and displays Kongossa.
 */

public class KongossaFragment extends Fragment implements InternetConnectivityListener {

    private SearchView searchView = null;
    private SearchView.OnQueryTextListener searchListener;
    private RecyclerView kongossaList;
    private ShimmerFrameLayout shimmerLayout;
    private KongossaAdapter kongossaAdapter;
    /**
     * Obtained with ViewModelProvider(this), so it is scoped to this fragment.
     */
    private CollectionViewModel viewModel;
    private Context context;
    private SwipeRefreshLayout refreshLayout;
    SessionManager session;
    private ZebraComicDatabase database;
    TextView noKongossaText;
    //true when connectivity is working
    boolean connected = false;
    /**
     * Built with this fragment; both the full list and search results pass through it before they
     * are observed.
     */
    private final ShownList shownList = new ShownList(this);

    /**
     * Loads cached kongossa from persistence store.
     */
    private void loadKongossa() {
        // A reload after the screen is left has no view to show it on.
        if (!isAdded()) {
            return;
        }
        //refresh live data
        shownList.show(viewModel.getKongossa()).observe(
                getViewLifecycleOwner(), kongossa -> {
                    // The observer is bound to the view's lifecycle. A null emission is ignored.
                    if (kongossa == null) {
                        return;
                    }

                    // Every emission hides the shimmer and the no-kongossa text and shows the
                    // list. An empty result therefore shows an empty list, not the message.
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    noKongossaText.setVisibility(View.GONE);
                    kongossaList.setVisibility(View.VISIBLE);
                    kongossaAdapter.setKongossa(kongossa);
                });
    }

    /**
     * Fetches fresh kongossa from server and saves to persistence store.
     */
    private void fetchKongossa() {

        // Builds a GET request with the query parameter category=others. It sends the app's
        // language code in Accept-Language and the session user's API token as a bearer token.
        ANRequest.GetRequestBuilder fetch = AndroidNetworking.get("https://api.example/api/v2/YOUR_API_PATH/kongossa");
        fetch.addHeaders("Accept", "application/json");
        fetch.addHeaders("Content-Type", "application/json");
        fetch.addHeaders("Accept-Language", AppUtils.getLanguageCode(context));
        fetch.addQueryParameter("category", "others");
        fetch.addHeaders("Authorization", "Bearer " + session.getUser().getApiToken());
        fetch.setTag("get_kongossa");
        fetch.setPriority(Priority.MEDIUM);

        fetch.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError error) {


                // Resets the refresh views and reports the error, then falls back to the stored
                // entries through loadKongossa.
                refreshLayout.setRefreshing(false);
                //Stop shimmering and show recycler view
                shimmerLayout.setVisibility(View.GONE);
                shimmerLayout.stopShimmer();
                kongossaList.setVisibility(View.VISIBLE);

                timber.log.Timber.e(error.getErrorBody());

                // Only 406 and 500 responses are parsed into Token for a server message. Every
                // other code shows the generic error text.
                if (error.getErrorCode() == 406 || error.getErrorCode() == 500) {
                    Token token = error.getErrorAsObject(Token.class);
                    // A body that does not read as the error model has no message: the generic text stands.
                    if (token != null) {
                        Toast.makeText(context, token.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, getString(R.string.oops_error), Toast.LENGTH_LONG).show();
                    }
                } else {
                    timber.log.Timber.e(error);
                    Toast.makeText(context, getString(R.string.oops_error), Toast.LENGTH_LONG).show();
                }

                loadKongossa();
            }

            @Override
            public void onResponse(JSONObject object) {
                try {

                    // Both keys are required. A missing "data" or "message" throws JSONException
                    // before any entry is stored, and control goes to the catch block.
                    JSONArray jsonArray = object.getJSONArray("data");
                    String message = object.getString("message");

                    //save every received kongossa
                    if (jsonArray.length() > 0) {

                        // Each entry is inserted as soon as it is parsed. A missing key in a later
                        // object throws JSONException, which leaves the earlier entries stored and
                        // skips the rest.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject singleKongossa = jsonArray.getJSONObject(i);

                            int id = singleKongossa.getInt("id");
                            String title = singleKongossa.getString("name");
                            String slug = singleKongossa.getString("slug");
                            String image = singleKongossa.getString("img");
                            String pdfLink = singleKongossa.getString("pdf_link");
                            String description = singleKongossa.getString("description");
                            String createdDate = singleKongossa.getString("created_at");
                            String updatedDate = singleKongossa.getString("updated_at");

                            Kongossa kongossa = new Kongossa(id, title, slug, image, pdfLink, description,
                                    createdDate, updatedDate);
                            // Nothing is added to the adapter here; the new rows reach the list
                            // only through the observed data in loadKongossa.
                            database.getKongossaDao().insert(kongossa);

                        }
                    }

                    //refresh recyclerview and change visibility
                    Toast.makeText(context, message,
                            Toast.LENGTH_SHORT).show();
                    // Only the spinner is stopped here. The shimmer and list visibility are set by
                    // the observer in loadKongossa when it emits.
                    refreshLayout.setRefreshing(false);
                    //reload from cache
                    loadKongossa();

                } catch (JSONException e) {

                    // A malformed response resets the views the same way onError does, then shows
                    // the stored entries.
                    refreshLayout.setRefreshing(false);
                    //Stop shimmering and show recycler view
                    shimmerLayout.setVisibility(View.GONE);
                    shimmerLayout.stopShimmer();
                    kongossaList.setVisibility(View.VISIBLE);
                    //reload from cache
                    loadKongossa();

                    timber.log.Timber.e(e);
                    Toast.makeText(context, getString(R.string.oops_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Searches persistence for kongossa.
     *
     * @param title thing to look for.
     */
    private void searchKongossa(String title) {
        // Wraps the text in % wildcards for an SQL LIKE match anywhere in the value. For example,
        // "zoo" becomes "%zoo%", and an empty query gives "%%", which matches any value.
        String searchWord = "%" + title + "%";
        shownList.show(database.getKongossaDao().search(searchWord)).observe(
                getViewLifecycleOwner(), kongossa -> {
                    // A null emission would throw NullPointerException here, because size is
                    // called without a check.
                    if (kongossa.size() <= 0) {

                        noKongossaText.setVisibility(View.VISIBLE);
                        // The searched text is inserted into the localized message through its
                        // format placeholder.
                        noKongossaText.setText(String.format(getString(R.string.no_kongossa_found_search),title));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            noKongossaText.setBackgroundColor(getResources().getColor(R.color.dark_yellow, null));
                        }
                        kongossaList.setVisibility(View.GONE);
                    } else {
                        noKongossaText.setVisibility(View.GONE);
                        kongossaList.setVisibility(View.VISIBLE);
                        // Matches go to the same adapter that loadKongossa fills; the adapter is
                        // not replaced.
                        kongossaAdapter.setKongossa(kongossa);
                    }
                });
    }

    /**
     * Runs because onCreate calls setHasOptionsMenu(true). It inflates the search menu and
     * connects the search box to searchKongossa.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.searchBar);
        SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);

        // searchView stays null when the menu has no search item or the item has no action view,
        // and then no query listener is set.
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }

        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));

            searchListener = new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchKongossa(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Every keystroke runs a new search, so the list follows the text as it is
                    // typed.
                    searchKongossa(newText);
                    return true;
                }
            };
            searchView.setOnQueryTextListener(searchListener);
        }

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * The views, database, view model and adapter are all set before loadKongossa, because its
     * observer uses them. refreshLayout is looked up afterwards; only fetchKongossa uses it, and
     * that runs only from the refresh listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.kongossa_layout, container, false);

        requireActivity().setTitle("Kongossa 789");
        context = getContext();
        noKongossaText = rootView.findViewById(R.id.no_kongossa_found);
        shimmerLayout = rootView.findViewById(R.id.kongossa_shimmer);
        kongossaList = rootView.findViewById(R.id.kongossa_list);
        shimmerLayout.startShimmer();

        session = SessionManager.getInstance(context);
        database = ZebraComicDatabase.getDatabase(context);
        InternetAvailabilityChecker.init(context);
        // A view made again for this screen (back from another) registers it once, not twice.
        InternetAvailabilityChecker.getInstance().removeInternetConnectivityChangeListener(this);
        InternetAvailabilityChecker.getInstance().addInternetConnectivityListener(this);
        // The view model must exist before loadKongossa, which reads its kongossa data.
        viewModel = new ViewModelProvider(this).get(CollectionViewModel.class);

        // The adapter starts empty; the first emission in loadKongossa fills it through
        // setKongossa.
        ArrayList<Kongossa> kongossa = new ArrayList<>();
        kongossaAdapter = new KongossaAdapter(getContext(), kongossa);
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getContext());
        kongossaList.setLayoutManager(verticalLayoutManager);
        kongossaList.setItemAnimator(new DefaultItemAnimator());
        // Draws the standard vertical divider between rows.
        kongossaList.addItemDecoration(new DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL));
        kongossaList.setAdapter(kongossaAdapter);

        //load cached kongossa on launch
        loadKongossa();

        refreshLayout = rootView.findViewById(R.id.pullToRefresh);
        refreshLayout.setOnRefreshListener(() -> {
            // connected is set only through onInternetConnectivityChanged, and it starts as false.
            // Until the first callback, a pull shows only the no-connection snackbar.
            if (connected) {
                // During the fetch the shimmer replaces the list. INVISIBLE keeps the space of the
                // no-kongossa text while hiding it.
                shimmerLayout.setVisibility(View.VISIBLE);
                shimmerLayout.startShimmer();
                kongossaList.setVisibility(View.GONE);
                noKongossaText.setVisibility(View.INVISIBLE);
                fetchKongossa();
            } else {
                // Stops the refresh spinner that the pull started.
                refreshLayout.setRefreshing(false);
                Snackbar.make(rootView, getString(R.string.no_internet_connection), Snackbar.LENGTH_SHORT).show();
            }
        });

        return rootView;
    }

    /**
     * Returning false for the search item leaves its expansion to the default handling. Any other
     * item sets the query listener again before the superclass runs.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.searchBar:
                return false;
            default:
                break;
        }
        searchView.setOnQueryTextListener(searchListener);
        return super.onOptionsItemSelected(menuItem);

    }

    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        // Called by InternetAvailabilityChecker; the pull-to-refresh listener reads this flag.
        connected = isConnected;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDetach() {
        // Paired with the registration in onCreateView, so a screen that is gone is not kept.
        InternetAvailabilityChecker.getInstance().removeInternetConnectivityChangeListener(this);
        super.onDetach();
    }
}
