/*
 * Shows the home screen from locally stored data and fetches from the server only when no stored
 * comic exists or the user pulls to refresh. onCreateView builds the views and lists, then
 * observes the latest stored comic: null starts fetchComics(true), anything else calls
 * showContent. fetchComics fills seven shared lists from one JSON response and hands them to
 * saveToDatabase, which replaces the stored rows and then calls showContent to bind the view-model
 * data to the adapters and swap the shimmer placeholders for real views. On a failed fetch, the
 * screen either shows an error page (first load) or goes back to what it showed before (refresh).
 */
package com.telvonor.ub.zebracomics.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.connectivity.AppUtils;
import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.home.ComicCardAdapter;
import com.telvonor.ub.zebracomics.home.SliderAdapter;
import com.telvonor.ub.zebracomics.model.ComicDetails;
import com.telvonor.ub.zebracomics.model.Comic;
import com.telvonor.ub.zebracomics.model.Episode;
import com.telvonor.ub.zebracomics.model.Kongossa;
import com.telvonor.ub.zebracomics.model.Language;
import com.telvonor.ub.zebracomics.model.Order;
import com.telvonor.ub.zebracomics.model.Progress;
import com.telvonor.ub.zebracomics.model.Token;
import com.telvonor.ub.zebracomics.model.Zebratar;
import com.telvonor.ub.zebracomics.session.SessionManager;
import com.telvonor.ub.zebracomics.viewmodel.ComicViewModel;
import com.telvonor.ub.zebracomics.viewmodel.GenreViewModel;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen: a banner slider, a grid of comics and a horizontal coming-soon row. On first open
 * it uses whatever the database already holds and only goes to the network when nothing is cached.
 * After that, only pull-to-refresh fetches again. The onInternetConnectivityChanged(boolean)
 * callback from InternetConnectivityListener keeps hasInternet current.
 */
public class HomeFragment extends Fragment implements InternetConnectivityListener {
    private SwipeRefreshLayout swipeRefresh;
    private SliderView slider;
    private RecyclerView comicsList;
    private RecyclerView comingSoonList;
    /**
     * Created in onCreateView with ViewModelProvider(this), so it is scoped to this fragment;
     * showContent and the latest-comic observer read its LiveData.
     */
    private ComicViewModel comicsViewModel;
    private GenreViewModel bannersViewModel;
    private View rootView;
    private ZebraComicDatabase database;
    private Context context;
    private SessionManager session;
    /**
     * Filled by fetchComics and written by saveToDatabase; this same instance is also handed to
     * both ComicCardAdapter constructors in onCreateView.
     */
    private List<Comic> comics;
    /**
     * Like the other lists below, it is recreated in each onCreateView and emptied at the start of
     * every fetch, so it only ever holds rows from the current response.
     */
    private List<ComicDetails> issues;
    private List<Zebratar> zebratars;
    private List<Kongossa> kongossas;
    private List<Episode> banners;
    private List<Language> languages;
    private List<Order> orders;
    /**
     * In every path shown, one of these is visible and the other is gone: loaderLayout holds the
     * progress bar and the loading or error text, and comicsLayout holds the content.
     */
    private LinearLayout loaderLayout, comicsLayout;
    /**
     * Starts false, so pull-to-refresh shows only the no-connection message until
     * onInternetConnectivityChanged(true) has been received.
     */
    private boolean hasInternet = false;
    private ProgressBar progressBar;
    private TextView loadingText;
    /**
     * Started in onCreateView and again on each pull-to-refresh; showContent and both failure
     * handlers stop them and hide them.
     */
    private ShimmerFrameLayout bannerShimmer, comicsShimmer, containerShimmer;
    private SliderAdapter sliderAdapter;
    ComicCardAdapter comicsAdapter;
    ComicCardAdapter comingSoonAdapter;

