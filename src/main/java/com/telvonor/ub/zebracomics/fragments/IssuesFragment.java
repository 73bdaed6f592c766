/*
 * Shows the issues of one comic from the local database and refreshes them from the server when
 * the user pulls down. The comic arrives as a JSON string in the fragment arguments. onCreateView
 * reads the arguments, sets up the list and registers for connectivity changes, then calls
 * loadIssues. loadIssues observes the stored issues and keeps one entry per title, preferring the
 * chosen language. A pull, when the connected flag is set, calls fetchIssues, which writes the
 * received languages and issues to the database and then calls loadIssues again, whether the
 * request succeeded or failed. The search box in the options menu runs searchIssues on every
 * change, and the shared ShownList carries whichever query is being shown.
 */
package com.telvonor.ub.zebracomics.fragments;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.androidnetworking.error.ANError;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.telvonor.ub.zebracomics.AppInitializer;
import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.home.IssueCardAdapter;
import com.telvonor.ub.zebracomics.connectivity.AppUtils;
import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.model.Comic;
import com.telvonor.ub.zebracomics.model.ComicDetails;
import com.telvonor.ub.zebracomics.model.Language;
import com.telvonor.ub.zebracomics.model.Token;
import com.telvonor.ub.zebracomics.session.SessionManager;
import com.telvonor.ub.zebracomics.viewmodel.ShownList;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that manages comic issue viewing.
 */
public class IssuesFragment extends Fragment implements InternetConnectivityListener {

    //declarations
    private Context context;
    private Activity activity;
    private ZebraComicDatabase database;
    private SessionManager session;
    private Comic comic;
    private View rootView;
    /**
     * Filled by fetchIssues as rows arrive. The first adapter, made in onCreateView, wraps this
     * list until loadIssues replaces that adapter.
     */
    private List<ComicDetails> issues;
    /**
     * Each language received in fetchIssues is appended here as well as stored in the database.
     */
    private List<Language> languages;
    private RecyclerView issuesList;
    private ShimmerFrameLayout shimmerLayout;
    private SwipeRefreshLayout refreshLayout;
    private IssueCardAdapter issuesAdapter;
    private SearchView searchView = null;
    private SearchView.OnQueryTextListener searchListener;
    /**
     * Language code used to choose among issue entries that share a title. onCreateView overwrites
     * it from AppInitializer, and loadIssues sets it back to "en" when no stored issue has it.
     */
    private String language = "en";
    private TextView noIssuesText;
    //issue to highlight in the list
    private String highlightedIssue = "";
    //whether internet is working
    private boolean connected = false;
    private Dialog ratingDialog;
    /**
     * Built with this fragment; loadIssues and searchIssues both pass their database query through
     * it before observing.
     */
    private final ShownList shownList = new ShownList(this);

    /**
     * Checks if a selected language exists.
     *
     * @param language Language to check.
     * @return If exists.
     */
    private boolean hasLanguage(String language) {
        // True when the issue DAO finds a row for this comic in the given language. It reads
        // database and comic, so it works only after onCreateView has set them.
        return database.getIssueDao().findByLanguage(comic.getId(), language) != null;
    }

