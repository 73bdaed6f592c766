package com.telvonor.ub.zebracomics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.fragments.FavouritesFragment;
import com.telvonor.ub.zebracomics.fragments.HomeFragment;
import com.telvonor.ub.zebracomics.fragments.IssuesFragment;
import com.telvonor.ub.zebracomics.fragments.KidsStoriesFragment;
import com.telvonor.ub.zebracomics.fragments.OtherKidsStoriesFragment;
import com.telvonor.ub.zebracomics.fragments.OtherComicsFragment;
import com.telvonor.ub.zebracomics.fragments.OtherComicsFragment2;
import com.telvonor.ub.zebracomics.fragments.PaymentMethodsFragment;
import com.telvonor.ub.zebracomics.fragments.PdfIssueFragment;
import com.telvonor.ub.zebracomics.fragments.StoriesFragment;
import com.telvonor.ub.zebracomics.model.User2;
import com.telvonor.ub.zebracomics.session.SessionManager;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** The catalogue from the app's start: Home, the comic lists, kids stories, favourites, a comic's issues. */
public class CatalogueTest extends AppTestCase {

    /** Home: the first open fetches the catalogue, pull-to-refresh replaces it, the buttons open their screens. */
    @Test
    public void homeFetchesRefreshesAndOpensItsScreens() {
        // Sign-in and start are done apart, not through home(), so the grid is checked from its
        // first answer on. The wait below dereferences the adapter at once, so Home must have set
        // it by the time startHome returns.
        signIn();
        HomeActivity activity = startHome();
        RecyclerView grid = activity.findViewById(R.id.myList);
        RecyclerView comingSoon = activity.findViewById(R.id.coming_soon_recycler_view);
        waitFor("the comics grid", () -> grid.getAdapter().getItemCount() == 3);
        // These counts come from the server's seed data alone: three comics in the grid, two in
        // the coming-soon row and three slider children.
        assertEquals(2, comingSoon.getAdapter().getItemCount());
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.imageSlider)).getChildCount());
        // Covers load from the links the server answers, as they are.
        ImageView cover = row(grid, 0).findViewById(R.id.thumbnail);
        // Each pass advances the main looper's clock by 250 ms so Picasso's delayed work reaches
        // the main thread. The cover counts as loaded once its drawable's class is
        // PicassoDrawable, compared by simple name.
        waitFor("a cover", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return cover.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });

        // Removing comic 3 takes the grid from 3 rows to 2 and coming soon from 2 to 1. fetches is
        // 2 because it counts Home's first load plus this refresh.
        server.remove("comics", 3);
        refresh(activity);
        waitFor("the refreshed grid", () -> grid.getAdapter().getItemCount() == 2);
        assertEquals(1, comingSoon.getAdapter().getItemCount());
        assertEquals(2, fetches("/comics"));
        // A refresh answered with no comics at all ends, and the stored grid shows again.
        for (int id = 1; id <= 7; id++) {
            server.remove("comics", id);
        }
        // With ids 1 to 7 removed, the third fetch's answer is empty. The checks after it show
        // that the two stored rows survive that answer and the spinner stops.
        refresh(activity);
        SwipeRefreshLayout pull = activity.findViewById(R.id.pullToRefresh);
        // Waiting on both the third fetch and the spinner's end means the asserts below read the
        // state after the empty answer was handled.
        waitFor("the empty answer's end", () -> fetches("/comics") == 3 && !pull.isRefreshing());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getItemCount());

        // Each button replaces the content with its screen. back returns to Home so that the next
        // findViewById still finds Home's buttons.
        activity.findViewById(R.id.show_all_kids_stories).performClick();
        idle();
        assertTrue(current(activity) instanceof StoriesFragment);
        back(activity);
        activity.findViewById(R.id.show_more_comics).performClick();
        idle();
        assertTrue(current(activity) instanceof OtherComicsFragment2);
        back(activity);
        // getNextStartedActivity takes the oldest started intent not yet taken, so each pass
        // checks the intent its own click started.
        for (int id : new int[]{R.id.facebook_btn, R.id.twitter_btn, R.id.youtube_btn, R.id.instagram_btn}) {
            activity.findViewById(id).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
        }
    }

    /** Without a token the server answers 406: its message is shown, and the loader says what failed. */
    @Test
    public void homeShowsTheServersError() {
        // The same seed user as signIn, except that the token argument is null.
        SessionManager.getInstance(context).saveUser(new User2(1, "Test Reader", "test_reader", "reader@example.com",
                "+237670000000", null, null, true, null, null, "1 Main Street", null, "Douala", 0,
                null, null, null));
        HomeActivity activity = startHome();
        TextView loading = activity.findViewById(R.id.loading_text);
        // Waiting for the toast first means the answer has been handled by the time the loader's
        // text is read.
        waitFor("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The Authorization header is required.", ShadowToast.getTextOfLatestToast());
        assertEquals(context.getString(R.string.error_loading_comics), loading.getText().toString());
    }

    /**
     * An error page that is not the server's (a proxy's) on each screen that shows the server's error
     * message: the generic text is shown. Home's refresh answered after its activity is gone shows
     * nothing.
     */
    @Test
    public void errorPagesNotFromTheServerShowTheGenericText() throws Exception {
        HomeActivity activity = home();
        answerEverything(500, "text/html", "<html><body>Internal Server Error</body></html>");
        String oops = context.getString(R.string.oops_error);
        refreshShowsOops(activity, oops);
        // The screens in turn: Zebra comics from the drawer, Other comics from Home's button, the
        // issues of the grid's third comic, and Kongossa. Going back between them brings Home's
        // views back.
        drawer(activity, R.id.nav_zebra_comics);
        refreshShowsOops(activity, oops);
        back(activity);
        activity.findViewById(R.id.show_more_comics).performClick();
        idle();
        refreshShowsOops(activity, oops);
        back(activity);
        row(activity.findViewById(R.id.myList), 2).findViewById(R.id.thumbnail).performClick();
        idle();
        refreshShowsOops(activity, oops);
        back(activity);
        drawer(activity, R.id.nav_kongossa);
        refreshShowsOops(activity, oops);

        // The decor view spans the whole window, so screenText also reads text outside the
        // fragment container.
        View root = activity.getWindow().getDecorView();
        drawer(activity, R.id.nav_contact_us);
        ((EditText) activity.findViewById(R.id.input_fullname)).setText("Ada Lovelace");
        ((EditText) activity.findViewById(R.id.input_email)).setText("ada@example.com");
        ((EditText) activity.findViewById(R.id.input_message)).setText("The reader stops on page three of every issue.");
        activity.findViewById(R.id.btn_send_message).performClick();
        // Once the error shows, five seconds of looper time pass and it must then be gone, so the
        // contact form shows its error only for a while.
        waitFor("the contact form's error", () -> screenText(root).contains(oops));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(screenText(root).contains(oops));
        drawer(activity, R.id.nav_profile);
        activity.findViewById(R.id.edit_user_profile).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.input_city)).setText("Yaounde");
        ((EditText) activity.findViewById(R.id.input_address)).setText("2 Rue de la Paix");
        activity.findViewById(R.id.btn_save_profile).performClick();
        waitFor("the profile's error", () -> screenText(root).contains(oops));

        // A second HomeActivity with no intent and no sign-in of its own: it uses the session
        // home() saved, and its requests also reach the HTML server.
        ActivityController<HomeActivity> gone = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        int answered = answeredByOther();
        Fragment goneHome = current(gone.get());
        // answerEverything's handler takes the same lock, so the refresh's answer is held until
        // the activity has been paused, stopped and destroyed inside this block.
        synchronized (server) {
            pull(gone.get().findViewById(R.id.pullToRefresh));
            gone.pause().stop().destroy();
        }
        // Once destroyed, the old Home fragment must no longer be among the connectivity
        // listeners.
        assertFalse(connectivityListeners().contains(goneHome));
        // answered was read before the pull, so this waits for an answer sent after it. letDeliver
        // then gives that answer time to reach the destroyed screen; with no assert after it, only
        // an exception during that delivery fails the test.
        waitFor("the answer", () -> answeredByOther() > answered);
        letDeliver();
    }

    private static void refreshShowsOops(HomeActivity activity, String oops) {
        // Clears the latest toast so that an oops left by the screen before cannot satisfy this
        // wait.
        ShadowToast.reset();
        refresh(activity);
        waitFor("the generic error", () -> oops.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Zebra comics (drawer) and Other comics (Home's button): cached grid, refresh of the category, search. */
    @Test
    public void comicListsRefreshAndSearch() {
        // home() leaves Home's catalogue stored, and each list screen starts from those stored
        // rows before any refresh of its own.
        HomeActivity activity = home();
        drawer(activity, R.id.nav_zebra_comics);
        assertTrue(current(activity) instanceof OtherComicsFragment);
        // Zebra comics has 3 stored rows and gets comic 8 in category zebra, searched by
        // 'Returns'. Other comics has 2 stored rows and gets comic 9 in category others, searched
        // by 'Market'.
        checkComicList(activity, 3, comic(8, "Zebra Returns", "zebra"), "Returns");
        back(activity);
        activity.findViewById(R.id.show_more_comics).performClick();
        idle();
        assertTrue(current(activity) instanceof OtherComicsFragment2);
        checkComicList(activity, 2, comic(9, "Night Market", "others"), "Market");
    }

    private void checkComicList(HomeActivity activity, int cached, JsonObject added, String term) {
        // screen is read once here. refresh and search act on the current fragment, so nothing may
        // open another screen on top while this runs.
        View screen = current(activity).getView();
        RecyclerView grid = screen.findViewById(R.id.myList);
        waitFor("the cached grid", () -> grid.getAdapter().getItemCount() == cached);
        server.upsert("comics", added);
        refresh(activity);
        // The upserted comic arrives with the refresh, so for example Zebra comics goes from 3
        // rows to 4.
        waitFor("the refreshed grid", () -> grid.getAdapter().getItemCount() == cached + 1);
        search(activity, term);
        waitFor("the search", () -> grid.getAdapter().getItemCount() == 1);
        // 'zzz' matches no title, so the not-found text appears and names the term.
        search(activity, "zzz");
        TextView empty = screen.findViewById(R.id.no_comics_found);
        waitFor("the not-found text", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No comics found for zzz", empty.getText().toString());

        // Another word, then refreshes: each shows the refreshed list, not an earlier search's result.
        search(activity, term);
        SwipeRefreshLayout pull = screen.findViewById(R.id.pullToRefresh);
        // The search for term stays typed through three refreshes. settle after each lets Room's
        // observers post, so a search result posted late would show as 1 row instead of cached +
        // 1.
        for (int i = 0; i < 3; i++) {
            refresh(activity);
            waitFor("the refresh", () -> !pull.isRefreshing());
            settle();
            assertEquals(cached + 1, grid.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, grid.getVisibility());
            assertNotEquals(View.VISIBLE, empty.getVisibility());
        }
    }

    /** Kids stories: both tabs' grids, switching tabs, the search reaching both tabs. */
    @Test
    public void kidsStoriesTabsAndSearch() {
        // page() finds each tab's fragment among the stories screen's child fragments, so both
        // grids are checked at once, not only the selected tab's.
        HomeActivity activity = home();
        activity.findViewById(R.id.show_all_kids_stories).performClick();
        idle();
        StoriesFragment stories = (StoriesFragment) current(activity);
        RecyclerView kids = page(stories, KidsStoriesFragment.class).findViewById(R.id.myList);
        RecyclerView others = page(stories, OtherKidsStoriesFragment.class).findViewById(R.id.myList);
        waitFor("both grids", () -> kids.getAdapter().getItemCount() == 1 && others.getAdapter().getItemCount() == 1);

        TabLayout tabs = stories.getView().findViewById(R.id.stories_tabLayout);
        ViewPager pager = stories.getView().findViewById(R.id.stories_viewPager);
        // Selecting tab 1 moves the pager to page 1. The tab icons then mark the selection: tab
        // 1's image is null and tab 0's is set.
        tabs.getTabAt(1).select();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Other stories", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.storyTabViewText)).getText());
        // the selected tab shows its title alone, the other one its icon too
        assertNull(((ImageView) tabs.getTabAt(1).getCustomView().findViewById(R.id.storyTabViewImage)).getDrawable());
        assertNotNull(((ImageView) tabs.getTabAt(0).getCustomView().findViewById(R.id.storyTabViewImage)).getDrawable());

        // One search reaches both tabs: 'Little' matches nothing in Other stories, which shows its
        // not-found text, while the kids grid keeps showing its row.
        search(activity, "Little");
        TextView othersEmpty = page(stories, OtherKidsStoriesFragment.class).findViewById(R.id.no_stories_found);
        waitFor("the other tab's search", () -> othersEmpty.getVisibility() == View.VISIBLE);
        assertEquals("No stories found for Little", othersEmpty.getText().toString());
        RecyclerView kidsFound = page(stories, KidsStoriesFragment.class).findViewById(R.id.myList);
        assertEquals(View.VISIBLE, kidsFound.getVisibility());
        assertEquals(1, kidsFound.getAdapter().getItemCount());

        // A pull on each tab after a search without a match shows the tab's stored stories again.
        search(activity, "zzz");
        // For each tab in turn, the test waits for the 'zzz' not-found text, pulls that tab's own
        // refresh and expects its single stored story back.
        for (Class<? extends Fragment> tab : List.of(KidsStoriesFragment.class, OtherKidsStoriesFragment.class)) {
            View page = page(stories, tab);
            waitFor("the search", () -> page.findViewById(R.id.no_stories_found).getVisibility() == View.VISIBLE);
            pull(page.findViewById(R.id.pullToRefresh));
            RecyclerView grid = page.findViewById(R.id.myList);
            waitFor("the tab's stories", () -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getItemCount() == 1);
        }
    }

    /** The heart adds and removes favourites; the Favourites screen lists and searches them, or says there are none. */
    @Test
    public void favouritesFromTheHeart() {
        // A fresh session has no favourites, so the screen first shows the no_comics text.
        HomeActivity activity = home();
        drawer(activity, R.id.nav_favourites);
        assertTrue(current(activity) instanceof FavouritesFragment);
        TextView empty = current(activity).getView().findViewById(R.id.no_comics_found);
        waitFor("the empty text", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.no_comics), empty.getText().toString());
        back(activity);

        RecyclerView grid = activity.findViewById(R.id.myList);
        // Hearts are tapped at positions 0, 1, 2, 1. Position 1 is toggled on and then off, which
        // leaves the comics of rows 0 and 2, so Favourites later counts 2.
        for (int position : new int[]{0, 1, 2, 1}) {
            ((CheckBox) row(grid, position).findViewById(R.id.favourite)).performClick();
        }
        // fetches('/comics') == 2 counts Home's first load plus this refresh.
        refresh(activity);
        waitFor("the refreshed grid", () -> fetches("/comics") == 2 && grid.getVisibility() == View.VISIBLE);
        drawer(activity, R.id.nav_favourites);
        RecyclerView favourites = current(activity).getView().findViewById(R.id.myList);
        waitFor("the favourites", () -> favourites.getAdapter().getItemCount() == 2);
        // A row on the Favourites screen shows its heart checked.
        assertTrue(((CheckBox) row(favourites, 1).findViewById(R.id.favourite)).isChecked());
        // 'Rising' matches one of the two favourites.
        search(activity, "Rising");
        waitFor("the search", () -> favourites.getAdapter().getItemCount() == 1);
        // A heart tapped off and on in the results writes the favourites: the search's result stays.
        for (int i = 0; i < 5; i++) {
            CheckBox heart = row(favourites, 0).findViewById(R.id.favourite);
            // Each tap writes the favourites table, so its observers post again. Five off-and-on
            // rounds with settle between them check that a fresh post of the whole list never
            // replaces the single search result.
            heart.performClick();
            heart.performClick();
            settle();
            assertEquals(1, favourites.getAdapter().getItemCount());
        }
        // An empty query brings back the whole list, both favourites.
        search(activity, "");
        waitFor("the whole list", () -> favourites.getAdapter().getItemCount() == 2);
        search(activity, "Savanna");
        TextView notFound = current(activity).getView().findViewById(R.id.no_comics_found);
        waitFor("the not-found text", () -> notFound.getVisibility() == View.VISIBLE);
        assertEquals("No comics found for Savanna", notFound.getText().toString());
    }

    /** A comic's issues: one per issue in the app language, refresh, search, the rate dialog. */
    @Test
    public void issuesOfAComic() {
        // Added before home(), so the French #3 is already on the server when Home first loads.
        server.upsert("issues", issue(11, "Zebra Rising #3", "zebra-rising-3-fr", "ZR003FR", "fr", true));
        HomeActivity activity = home();
        // The grid's third row opens Zebra Rising, the comic whose issues issue() builds.
        row(activity.findViewById(R.id.myList), 2).findViewById(R.id.thumbnail).performClick();
        idle();
        IssuesFragment fragment = (IssuesFragment) current(activity);
        RecyclerView list = fragment.getView().findViewById(R.id.issues);
        // The three stored rows are checked by position: seed descriptions on rows 0 and 1, and
        // the added #3 by its name on row 2.
        waitFor("the cached issues", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("The first stripe.", text(row(list, 0), R.id.description));
        assertEquals("The herd gathers.", text(row(list, 1), R.id.description));
        assertEquals("Zebra Rising #3", text(row(list, 2), R.id.name));

        // Issue 12 is an English #4. Together with a new language row, one refresh must bring the
        // list to 4 rows and store the language.
        server.upsert("issues", issue(12, "Zebra Rising #4", "zebra-rising-4-en", "ZR004EN", "en", false));
        // German is built from the server's first language row, with id 3 and its language field
        // set to 'de'. The query below finds it by locale, so the server's language field is
        // stored in the locale column.
        JsonObject german = server.table("languages").get(0).getAsJsonObject();
        german.addProperty("id", 3);
        german.addProperty("language", "de");
        server.upsert("languages", german);
        refresh(activity);
        waitFor("the refreshed issues", () -> list.getAdapter().getItemCount() == 4);
        try (Cursor languages = ZebraComicDatabase.getDatabase(context).query("SELECT * FROM languages WHERE locale = 'de'", null)) {
            assertEquals(1, languages.getCount());
        }

        // '#4' matches only the new issue.
        search(activity, "#4");
        waitFor("the search", () -> list.getAdapter().getItemCount() == 1);
        // A push updates a stored issue: the search's result stays.
        for (int i = 1; i <= 5; i++) {
            // pushed copies i into a variable the lambda can capture. fetches is cumulative, so
            // after the i-th push exactly i fetches of zebra-rising-1-en have been logged, for
            // example 3 on the third round.
            long pushed = i;
            // Each message names a stored issue by slug, and the test then waits for a fetch of
            // that slug. The stored change must not replace the one-row search result.
            deliver("title", "New issue", "category", "insert-update-issue", "cat_value", "zebra-rising-1-en");
            waitFor("the push's fetch", () -> fetches("/zebra-rising-1-en") == pushed);
            settle();
            assertEquals(1, list.getAdapter().getItemCount());
        }
        // Clearing the query brings the list back to 3 rows.
        search(activity, "");
        waitFor("the language's issues", () -> list.getAdapter().getItemCount() == 3);
        // '#9' matches nothing, so the not-found text appears with the term.
        search(activity, "#9");
        TextView none = fragment.getView().findViewById(R.id.no_issues_found);
        waitFor("the not-found text", () -> none.getVisibility() == View.VISIBLE);
        assertEquals("No issues found for #9", none.getText().toString());
        // Clearing it shows the language's issues again, in place of the not-found text.
        search(activity, "");
        waitFor("the cleared search", () -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());

        // The rate item comes from the menu the issues screen builds. performIdentifierAction runs
        // its handler as a tap would, and the dialog names the comic.
        menu(activity).performIdentifierAction(R.id.action_rate_comic, 0);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals("How would you rate Zebra Rising?", ((TextView) rate.findViewById(R.id.rate_comic_text)).getText().toString());
    }

    /** A row of a comic's issues reused for another issue shows that issue's own marks, description and tags. */
    @Test
    public void issueRowsReusedShowTheirOwnIssue() {
        // #3 in English is made new and bare: empty description and tags, and created_at set to
        // now in the server's date format, so it is newer than the seed issues.
        JsonObject fresh = issue(11, "Zebra Rising #3", "zebra-rising-3-en", "ZR003EN", "en", false);
        fresh.addProperty("description", "");
        fresh.addProperty("issue_tags", "");
        fresh.addProperty("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        server.upsert("issues", fresh);
        HomeActivity activity = home();
        row(activity.findViewById(R.id.myList), 2).findViewById(R.id.thumbnail).performClick();
        idle();
        RecyclerView list = current(activity).getView().findViewById(R.id.issues);
        waitFor("the issues", () -> list.getAdapter().getItemCount() == 3);
        // holder is bound in turn to positions 0, 1, 0 and 2, so each bind must set every mark,
        // not only the ones its own issue turns on.
        View card = row(list, 2);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(card);
        ImageView mark = card.findViewById(R.id.is_paid);
        // #3: new, to be paid, without description or tags
        assertEquals("GONE VISIBLE GONE INVISIBLE", marks(card));
        // #1: free, older, with both
        rebind(list, holder, 0);
        assertEquals("VISIBLE GONE VISIBLE VISIBLE", marks(card));
        // Drawables are compared by shared constant state, so the mark must show exactly the free
        // resource.
        assertTrue(shows(mark, R.drawable.free));
        // #2: bought, then #1 again
        rebind(list, holder, 1);
        // Bought #2 shows the paid drawable. Binding #1 after it must put free back, and binding
        // #3 after that must hide the mark again.
        assertTrue(shows(mark, R.drawable.paid));
        rebind(list, holder, 0);
        assertTrue(shows(mark, R.drawable.free));
        rebind(list, holder, 2);
        assertEquals("GONE VISIBLE GONE INVISIBLE", marks(card));
    }

    /** The visibility of an issue row's paid mark, new mark, description and tags. */
    private static String marks(View card) {
        // Any visibility other than VISIBLE or GONE is written INVISIBLE. The four names are
        // separated by spaces in the fixed order paid, new, description, tags.
        StringBuilder out = new StringBuilder();
        for (int id : new int[]{R.id.is_paid, R.id.is_new, R.id.description, R.id.issue_tags}) {
            int visibility = card.findViewById(id).getVisibility();
            out.append(out.length() > 0 ? " " : "").append(visibility == View.VISIBLE ? "VISIBLE" : visibility == View.GONE ? "GONE" : "INVISIBLE");
        }
        return out.toString();
    }

    /**
     * A notification opens the comic with its issue highlighted; after a refresh, a free issue and a
     * bought one open the reader, a paid one asks first (Preview opens the reader in preview, Proceed
     * the payment methods).
     */
    @Test
    public void issueTapsKeepThePaywall() {
        server.upsert("issues", issue(11, "Zebra Rising #3", "zebra-rising-3-fr", "ZR003FR", "fr", false));
        // home() here only signs in and stores the catalogue. The activity under test is the
        // second one, started with the notification's extras.
        home();
        Intent notification = new Intent(context, HomeActivity.class)
                .putExtra("notification_type", "insert-update-issue").putExtra("notification_value", "zebra-rising-2-en");
        HomeActivity activity = startHome(notification);
        IssuesFragment fragment = (IssuesFragment) current(activity);
        RecyclerView list = fragment.getView().findViewById(R.id.issues);
        waitFor("the cached issues", () -> list.getAdapter().getItemCount() == 3);
        // Rows 0 and 1 are compared by their cards' default background colour; row 1 is the one
        // highlighted for the notification's issue.
        int plain = ((CardView) row(list, 0).findViewById(R.id.issue_card)).getCardBackgroundColor().getDefaultColor();
        int highlighted = ((CardView) row(list, 1).findViewById(R.id.issue_card)).getCardBackgroundColor().getDefaultColor();
        assertNotEquals(plain, highlighted);
        // Row 2 is paid: tapping it shows the dialog, and the negative button leaves the issues
        // screen in place.
        assertTrue(openIssue(activity, 2, AlertDialog.BUTTON_NEGATIVE) instanceof IssuesFragment);
        refresh(activity);
        waitFor("the refreshed issues", () -> fetches("/issues") == 1 && list.getVisibility() == View.VISIBLE);

        // Free row 0 and bought row 1 open the reader at once, with no dialog and not in preview.
        assertFalse(openIssue(activity, 0, 0).getArguments().getBoolean("preview"));
        assertFalse(openIssue(activity, 1, 0).getArguments().getBoolean("preview"));
        // For paid row 2, neutral opens the reader in preview, positive opens the payment methods,
        // and negative stays on the list.
        assertTrue(openIssue(activity, 2, AlertDialog.BUTTON_NEUTRAL).getArguments().getBoolean("preview"));
        assertTrue(openIssue(activity, 2, AlertDialog.BUTTON_POSITIVE) instanceof PaymentMethodsFragment);
        assertTrue(openIssue(activity, 2, AlertDialog.BUTTON_NEGATIVE) instanceof IssuesFragment);
    }

    /**
     * Searches left without a match on every searching screen; a later catalogue refresh and a heart
     * tap still work. The screens left, and Home's refreshes, keep no observer on the activity and no
     * connectivity listener: only Home's own stays.
     */
    @Test
    public void searchesLeftBehindDoNotBreakLaterChanges() throws Exception {
        HomeActivity activity = home();
        // The activity's observer count is taken once Home has loaded; every screen opened
        // afterwards must leave it unchanged.
        int observers = ((LifecycleRegistry) activity.getLifecycle()).getObserverCount();
        // Kongossa is opened and left once and Transactions twice, with no search.
        for (int item : new int[]{R.id.nav_kongossa, R.id.nav_transactions, R.id.nav_transactions}) {
            drawer(activity, item);
            back(activity);
        }
        // Each of these screens is left with a 'zzz' search still typed: back collapses the search
        // first, then leaves the screen.
        for (int item : new int[]{R.id.nav_zebra_comics, R.id.nav_favourites}) {
            drawer(activity, item);
            search(activity, "zzz");
            back(activity);
        }
        for (int button : new int[]{R.id.show_more_comics, R.id.show_all_kids_stories}) {
            activity.findViewById(button).performClick();
            idle();
            search(activity, "zzz");
            back(activity);
        }
        // The issues of the grid's third comic are searched and left in the same way.
        row(activity.findViewById(R.id.myList), 2).findViewById(R.id.thumbnail).performClick();
        idle();
        search(activity, "zzz");
        back(activity);
        RecyclerView grid = activity.findViewById(R.id.myList);
        refresh(activity);
        waitFor("the refreshed grid", () -> fetches("/comics") == 2 && grid.getVisibility() == View.VISIBLE);
        // Two heart taps write and then undo a favourite after all those screens are gone.
        CheckBox heart = row(grid, 0).findViewById(R.id.favourite);
        heart.performClick();
        heart.performClick();
        idle();
        assertTrue(current(activity) instanceof HomeFragment);
        // homeView's count is taken after the first refresh, so the second refresh must leave
        // Home's view lifecycle with the same number of observers. A refresh that added one
        // observer per run would raise it.
        LifecycleRegistry homeView = (LifecycleRegistry) current(activity).getViewLifecycleOwner().getLifecycle();
        int viewObservers = homeView.getObserverCount();
        refresh(activity);
        waitFor("the refreshed grid", () -> fetches("/comics") == 3 && grid.getVisibility() == View.VISIBLE);
        assertEquals(viewObservers, homeView.getObserverCount());
        assertEquals(observers, ((LifecycleRegistry) activity.getLifecycle()).getObserverCount());
        // The checker's listeners must be Home's fragment alone, with none left from the screens
        // that were closed.
        assertEquals(List.of(current(activity)), connectivityListeners());
    }

    /** The screens the connectivity checker holds, to tell them of the connection. */
    private static List<?> connectivityListeners() throws ReflectiveOperationException {
        // Reads the private listeners field of the checker's singleton by reflection, at the
        // moment of the call.
        java.lang.reflect.Field listeners = InternetAvailabilityChecker.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        return (List<?>) listeners.get(InternetAvailabilityChecker.getInstance());
    }

    /** Back on the comic lists, a comic's issues and the reader while their answer is out: rows and PDF are stored, nothing shown. */
    @Test
    public void listsAndReaderAnsweredAfterBack() {
        HomeActivity activity = home();
        // All three rows are upserted before any refresh, so each answer held by answerAfterBack
        // carries the row the test then looks for in the database.
        server.upsert("comics", comic(8, "Zebra Returns", "zebra"));
        server.upsert("comics", comic(9, "Night Market", "others"));
        server.upsert("issues", issue(12, "Zebra Rising #4", "zebra-rising-4-en", "ZR004EN", "en", false));
        row(activity.findViewById(R.id.myList), 2).findViewById(R.id.thumbnail).performClick();
        idle();
        // The issues refresh is pulled and back is pressed while the server holds its answer. The
        // wait for zebra-rising-4-en in the issues table shows the answer is stored even though
        // its screen is gone.
        answerAfterBack(activity, () -> refresh(activity), "the issue", () -> count("SELECT * FROM issues WHERE slug = ?", "zebra-rising-4-en") == 1);
        row(activity.findViewById(R.id.myList), 2).findViewById(R.id.thumbnail).performClick();
        idle();
        RecyclerView issues = current(activity).getView().findViewById(R.id.issues);
        waitFor("the issues", () -> issues.getAdapter().getItemCount() == 3);
        // Row 0, the free #1, opens the reader at once. Back is pressed while the PDF is held,
        // then the test waits for issues/ZR001EN.pdf under the app's files directory.
        answerAfterBack(activity, () -> row(issues, 0).performClick(), "the PDF",
                () -> new java.io.File(context.getFilesDir(), "issues/ZR001EN.pdf").exists());
        // Back from the reader lands on the issues list, and a second back returns to Home.
        assertTrue(current(activity) instanceof IssuesFragment);
        back(activity);

        drawer(activity, R.id.nav_zebra_comics);
        // The same is checked for Zebra comics and Other comics: the new comic's slug, which
        // comic() derives from its name, must reach the comics table.
        answerAfterBack(activity, () -> refresh(activity), "the zebra comic", () -> count("SELECT * FROM comics WHERE slug = ?", "zebra-returns") == 1);
        activity.findViewById(R.id.show_more_comics).performClick();
        idle();
        answerAfterBack(activity, () -> refresh(activity), "the other comic", () -> count("SELECT * FROM comics WHERE slug = ?", "night-market") == 1);
        // Each back left its list screen, so Home shows at the end.
        assertTrue(current(activity) instanceof HomeFragment);
    }

    /** Taps the issue's card, then the dialog's button unless 0; returns the screen it leads to and goes back. */
    private static Fragment openIssue(HomeActivity activity, int position, int button) {
        // issues is taken before the tap, so opened != issues tells whether the tap left the list.
        IssuesFragment issues = (IssuesFragment) current(activity);
        row(issues.getView().findViewById(R.id.issues), position).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Button 0 means no dialog is expected: either none was ever shown or the latest one is
        // closed.
        if (button == 0) {
            assertTrue(dialog == null || !dialog.isShowing());
        } else {
            assertTrue(dialog.isShowing());
            dialog.getButton(button).performClick();
            idle();
            assertFalse(dialog.isShowing());
        }
        Fragment opened = current(activity);
        if (opened != issues) {
            assertTrue(opened instanceof PdfIssueFragment || opened instanceof PaymentMethodsFragment);
            back(activity);
        }
        // Clears Robolectric's latest dialog so that the next call cannot see this call's dialog.
        ShadowDialog.reset();
        return opened;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the view of the first child fragment of that type held by the stories screen's child
     * manager. It throws if the pager has not created that page.
     */
    private static View page(StoriesFragment stories, Class<? extends Fragment> type) {
        for (Fragment f : stories.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    private JsonObject comic(int id, String name, String category) {
        // Starts from the server's first comic row and overrides id, name, slug and category. The
        // slug is the name lower-cased with spaces turned to hyphens: 'Night Market' gives
        // 'night-market'.
        JsonObject comic = server.table("comics").get(0).getAsJsonObject();
        comic.addProperty("id", id);
        comic.addProperty("name", name);
        comic.addProperty("slug", name.toLowerCase().replace(' ', '-'));
        comic.addProperty("category", category);
        return comic;
    }

    /** An issue of Zebra Rising (comic 1), paid (500) unless free. */
    private JsonObject issue(int id, String name, String slug, String sku, String lang, boolean free) {
        // Built on the third seed issue, at index 2, with id, name, slug, sku, language and free
        // flag replaced. The description becomes the name plus the language, for example 'Zebra
        // Rising #3 (fr)'.
        JsonObject issue = server.table("issues").get(2).getAsJsonObject();
        issue.addProperty("id", id);
        issue.addProperty("issue_name", name);
        issue.addProperty("issue_slug", slug);
        issue.addProperty("sku", sku);
        issue.addProperty("lang", lang);
        issue.addProperty("is_free", free);
        issue.addProperty("description", name + " (" + lang + ")");
        return issue;
    }

    private long fetches(String path) {
        // Counts logged requests that start with 'GET ' and end with the path, over the whole
        // test, so '/comics' counts every GET whose path ends that way.
        return server.requests().stream().filter(r -> r.startsWith("GET ") && r.endsWith(path)).count();
    }

    /** Back as the key does it: an open search closes first, then the screen. */
    private static void back(HomeActivity activity) {
        activity.getSupportActionBar().collapseActionView();
        activity.onBackPressed();
        idle();
    }

    /** Pulls the screen's SwipeRefreshLayout as a user would: its listener runs. */
    private static void refresh(HomeActivity activity) {
        pull(current(activity).getView().findViewById(R.id.pullToRefresh));
    }

    /** Types into the screen's search. */
    private static void search(HomeActivity activity, String text) {
        // menu() first lets the current fragment build its menu. The search item is expanded
        // before setQuery, and submit=true also submits the query to the listener.
        MenuItem item = menu(activity).findItem(R.id.searchBar);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, true);
        idle();
    }
}