    /**
     * A category's table is replaced only when the response had at least one row for it; an empty
     * array leaves the old rows in place. For example, a response with 3 comics and no banners
     * replaces the comic table but keeps the stored banners. Issues and orders are stored only
     * inside the comics block, so they change only when comics do.
     */
    private void saveToDatabase() {
        if (banners.size() > 0) {
            database.getBannerDao().deleteAll();
            for (Episode banner : banners) {
                database.getBannerDao().insert(banner);
            }
        }

        if (languages.size() > 0) {
            database.getLanguageDao().deleteAll();
            for (Language language : languages) {
                database.getLanguageDao().insert(language);
            }
        }

        if (comics.size() > 0) {
            // Deleting the comics deletes their favourites too: those of comics still served are
            // put back after the comics.
            List<Integer> favourites = new ArrayList<>();
            // The favourite check runs before any delete below, so it still sees the current
            // favourites; only comics in the new response are checked.
            for (Comic comic : comics) {
                if (database.getComicDao().isFavourite(comic.getId())) {
                    favourites.add(comic.getId());
                }
            }
            // Orders, issues and comics are all cleared together, so after this block each of
            // those tables holds exactly what this response sent, and is empty if its array was
            // empty.
            database.getOrderDao().deleteAll();
            database.getIssueDao().deleteAll();
            database.getComicDao().deleteAll();
            for (Comic comic : comics) {
                database.getComicDao().insert(comic);
            }
            // Favourites come back only for ids in the new response. For example, with favourites
            // {4, 9} and new comic ids {4, 7}, only 4 is re-inserted and 9 is lost.
            for (int comicId : favourites) {
                Progress favourite = new Progress();
                favourite.setComicId(comicId);
                database.getFavouriteComicDao().insert(favourite);
            }

            // Issues and orders are inserted after their comics are back in place.
            for (ComicDetails comicDetail : issues) {
                database.getIssueDao().insert(comicDetail);
            }

            for (Order order : orders) {
                database.getOrderDao().insert(order);
            }
        }

        if (zebratars.size() > 0) {
            database.getZebratarDao().deleteAll();
            for (Zebratar zebratar : zebratars) {
                database.getZebratarDao().insert(zebratar);
            }
        }

        if (kongossas.size() > 0) {
            database.getKongossaDao().deleteAll();
            for (Kongossa kongossa : kongossas) {
                database.getKongossaDao().insert(kongossa);
            }
        }

        // Every successful fetch, with comics or without, stops the refresh indicator and shows the
        // content; an answer after the screen is left stores its rows and shows nothing.
        if (!isAdded()) {
            return;
        }
        swipeRefresh.setRefreshing(false);
        showContent();
    }

    /**
     * Binds the view-model lists to the adapters and swaps the placeholders for the real views. It
     * is called both when a cached comic exists and after a fetch has been saved. Each list has one
     * observer, on the view: those of an earlier call end first.
     */
    private void showContent() {
        comicsViewModel.getZebraComics().removeObservers(getViewLifecycleOwner());
        comicsViewModel.getComingSoon().removeObservers(getViewLifecycleOwner());
        bannersViewModel.getBanners().removeObservers(getViewLifecycleOwner());
        // Each emission replaces the adapter's whole list, so the grid always mirrors the view
        // model's current data.
        comicsViewModel.getZebraComics().observe(getViewLifecycleOwner(), list -> comicsAdapter.setComics(list));
        comicsViewModel.getComingSoon().observe(getViewLifecycleOwner(), list -> comingSoonAdapter.setComics(list));
        bannersViewModel.getBanners().observe(getViewLifecycleOwner(), list -> {
            // A null banner list is ignored, and the slider keeps whatever banners it last had.
            if (list == null) {
                return;
            }
            sliderAdapter.setBanners(list);
        });
        // hide the shimmer placeholders and show the loaded content
        comicsLayout.setVisibility(View.VISIBLE);
        loaderLayout.setVisibility(View.GONE);
        slider.setVisibility(View.VISIBLE);
        bannerShimmer.stopShimmer();
        bannerShimmer.setVisibility(View.GONE);
        comicsShimmer.stopShimmer();
        comicsShimmer.setVisibility(View.GONE);
        containerShimmer.stopShimmer();
        containerShimmer.setVisibility(View.GONE);
        comicsList.setVisibility(View.VISIBLE);
        comingSoonList.setVisibility(View.VISIBLE);
    }

