/*
 * Checks the Room cache the app fills, reading each table back through its accessor. The first
 * test signs in, starts Home and waits for its fetch to store rows. It then reads every kind of
 * row, toggles a favourite with a comic card's heart, and logs out to confirm each table in TABLES
 * is empty. The second test inserts comics directly and checks each ViewModel list's category,
 * order and search. The helpers count rows with raw SQL and read a LiveData by observing it until
 * its first value arrives.
 */
package com.telvonor.ub.zebracomics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.telvonor.ub.zebracomics.dao.FavouriteDao;
import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.model.Comic;
import com.telvonor.ub.zebracomics.model.ComicDetails;
import com.telvonor.ub.zebracomics.model.ComicWithProgress;
import com.telvonor.ub.zebracomics.model.Episode;
import com.telvonor.ub.zebracomics.model.Kongossa;
import com.telvonor.ub.zebracomics.model.Order;
import com.telvonor.ub.zebracomics.model.Progress;
import com.telvonor.ub.zebracomics.model.Zebratar;
import com.telvonor.ub.zebracomics.session.SessionManager;
import com.telvonor.ub.zebracomics.viewmodel.ComicViewModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Room cache: every table reached through its accessor.
 */
public class DataLayerTest extends AppTestCase {
    /**
     * These are the eight tables that must be empty after logout. count() pastes each name
     * straight into SQL, so every entry must be a literal table name.
     */
    private static final String[] TABLES = {"comics", "issues", "orders", "banners", "zebratars", "kongossa",
            "languages", "favourite_comics"};

    /**
     * Home's fetch stores each kind of row and they read back whole; the heart on a comic card
     * toggles its favourite row; logout empties all eight tables.
     */
    @Test
    public void homeFetchStoresEveryTableHeartTogglesAndLogoutEmptiesThem() {
        signIn();
        HomeActivity activity = startHome();
        ZebraComicDatabase db = ZebraComicDatabase.getDatabase(context);
        // Home's fetch is asynchronous, so nothing below is read until a row has appeared in
        // orders.
        waitFor("the saved catalogue", () -> count(db, "orders") > 0);

        ComicDetails issue = db.getIssueDao().findByTitleAndLanguage("Zebra Rising #2", "fr");
        assertEquals("ZR002FR", issue.getSku());
        assertEquals("zebra-rising-2-fr", issue.getSlug());
        assertEquals("fr", issue.getLanguage());
        assertEquals(500.0, issue.getPrice(), 0);
        // Comic 1 has four issue rows in all, while its own issue count below is 2. Both ZR002FR
        // and ZR002EN exist, so a number can be stored once per language.
        assertEquals(4, db.getIssueDao().findByComicId(1).size());
        assertEquals("en", db.getIssueDao().findByLanguage(1, "en").getLanguage());
        Comic comic = db.getComicDao().getComic(issue.getComicId());
        assertEquals("Zebra Rising", comic.getTitle());
        assertEquals("zebra", comic.getCategory());
        assertEquals("4.5", comic.getRating());
        assertEquals(2, comic.getIssueCount());
        assertEquals(comic.getId(), db.getComicDao().findBySlug("zebra-rising").getId());

        List<Order> orders = value(db.getOrderDao().getAll());
        // getAll returns the second seeded order before the first one, and that first-listed order
        // is the failed one.
        assertEquals(Arrays.asList("TX-SEED-2", "TX-SEED-1"), Arrays.asList(orders.get(0).getTransactionId(), orders.get(1).getTransactionId()));
        assertEquals("failed", orders.get(0).getStatus());
        assertEquals(700.0, orders.get(0).getAmount(), 0);
        // The purchase check: the successful order counts as bought, the failed one does not.
        assertNotNull(db.getOrderDao().findSuccessfulBySku("ZR002EN"));
        assertNull(db.getOrderDao().findSuccessfulBySku("SK001FR"));

        List<Episode> banners = value(db.getBannerDao().getAll());
        assertEquals(3, banners.size());
        assertTrue(banners.get(0).getImage().endsWith("banner-1.png"));
        List<Zebratar> zebratars = value(db.getZebratarDao().getAll());
        assertEquals(2, zebratars.get(1).getOrder());
        assertTrue(zebratars.get(1).getImage().endsWith("zebratar-2.png"));
        assertEquals(2, value(db.getKongossaDao().observeAll()).size());
        // search takes a LIKE pattern, so the caller supplies the % wildcards.
        Kongossa taxi = value(db.getKongossaDao().search("%Taxi%")).get(0);
        assertTrue(taxi.getPdf().endsWith("kongossa-2.pdf"));
        assertEquals("What the drivers say.", taxi.getDescription());
        // The languages table is read with a raw query ordered by id, and its last row must be the
        // French one.
        try (Cursor languages = db.query("SELECT name, locale FROM languages ORDER BY id", null)) {
            assertTrue(languages.moveToLast());
            assertEquals("Francais/fr", languages.getString(0) + "/" + languages.getString(1));
        }

        RecyclerView grid = activity.findViewById(R.id.myList);
        waitFor("the comics grid", () -> grid.findViewHolderForAdapterPosition(0) != null);
        CheckBox heart = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favourite);
        // The grid's first card is taken to be the first comic of the live zebra list.
        int first = value(db.getComicDao().getZebraComicsLive()).get(0).getId();
        // The first click adds the favourite row and the second removes it.
        heart.performClick();
        assertTrue(db.getComicDao().isFavourite(first));
        assertEquals(Arrays.asList(first), favouriteIds(db.getFavouriteComicDao()));
        heart.performClick();
        assertFalse(db.getComicDao().isFavourite(first));
        // The clicks change three times in all.
        heart.performClick(); // a favourite again, for logout to remove