    /**
     * Loads comic issues.
     */
    private void loadIssues() {
        //reset to english if language not supported
        if (!hasLanguage(language)) {
            // For example, a language of "fr" with no stored French issue for this comic falls
            // back to "en" before the list is built.
            language = "en";
        }

        //prevents ambiguous issue entries
        shownList.show(database.getIssueDao().getIssues(comic.getId())).observe(
                getViewLifecycleOwner(), comicDetails -> {
                    // The observer is tied to the view's lifecycle and runs again whenever the
                    // stored issues of this comic change. A null emission leaves the screen as it
                    // is.
                    if (comicDetails == null) {
                        return;
                    }
                    // Merges rows by title. A row in the chosen language always takes its title's
                    // slot, overwriting what is there. Any other row takes the slot only if the
                    // slot is empty. Example with language "fr": rows (A, en) then (A, fr) leave
                    // the fr row; rows (B, de) then (B, en) leave the de row, the first seen. The
                    // language comparison ignores case.
                    List<ComicDetails> shownIssues = new ArrayList<>();
                    final Map<String, ComicDetails> comicDetailsMap = new HashMap<>();
                    for (ComicDetails details : comicDetails) {
                        if (details.getLanguage().equalsIgnoreCase(language)) {
                            comicDetailsMap.put(details.getTitle(), details);
                        } else {
                            if (!comicDetailsMap.containsKey(details.getTitle())) {
                                comicDetailsMap.put(details.getTitle(), details);
                            }
                        }

                        // Marks the row whose slug matches the issue passed in the arguments,
                        // ignoring case, even if that row lost its title slot. A null
                        // highlightedIssue matches nothing, because equalsIgnoreCase(null) returns
                        // false.
                        if(details.getSlug().equalsIgnoreCase(highlightedIssue)){
                            details.setHighlighted(true);
                        }
                    }

                    // HashMap iteration order is not defined, so the entries are sorted below
                    // before they are shown.
                    for (Map.Entry<String, ComicDetails> entry : comicDetailsMap.entrySet()) {
                        shownIssues.add(entry.getValue());
                    }

                    // String.compareTo compares character by character and is case-sensitive. So
                    // "Issue 10" sorts before "Issue 2", and uppercase titles sort before
                    // lowercase ones.
                    Comparator<ComicDetails> comicDetailsComparator = (first, second) -> first.getTitle().compareTo(second.getTitle());
                    // An empty result shows the no-issues text and hides the list, and the shimmer
                    // is stopped in both branches.
                    if (shownIssues.isEmpty()) {
                        noIssuesText.setVisibility(View.VISIBLE);
                        issuesList.setVisibility(View.GONE);
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                    } else {
                        Collections.sort(shownIssues, comicDetailsComparator);
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        issuesAdapter.notifyDataSetChanged();
                        // Each emission builds a new adapter over the freshly sorted list and
                        // attaches it to the RecyclerView.
                        issuesAdapter = new IssueCardAdapter(context, shownIssues);
                        issuesList.setAdapter(issuesAdapter);
                    }
                });
    }

    /**
     * Fetches fresh comic issues from server and saves to persistence store.
     */
    private void fetchIssues() {
        // Builds a GET request that fills the slug path parameter from the comic. It sends the
        // app's language code in Accept-Language and the session user's API token as a bearer
        // token.
        ANRequest.GetRequestBuilder fetch = AndroidNetworking.get("https://api.example/api/v2/YOUR_API_PATH/comics/{slug}/issues");
        fetch.addHeaders("Accept", "application/json");
        fetch.addHeaders("Content-Type", "application/json");
        fetch.addHeaders("Accept-Language", AppUtils.getLanguageCode(context));
        fetch.addPathParameter("slug", comic.getSlug());
        fetch.addHeaders("Authorization", "Bearer " + session.getUser().getApiToken());
        fetch.setTag("get_comic_issues");
        fetch.setPriority(Priority.MEDIUM);

        // The listener restores the list view and calls loadIssues on every outcome, so the screen
        // falls back to the stored rows when the request fails.
        fetch.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError error) {
                // Returns early once the fragment is detached, because getString and the view
                // fields need an attached fragment.
                if (!isAdded()) {
                    return;
                }

                refreshLayout.setRefreshing(false);
                shimmerLayout.setVisibility(View.GONE);
                shimmerLayout.stopShimmer();
                issuesList.setVisibility(View.VISIBLE);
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

                //load from cache
                loadIssues();
            }