    /**
     * loadDatabase is true only on the first-open path, where nothing is stored. It decides only
     * what a failure shows: true puts up the error page, and false restores the content views
     * hidden by pull-to-refresh. A successful response takes the same path either way, through
     * saveToDatabase.
     */
    private void fetchComics(boolean loadDatabase) {
        // Each fetch starts from empty lists, so rows collected by an earlier fetch are not saved again.
        comics.clear();
        issues.clear();
        banners.clear();
        zebratars.clear();
        kongossas.clear();
        languages.clear();
        orders.clear();
        // A GET returning a JSON object, sent with the device language code and the session user's
        // API token as a bearer token.
        ANRequest.GetRequestBuilder request = AndroidNetworking.get("https://api.example/api/v2/API_SECRET_PATH/comics");
        request.addHeaders("Accept", "application/json");
        request.addHeaders("Content-Type", "application/json");
        request.addHeaders("Accept-Language", AppUtils.getLanguageCode(context));
        // The session is assumed to hold a user here; getUser() is dereferenced without a check.
        request.addHeaders("Authorization", "Bearer " + session.getUser().getApiToken());
        // The tag names this request inside the networking library, where requests can be looked
        // up or cancelled by tag.
        request.setTag("get_comics");
        request.setPriority(Priority.MEDIUM);
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // All seven arrays and the message are read before any parsing, so a response
                    // missing any one key throws here and nothing is collected or saved.
                    JSONArray jsonArrayComics = response.getJSONArray("data");
                    JSONArray jsonArrayBanners = response.getJSONArray("banners");
                    JSONArray jsonArrayIssues = response.getJSONArray("issues");
                    JSONArray jsonArrayZebratars = response.getJSONArray("zebratars");
                    JSONArray jsonArrayKongossas = response.getJSONArray("kongossas");
                    JSONArray jsonArrayLanguages = response.getJSONArray("languages");
                    JSONArray jsonArrayOrders = response.getJSONArray("orders");
                    String message = response.getString("message");

                    // Every field of each entry is required: one missing or mistyped field throws
                    // a JSONException that ends the whole response, not just that entry.
                    if (jsonArrayComics.length() > 0) {
                        for (int i = 0; i < jsonArrayComics.length(); i++) {
                            JSONObject responseObject = jsonArrayComics.getJSONObject(i);
                            int id = responseObject.getInt("id");
                            String name = responseObject.getString("name");
                            String slug = responseObject.getString("slug");
                            String img = responseObject.getString("img");
                            String category = responseObject.getString("category");
                            String description = responseObject.getString("description");
                            String rate = responseObject.getString("rate");
                            int issueCount = responseObject.getInt("issue_count");
                            String createdAt = responseObject.getString("created_at");
                            String updatedAt = responseObject.getString("updated_at");

                            Comic comic = new Comic(id, name, slug, img, category, description, rate,
                                    issueCount, createdAt, updatedAt);
                            comics.add(comic);
                        }
                    }

                    if (jsonArrayIssues.length() > 0) {
                        for (int i = 0; i < jsonArrayIssues.length(); i++) {
                            JSONObject responseObject = jsonArrayIssues.getJSONObject(i);
                            int id = responseObject.getInt("id");
                            int comicId = responseObject.getInt("comic_id");
                            String name = responseObject.getString("issue_name");
                            String slug = responseObject.getString("issue_slug");
                            String sku = responseObject.getString("sku");
                            String img = responseObject.getString("img_link");
                            String pdfLink = responseObject.getString("pdf_link");
                            double price = responseObject.getDouble("price");
                            int discountPercent = responseObject.getInt("discount_percent");
                            boolean isFree = responseObject.getBoolean("is_free");
                            String description = responseObject.getString("description");
                            String contributors = responseObject.getString("issue_contributors");
                            String tags = responseObject.getString("issue_tags");
                            String rate = responseObject.getString("rate");
                            String lang = responseObject.getString("lang");
                            String createdAt = responseObject.getString("created_at");
                            String updatedAt = responseObject.getString("updated_at");

                            ComicDetails issue = new ComicDetails(id, comicId, name, slug, sku, img, pdfLink, price,
                                    discountPercent, isFree, description, contributors, tags, rate, false,
                                    lang, createdAt, updatedAt);
                            issues.add(issue);
                        }
                    }

                    if (jsonArrayBanners.length() > 0) {
                        for (int i = 0; i < jsonArrayBanners.length(); i++) {
                            JSONObject responseObject = jsonArrayBanners.getJSONObject(i);
                            int id = responseObject.getInt("id");
                            String image = responseObject.getString("img");
                            int bannerOrder = responseObject.getInt("order");
                            String createdAt = responseObject.getString("created_at");
                            String updatedAt = responseObject.getString("updated_at");

                            // Banner rows are built as Episode objects and stored through the
                            // banner DAO in saveToDatabase.
                            Episode banner = new Episode(id, image, bannerOrder, createdAt, updatedAt);
                            banners.add(banner);
                        }
                    }

                    if (jsonArrayZebratars.length() > 0) {
                        for (int i = 0; i < jsonArrayZebratars.length(); i++) {
                            JSONObject responseObject = jsonArrayZebratars.getJSONObject(i);
                            int id = responseObject.getInt("id");
                            String image = responseObject.getString("img");
                            int zebratarOrder = responseObject.getInt("order");
                            String createdAt = responseObject.getString("created_at");
                            String updatedAt = responseObject.getString("updated_at");

                            Zebratar zebratar = new Zebratar(id, image, zebratarOrder, createdAt, updatedAt);
                            zebratars.add(zebratar);
                        }
                    }

                    if (jsonArrayKongossas.length() > 0) {
                        for (int i = 0; i < jsonArrayKongossas.length(); i++) {
                            JSONObject responseObject = jsonArrayKongossas.getJSONObject(i);
                            int id = responseObject.getInt("id");
                            String name = responseObject.getString("name");
                            String slug = responseObject.getString("slug");
                            String img = responseObject.getString("img");
                            String pdfLink = responseObject.getString("pdf_link");
                            String description = responseObject.getString("description");
                            String createdAt = responseObject.getString("created_at");
                            String updatedAt = responseObject.getString("updated_at");

                            Kongossa kongossa = new Kongossa(id, name, slug, img, pdfLink, description, createdAt,
                                    updatedAt);
                            kongossas.add(kongossa);
                        }
                    }

                    if (jsonArrayLanguages.length() > 0) {
                        for (int i = 0; i < jsonArrayLanguages.length(); i++) {
                            JSONObject responseObject = jsonArrayLanguages.getJSONObject(i);
                            int id = responseObject.getInt("id");
                            String name = responseObject.getString("name");
                            String language = responseObject.getString("language");
                            String createdAt = responseObject.getString("created_at");
                            String updatedAt = responseObject.getString("updated_at");

                            Language languageItem = new Language(id, name, language, "flag_china", createdAt,
                                    updatedAt);
                            languages.add(languageItem);
                        }
                    }

                    if (jsonArrayOrders.length() > 0) {
                        for (int i = 0; i < jsonArrayOrders.length(); i++) {
                            JSONObject responseObject = jsonArrayOrders.getJSONObject(i);
                            int id = responseObject.getInt("id");
                            String sku = responseObject.getString("issue_sku");
                            String transactionId = responseObject.getString("transaction_id");
                            double amount = responseObject.getDouble("amount");
                            String status = responseObject.getString("status");
                            String paymentMethod = responseObject.getString("payment_method");
                            String issueName = responseObject.getString("issue_name");
                            String createdAt = responseObject.getString("created_at");
                            String updatedAt = responseObject.getString("updated_at");

                            Order order = new Order(id, sku, transactionId, amount, status, paymentMethod, issueName,
                                    createdAt, updatedAt);
                            orders.add(order);
                        }
                    }

                    // The server's message is shown before the save, so it appears even though the
                    // save itself reports nothing.
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    // The save runs only after every array has been parsed. For example, a bad
                    // field in the third order means comics and issues were parsed, but no table
                    // changes and the catch below runs.
                    saveToDatabase();
                } catch (JSONException e) {
                    // An answer after the screen is left has no screen to show it on.
                    if (!isAdded()) {
                        return;
                    }
                    // if an exception occurs, check to see if loading database for the first time
                    // if it is the first time, display empty page
                    if (loadDatabase) {
                        swipeRefresh.setRefreshing(false);
                        bannerShimmer.stopShimmer();
                        bannerShimmer.setVisibility(View.GONE);
                        comicsShimmer.stopShimmer();
                        comicsShimmer.setVisibility(View.GONE);
                        containerShimmer.stopShimmer();
                        containerShimmer.setVisibility(View.GONE);
                        progressBar.setIndeterminate(false);
                        comicsLayout.setVisibility(View.GONE);
                        loaderLayout.setVisibility(View.VISIBLE);
                        loadingText.setText(getString(R.string.error_loading_comics));
                    } else {
                        swipeRefresh.setRefreshing(false);
                        bannerShimmer.setVisibility(View.GONE);
                        bannerShimmer.stopShimmer();
                        comicsShimmer.setVisibility(View.GONE);
                        containerShimmer.stopShimmer();
                        containerShimmer.setVisibility(View.GONE);
                        containerShimmer.stopShimmer();
                        comicsList.setVisibility(View.VISIBLE);
                        comingSoonList.setVisibility(View.VISIBLE);
                        slider.setVisibility(View.VISIBLE);
                    }
                    // The exception is logged through Timber and its text is also shown to the
                    // user.
                    timber.log.Timber.e(e);
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(ANError anError) {
                // The same guard as in the parse-failure path: if the view is gone, the error is
                // dropped and nothing is shown.
                if (!isAdded()) {
                    return;
                }
                // show empty page if loading for the first time
                if (loadDatabase) {
                    swipeRefresh.setRefreshing(false);
                    bannerShimmer.stopShimmer();
                    bannerShimmer.setVisibility(View.GONE);
                    comicsShimmer.stopShimmer();
                    comicsShimmer.setVisibility(View.GONE);
                    containerShimmer.stopShimmer();
                    containerShimmer.setVisibility(View.GONE);
                    progressBar.setIndeterminate(false);
                    comicsLayout.setVisibility(View.GONE);
                    loaderLayout.setVisibility(View.VISIBLE);
                    loadingText.setText(getString(R.string.error_loading_comics));
                } else {
                    // Refresh failure: restores the content views that the pull-to-refresh hid,
                    // and keeps the data they already had.
                    swipeRefresh.setRefreshing(false);
                    bannerShimmer.stopShimmer();
                    bannerShimmer.setVisibility(View.GONE);
                    comicsShimmer.stopShimmer();
                    comicsShimmer.setVisibility(View.GONE);
                    containerShimmer.stopShimmer();
                    containerShimmer.setVisibility(View.GONE);
                    comicsList.setVisibility(View.VISIBLE);
                    comingSoonList.setVisibility(View.VISIBLE);
                    slider.setVisibility(View.VISIBLE);
                }

                // For 406 or 500, the error is read as a Token and its getMessage() text is shown.
                // Any other value gets the generic oops message.
                if (anError.getErrorCode() == 406 || anError.getErrorCode() == 500) {
                    // The networking library parses the error body into a Token; for example, a
                    // 500 whose body carries a message field shows that text.
                    Token token = anError.getErrorAsObject(Token.class);
                    // A body that does not read as the error model has no message: the generic text stands.
                    if (token != null) {
                        Toast.makeText(context, token.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, getString(R.string.oops_error), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, getString(R.string.oops_error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Only passes through to the superclass; the menu is enabled by setHasOptionsMenu in onCreate.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the host would not call onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * The order of steps matters: the lists, views, session, database and view models must all
     * exist before the latest-comic observer at the end, because its first emission can call
     * fetchComics or showContent at once. Navigating away and back runs this again, which rebuilds
     * every list and adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_comics, container, false);
        requireActivity().setTitle("Pageturner");
        // context, session and database are kept for the fetch callbacks, which use them after
        // this method returns.
        context = getContext();
        session = SessionManager.getInstance(context);
        database = ZebraComicDatabase.getDatabase(context);

        if (context != null) {
            InternetAvailabilityChecker.init(context);
            // A view made again for this screen (back from another) registers it once, not twice.
            InternetAvailabilityChecker.getInstance().removeInternetConnectivityChangeListener(this);
            InternetAvailabilityChecker.getInstance().addInternetConnectivityListener(this);
        }

        // New lists for each view, so the adapters below and fetchComics share these instances
        // until the view is made again.
        comics = new ArrayList<>();
        issues = new ArrayList<>();
        banners = new ArrayList<>();
        zebratars = new ArrayList<>();
        languages = new ArrayList<>();
        kongossas = new ArrayList<>();
        orders = new ArrayList<>();

        loaderLayout = rootView.findViewById(R.id.home_loader);
        comicsLayout = rootView.findViewById(R.id.home_comics);
        loadingText = rootView.findViewById(R.id.loading_text);
        AppUtils.animateTextColor(loadingText);

        progressBar = rootView.findViewById(R.id.progress_bar);
        bannerShimmer = rootView.findViewById(R.id.shimmer_banner);
        comicsShimmer = rootView.findViewById(R.id.shimmer_zebra_comics);
        containerShimmer = rootView.findViewById(R.id.shimmer_view_container);

        comicsList = rootView.findViewById(R.id.myList);
        comicsAdapter = new ComicCardAdapter(context, comics);

        // Three columns in portrait and four in landscape. The orientation is read from the
        // resources when the view is created, so a rotation that recreates the view picks the new
        // count.
        if (comicsList.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            comicsList.setLayoutManager(new GridLayoutManager(getContext(), 3));
            comicsList.setHasFixedSize(true);
        } else if (comicsList.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            comicsList.setLayoutManager(new GridLayoutManager(getContext(), 4));
            comicsList.setHasFixedSize(true);
        }

        comicsList.setAdapter(comicsAdapter);

        comingSoonList = rootView.findViewById(R.id.coming_soon_recycler_view);
        // This adapter starts from the same list as the grid; showContent later gives it the
        // coming-soon data from the view model.
        comingSoonAdapter = new ComicCardAdapter(context, comics);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        comingSoonList.setLayoutManager(layoutManager);
        comingSoonList.setHasFixedSize(true);
        comingSoonList.setAdapter(comingSoonAdapter);

        slider = rootView.findViewById(R.id.imageSlider);
        sliderAdapter = new SliderAdapter(context);
        slider.setSliderAdapter(sliderAdapter);
        slider.setSliderTransformAnimation(SliderAnimations.FADETRANSFORMATION);
        slider.setIndicatorAnimation(IndicatorAnimationType.SWAP);
        // Banners cycle automatically every 4 seconds, starting from the first page.
        slider.setScrollTimeInSec(4);
        slider.setAutoCycle(true);
        slider.startAutoCycle();
        slider.setCurrentPagePosition(0);

        // The placeholders run until showContent or a failure handler stops them.
        bannerShimmer.startShimmer();
        comicsShimmer.startShimmer();
        containerShimmer.startShimmer();

        comicsViewModel = new ViewModelProvider(this).get(ComicViewModel.class);
        bannersViewModel = new ViewModelProvider(this).get(GenreViewModel.class);

        swipeRefresh = rootView.findViewById(R.id.pullToRefresh);
        // The refresh listener does nothing when the connection is off, apart from stopping the
        // spinner and showing a snackbar.
        swipeRefresh.setOnRefreshListener(() -> {
            if (hasInternet) {
                bannerShimmer.setVisibility(View.VISIBLE);
                bannerShimmer.startShimmer();

                comicsShimmer.setVisibility(View.VISIBLE);
                comicsShimmer.startShimmer();

                containerShimmer.setVisibility(View.VISIBLE);
                containerShimmer.startShimmer();

                // The content is hidden while the fetch runs; showContent or the refresh branch of
                // a failure handler brings it back.
                comicsList.setVisibility(View.GONE);
                comingSoonList.setVisibility(View.GONE);
                slider.setVisibility(View.GONE);

                // false keeps the stored content on failure, instead of showing the first-load
                // error page.
                fetchComics(false);
            } else {
                // No fetch is started here, so the spinner that the pull gesture turned on has to
                // be stopped by hand.
                swipeRefresh.setRefreshing(false);
                Snackbar.make(rootView, getString(R.string.no_internet_connection), Snackbar.LENGTH_SHORT).show();
            }
        });

        // Both buttons replace the shared container and add to the back stack, so Back returns
        // here and rebuilds this view through onCreateView.
        Button allKidsStories = rootView.findViewById(R.id.show_all_kids_stories);
        allKidsStories.setOnClickListener(view -> {
            StoriesFragment kidsStories = new StoriesFragment();
            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, kidsStories);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        });

        Button showMoreComics = rootView.findViewById(R.id.show_more_comics);
        showMoreComics.setOnClickListener(view -> {
            OtherComicsFragment2 otherComics = new OtherComicsFragment2();
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, otherComics);
            transaction.addToBackStack(null);
            transaction.commit();
        });

        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        TextView copyRights = rootView.findViewById(R.id.copy_right);
        copyRights.setText(String.format(getString(R.string.copyrights_text), year));

        // Each social button opens the address or intent that AppUtils gives for the current
        // context.
        ImageView facebook = rootView.findViewById(R.id.facebook_btn);
        facebook.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AppUtils.getFacebookUrl(context)));
            startActivity(intent);
        });

        ImageView twitter = rootView.findViewById(R.id.twitter_btn);
        twitter.setOnClickListener(view -> startActivity(AppUtils.getTwitterIntent(context)));

        ImageView youtube = rootView.findViewById(R.id.youtube_btn);
        youtube.setOnClickListener(view -> AppUtils.openYoutube(context));

        ImageView instagram = rootView.findViewById(R.id.instagram_btn);
        instagram.setOnClickListener(view -> startActivity(AppUtils.getInstagramIntent(context)));

        // A null comic means nothing is stored yet, so the loader is shown and a first-load fetch
        // starts. Any later emission is checked again the same way: null starts another fetch, and
        // a comic calls showContent, which replaces the earlier list observers.
        comicsViewModel.getLatestComic().observe(getViewLifecycleOwner(), comic -> {
            if (comic == null) {
                comicsLayout.setVisibility(View.GONE);
                loaderLayout.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);
                fetchComics(true);
            } else {
                comicsLayout.setVisibility(View.VISIBLE);
                loaderLayout.setVisibility(View.GONE);
                showContent();
            }
        });

        return rootView;
    }

    // receives internet availability updates
    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        // Updated on every connectivity change; the pull-to-refresh listener reads it to decide
        // whether to fetch.
        hasInternet = isConnected;
    }

    @Override
    public void onDetach() {
        // Paired with the registration in onCreateView, so a screen that is gone is not kept.
        InternetAvailabilityChecker.getInstance().removeInternetConnectivityChangeListener(this);
        super.onDetach();
    }
}