        SessionManager.getInstance(context).logout("Signed out");
        // Draining the main looper lets logout finish and start its next activity before that
        // intent is read.
        idle();
        Intent next = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Signed out", next.getStringExtra("message"));
        assertFalse(SessionManager.getInstance(context).isLoggedIn());
        // No DAO call empties favourite_comics: deleting the comics cascades to it.
        for (String table : TABLES) {
            assertEquals(table, 0, count(db, table));
        }
    }

    /** Each screen's list holds its category (coming soon: no issues yet), searches stay in theirs. */
    @Test
    public void comicListsFollowTheirScreens() {
        ZebraComicDatabase db = ZebraComicDatabase.getDatabase(context);
        // Comics 5 and 6 have no issues, so they are the "coming soon" ones. The dates make 6 the
        // newest and 1 the oldest.
        db.getComicDao().insert(comic(1, "Combat Zebra", "zebra", 2, "2020-01-01"));
        db.getComicDao().insert(comic(2, "Acrobat", "others", 1, "2020-01-02"));
        db.getComicDao().insert(comic(3, "Batik Kids", "zebra-kids", 1, "2020-01-03"));
        db.getComicDao().insert(comic(4, "Bat Fox", "other-kids", 3, "2020-01-04"));
        db.getComicDao().insert(comic(5, "Alpha Soon", "zebra", 0, "2020-02-01"));
        db.getComicDao().insert(comic(6, "Beta Soon", "others", 0, "2020-03-01"));
        ComicViewModel screens = new ComicViewModel((Application) context);

        // The category lists are ordered by title, not date. "Alpha Soon" (5) comes before "Combat
        // Zebra" (1), and "Acrobat" (2) before "Beta Soon" (6). Zero-issue comics still appear in
        // their category.
        assertEquals(Arrays.asList(5, 1), ids(value(screens.getZebraComics())));
        assertEquals(Arrays.asList(2, 6), ids(value(screens.getOtherComics())));
        assertEquals(Arrays.asList(3), ids(value(screens.getZebraKidsStories())));
        assertEquals(Arrays.asList(4), ids(value(screens.getOtherKidsStories())));
        // Coming soon takes the zero-issue comics across categories, newest first: 6 (March) then
        // 5 (February). The latest comic is 6, the newest overall.
        assertEquals(Arrays.asList(6, 5), ids(value(screens.getComingSoon())));
        assertEquals(6, value(screens.getLatestComic()).getId());

        // "%bat%" matches Combat, Acrobat, Batik and Bat Fox regardless of case. Each search still
        // returns only the match in its own category.
        assertEquals(Arrays.asList(1), ids(value(db.getComicDao().searchZebraComics("%bat%"))));
        assertEquals(Arrays.asList(2), ids(value(db.getComicDao().searchOtherComics("%bat%"))));
        assertEquals(Arrays.asList(3), ids(value(db.getComicDao().searchZebraKidsStories("%bat%"))));
        assertEquals(Arrays.asList(4), ids(value(db.getComicDao().searchOtherKidsStories("%bat%"))));
        FavouriteDao favourites = db.getFavouriteComicDao();
        // This stores a favourite row for comic 2, which makes "Acrobat" the only favourite the
        // search can return.
        favourites.insert(new Progress(0, 2));
        assertEquals(Arrays.asList(2), ids(value(db.getComicDao().searchFavouriteComics("%bat%"))));
        // delete(Progress) removes the row it is given.
        assertEquals(1, favourites.delete(favourites.getFavourite(2)));
        assertFalse(db.getComicDao().isFavourite(2));
    }

    /**
     * The slug is the lower-cased name with spaces turned into hyphens, so "Bat Fox" becomes
     * "bat-fox". The created and updated times are both 10:00 on the given date.
     */
    private static Comic comic(int id, String name, String category, int issueCount, String createdAt) {
        return new Comic(id, name, name.toLowerCase().replace(' ', '-'), "img.png", category, "about", "4.0",
                issueCount, createdAt + " 10:00:00", createdAt + " 10:00:00");
    }

    private static List<Integer> ids(List<Comic> comics) {
        List<Integer> ids = new ArrayList<>();
        for (Comic comic : comics) {
            ids.add(comic.getId());
        }
        return ids;
    }

    /** The comics the Favourites screen keeps: those getBookmarksLive pairs with a favourite row. */
    private static List<Integer> favouriteIds(FavouriteDao favourites) {
        List<Integer> ids = new ArrayList<>();
        // getBookmarksLive can pair a comic with no favourite row, so only comics whose favourite
        // is set are kept.
        for (ComicWithProgress item : value(favourites.getBookmarksLive())) {
            if (item.getFavourite() != null) {
                ids.add(item.getComic().getId());
            }
        }
        return ids;
    }

    private static int count(ZebraComicDatabase db, String table) {
        // The table name is concatenated into the SQL, so callers pass only the fixed names used
        // in this class.
        try (Cursor cursor = db.query("SELECT COUNT(*) FROM " + table, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /** The first value a query's LiveData delivers; Room runs it on its own thread. */
    @SuppressWarnings("unchecked")
    private static <T> T value(LiveData<T> live) {
        // One-element arrays hold the result because the lambda can only capture effectively final
        // locals. The separate flag lets a delivered null still end the wait.
        Object[] box = new Object[1];
        boolean[] delivered = {false};
        Observer<T> observer = v -> {
            box[0] = v;
            delivered[0] = true;
        };
        live.observeForever(observer);
        waitFor("a query's rows", () -> delivered[0]);
        // The observer is removed after the first value, so later emissions of the query cannot
        // change what is returned.
        live.removeObserver(observer);
        return (T) box[0];
    }
}