            @Override
            public void onResponse(JSONObject object) {
                try {

                    // Both arrays are required. If either key is missing, getJSONArray throws
                    // JSONException before any row is stored, and control goes to the catch block.
                    JSONArray issuesArray = object.getJSONArray("issues");
                    JSONArray languagesArray = object.getJSONArray("languages");

                    //Get all languages since they are in one json array
                    if (languagesArray.length() > 0) {

                        // Every language object needs all five keys read below. A missing key
                        // throws JSONException, which leaves the languages already inserted in the
                        // database and skips the issues.
                        for (int i = 0; i < languagesArray.length(); i++) {

                            JSONObject languageJson = languagesArray.getJSONObject(i);

                            int languageId = languageJson.getInt("id");
                            String name = languageJson.getString("name");
                            String lang = languageJson.getString("language");
                            String flag = "flag_china";
                            String createdAt = languageJson.getString("created_at");
                            String updatedAt = languageJson.getString("updated_at");

                            Language languageItem = new Language(languageId, name, lang, flag, createdAt, updatedAt);
                            languages.add(languageItem);
                            database.getLanguageDao().insert(languageItem);
                        }
                    }

                    if (issuesArray.length() > 0) {

                        // Each issue is inserted as soon as it is parsed. A missing key in a later
                        // object throws JSONException, which leaves the earlier issues of this
                        // response stored.
                        for (int i = 0; i < issuesArray.length(); i++) {

                            JSONObject issueJson = issuesArray.getJSONObject(i);

                            int issueId = issueJson.getInt("id");
                            int comicId = issueJson.getInt("comic_id");
                            String name = issueJson.getString("issue_name");
                            String slug = issueJson.getString("issue_slug");
                            String sku = issueJson.getString("sku");
                            String coverUrl = issueJson.getString("img_link");
                            String pdfLink = issueJson.getString("pdf_link");
                            double price = issueJson.getDouble("price");
                            int discountPercent = issueJson.getInt("discount_percent");
                            boolean isFree = issueJson.getBoolean("is_free");
                            String description = issueJson.getString("description");
                            String contributors = issueJson.getString("issue_contributors");
                            String tags = issueJson.getString("issue_tags");
                            String rating = issueJson.getString("rate");
                            // This local variable shadows the fragment's language field, so the
                            // chosen display language is not changed here.
                            String language = issueJson.getString("lang");
                            String createdAt = issueJson.getString("created_at");
                            String updatedAt = issueJson.getString("updated_at");

                            // Every new row starts with highlighted set to false; loadIssues sets
                            // the flag when it builds the list.
                            ComicDetails issue = new ComicDetails(issueId, comicId, name, slug, sku, coverUrl, pdfLink, price, discountPercent,
                                    isFree, description, contributors, tags, rating, false,
                                    language, createdAt, updatedAt);

                            // The row goes to the database, which loadIssues observes, and is also
                            // appended to the issues list that the first adapter wraps.
                            database.getIssueDao().insert(issue);
                            issues.add(issue);
                        }
                    }

                    // The rows are stored; an answer after the screen is left shows nothing.
                    if (!isAdded()) {
                        return;
                    }
                    //refresh recyclerview and change visibility
                    Toast.makeText(context, getString(R.string.refreshed_comics),
                            Toast.LENGTH_SHORT).show();
                    refreshLayout.setRefreshing(false);
                    shimmerLayout.setVisibility(View.GONE);
                    shimmerLayout.stopShimmer();
                    issuesList.setVisibility(View.VISIBLE);
                    //refresh now
                    loadIssues();

                } catch (JSONException e) {
                    // A malformed response resets the refresh views the same way onError does,
                    // then shows the stored rows.
                    if (!isAdded()) {
                        return;
                    }
                    refreshLayout.setRefreshing(false);
                    shimmerLayout.setVisibility(View.GONE);
                    shimmerLayout.stopShimmer();
                    issuesList.setVisibility(View.VISIBLE);
                    loadIssues();
                    timber.log.Timber.e(e);
                    Toast.makeText(context, getString(R.string.oops_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Searches issues.
     *
     * @param searchWord What user is looking for.
     */
    private void searchIssues(String searchWord) {
        // Wraps the word in % wildcards so the SQL LIKE pattern matches it anywhere in the text.
        // For example, "bat" becomes "%bat%". Clearing the box gives "%%", which LIKE matches
        // against any value.
        String searchPattern = "%" + searchWord + "%";

        // Each call, including every keystroke, ends the observation shown before and observes the
        // search query on the view's lifecycle.
        shownList.show(database.getIssueDao().search(searchPattern, comic.getId(),
                language))
                .observe(getViewLifecycleOwner(), comicDetails -> {
                    // requireNonNull makes a null emission throw NullPointerException instead of
                    // being ignored.
                    if (Objects.requireNonNull(comicDetails).size() <= 0) {

                        noIssuesText.setVisibility(View.VISIBLE);
                        noIssuesText.setText(getString(R.string.no_issues_found_search) + " " + searchWord);
                        // getColor(int, Theme) exists only from API 23, so older devices keep the
                        // default background.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            noIssuesText.setBackgroundColor(getResources().getColor(R.color.dark_yellow, null));
                        }
                        issuesList.setVisibility(View.GONE);

                    } else {
                        noIssuesText.setVisibility(View.GONE);
                        issuesList.setVisibility(View.VISIBLE);
                        // Unlike loadIssues, results are shown in the order the DAO returns them,
                        // without merging by title or sorting.
                        issuesAdapter = new IssueCardAdapter(context, comicDetails);
                        issuesList.setAdapter(issuesAdapter);
                    }
                });
    }

    /**
     * Runs because onCreate calls setHasOptionsMenu(true). It inflates the search menu, shows the
     * rate item and connects the search box to searchIssues.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.searchBar);
        SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);

        MenuItem rateMenuItem = menu.findItem(R.id.action_rate_comic);
        rateMenuItem.setVisible(true);

        rateMenuItem.setOnMenuItemClickListener(item -> {


            // Builds a fresh dialog on every click and replaces the one held in ratingDialog.
            ratingDialog = new Dialog(activity);
            ratingDialog.setContentView(R.layout.rate_comics);
            ratingDialog.setCancelable(true);
            TextView comicRatingText = ratingDialog.findViewById(R.id.rate_comic_text);
            RatingBar comicRating = ratingDialog.findViewById(R.id.comic_rating_bar);
            Button rateComic = ratingDialog.findViewById(R.id.rate_comic_button);

            comicRatingText.setText(String.format(getString(R.string.rate_comic_placeholder), comic.getTitle()));

            ratingDialog.setCancelable(true);
            // The button plays a 500 ms wobble on itself and shows a toast.
            rateComic.setOnClickListener(view -> {
                YoYo.with(Techniques.Wobble)
                        .duration(500)
                        .playOn(view);

                comicRating.getRating();

                Toast.makeText(context, "Rating with demo account is disabled", Toast.LENGTH_LONG).show();

            });

            ratingDialog.show();
            return true;
        });


        // searchView stays null when the menu has no search item or the item has no action view,
        // and then no query listener is set.
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }

        if (searchView != null) {
            // Uses the searchable configuration of the host activity's component.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));

            searchListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchIssues(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Every keystroke starts a new search, so the list follows the text as it is
                    // typed.
                    searchIssues(newText);
                    return true;
                }
            };
            searchView.setOnQueryTextListener(searchListener);
        }

        super.onCreateOptionsMenu(menu, menuInflater);
    }


    /**
     * The order matters here: comic, database and the adapter must be set before loadIssues runs,
     * because its query and observer use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_titles, container, false);
        shimmerLayout = rootView.findViewById(R.id.issues_shimmer);
        noIssuesText = rootView.findViewById(R.id.no_issues_found);
        issuesList = rootView.findViewById(R.id.issues);
        refreshLayout = rootView.findViewById(R.id.pullToRefresh);
        ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);

        Bundle args = getArguments();
        if (args != null) {
            Gson gson = new Gson();
            // The comic is stored under "comic" as a JSON string, read back through
            // getSerializable and parsed with Gson.
            String comicJson = (String) args.getSerializable("comic");
            comic = gson.fromJson(comicJson, Comic.class);
            // A missing "highLightedIssue" key gives null, which matches no slug in loadIssues.
            highlightedIssue = args.getString("highLightedIssue");
            requireActivity().setTitle(comic.getTitle());
        }

        context = getContext();
        activity = getActivity();
        // This is only the starting value; loadIssues may still reset it to "en".
        language = AppInitializer.getLanguage(context);
        session = SessionManager.getInstance(context);

        // The checker is initialised before this fragment registers as a listener.
        InternetAvailabilityChecker.init(context);
        // A view made again for this screen (back from another) registers it once, not twice.
        InternetAvailabilityChecker.getInstance().removeInternetConnectivityChangeListener(this);
        InternetAvailabilityChecker.getInstance().addInternetConnectivityListener(this);
        shimmerLayout.startShimmer();
        database = ZebraComicDatabase.getDatabase(context);
        issues = new ArrayList<>();
        languages = new ArrayList<>();
        // Starts with the empty issues list. The first non-empty emission in loadIssues replaces
        // this adapter.
        issuesAdapter = new IssueCardAdapter(getContext(), issues);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        issuesList.setLayoutManager(linearLayoutManager);
        issuesList.setItemAnimator(new DefaultItemAnimator());
        // Draws a thin line in the primary dark colour between rows, with a margin on each side.
        HorizontalDividerItemDecoration.Builder dividerBuilder = new HorizontalDividerItemDecoration.Builder(context);
        dividerBuilder.color(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        dividerBuilder.sizeResId(R.dimen.padd_pt5);
        dividerBuilder.marginResId(R.dimen.padd_5, R.dimen.padd_5);
        issuesList.addItemDecoration(dividerBuilder.build());
        issuesList.setAdapter(issuesAdapter);
        // Shows the stored issues right away; the shimmer keeps running until the first emission
        // stops it.
        loadIssues();

        refreshLayout.setOnRefreshListener(() -> {
            // connected is set only through onInternetConnectivityChanged, and it starts as false. A
            // pull before the first callback only shows the no-connection snackbar.
            if (connected) {
                // During the fetch the shimmer replaces the list. INVISIBLE keeps the space of the
                // no-issues text while hiding it.
                shimmerLayout.setVisibility(View.VISIBLE);
                shimmerLayout.startShimmer();
                issuesList.setVisibility(View.GONE);
                noIssuesText.setVisibility(View.INVISIBLE);
                fetchIssues();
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
