/*
 * Drives each drawer screen from Home against the fake server. The tests check list contents, what
 * reaches the server (requests, posted messages, uploads, profile updates), what ends up in
 * SessionManager and preferences, and which intents start. Several tests tap an action and then
 * leave the screen with answerAfterBack, checking that the late answer is still stored and nothing
 * is shown. count() returns -1 while a list has no adapter. setOnline swaps the shadow network and
 * broadcasts the change. requests counts recorded server requests matching a regex, and id
 * resolves a resource id from its name. The default locale is restored after each test, because
 * the settings test switches it to French.
 */
package com.telvonor.ub.zebracomics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.telvonor.ub.zebracomics.fragments.ChangePasswordFragment;
import com.telvonor.ub.zebracomics.fragments.EditProfileFragment;
import com.telvonor.ub.zebracomics.fragments.KongossaFragment2;
import com.telvonor.ub.zebracomics.fragments.SettingsFragment;
import com.telvonor.ub.zebracomics.model.User2;
import com.telvonor.ub.zebracomics.session.GeneralPrefs;
import com.telvonor.ub.zebracomics.session.SessionManager;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Locale;

import javax.imageio.ImageIO;

/** The drawer's other screens: Kongossa, news feed, contact, profile, settings, FAQ and the about screens. */
public class DrawerScreensTest extends AppTestCase {
    private final Locale startLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(startLocale);
    }

    /**
     * A list with no adapter returns -1, so a wait for 0 rows cannot pass before the adapter
     * exists.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * This scans the adapter's rows for a title with exactly this text. It fails the test with an
     * AssertionError when no row matches, instead of returning null.
     */
    private static TextView kongossaTitle(RecyclerView list, String name) {
        for (int i = 0; i < count(list); i++) {
            TextView title = row(list, i).findViewById(R.id.kongossa_name);
            if (title.getText().toString().equals(name)) {
                return title;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static void tapKongossa(RecyclerView list, String name) {
        kongossaTitle(list, name).performClick();
        idle();
    }

    /**
     * This is a depth-first search of the view tree that returns the first SearchView found, or
     * null. The search action view is looked up from the window's decor view once the search bar
     * is tapped.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void setOnline(boolean online) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // A null active network reads as offline. Online gets a connected Wi-Fi network.
        shadowOf(manager).setActiveNetworkInfo(!online ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast lets the app's receivers react to the change, and idle()
        // delivers it.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    private long requests(String pattern) {
        // matches() must cover the whole request string, so each pattern escapes dots and ends in
        // ".*" where a query string may follow.
        return server.requests().stream().filter(r -> r.matches(pattern)).count();
    }

    private int id(String type, String name) {
        // getIdentifier returns 0 for an unknown name, which makes the later findViewById or
        // getString fail.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    @Test
    public void kongossaListRefreshesFromServerAndSearches() throws Exception {
        HomeActivity activity = home();
        drawer(activity, R.id.nav_kongossa);
        RecyclerView list = activity.findViewById(R.id.kongossa_list);
        waitFor("the cached kongossa", () -> count(list) == 2);

        // deepCopy keeps the server's stored first row unchanged while the copy gets id 3. The
        // refresh can then grow the list from 2 to 3.
        JsonObject added = server.table("kongossas").get(0).getAsJsonObject().deepCopy();
        added.addProperty("id", 3);
        added.addProperty("name", "Rain Season");
        server.upsert("kongossas", added);
        pull(activity.findViewById(R.id.pullToRefresh));
        waitFor("the refreshed kongossa", () -> count(list) == 3);
        assertEquals("Kongossa loaded successfully", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.searchBar).performClick();
        idle();
        SearchView search = searchView(activity.getWindow().getDecorView());
        // Only "Taxi Talk" matches "taxi", so one row is left.
        search.setQuery("taxi", true);
        waitFor("the search result", () -> count(list) == 1);
        search.setQuery("nothing like it", true);
        TextView none = activity.findViewById(R.id.no_kongossa_found);
        // A search with no match shows the empty text and hides the list.
        waitFor("the empty search", () -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        // Home's refresh writes the kongossa again: the search left behind has no screen to show it on.
        activity.getSupportActionBar().collapseActionView();
        activity.getSupportFragmentManager().popBackStackImmediate();
        SwipeRefreshLayout home = activity.findViewById(R.id.pullToRefresh);
        // The pull is on Home's own refresh layout, found again after the pop.
        pull(home);
        waitFor("Home's refresh", () -> !home.isRefreshing());
        // This lets the remaining work of Home's refresh run before the test ends.
        settle();
    }

    @Test
    public void kongossaTapDownloadsItsPdfOnceAndShowsIt() {
        HomeActivity activity = home();
        drawer(activity, R.id.nav_kongossa);
        RecyclerView list = activity.findViewById(R.id.kongossa_list);
        waitFor("the cached kongossa", () -> count(list) == 2);

        tapKongossa(list, "Market Day");
        assertTrue(current(activity) instanceof KongossaFragment2);
        assertEquals("Market Day", activity.getTitle().toString());
        waitFor("the downloaded PDF", () -> activity.findViewById(R.id.pdfView).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.pdf_loader).getVisibility() == View.GONE);
        // The file is stored under the item's id, so "Market Day" is kongossa 1.
        assertTrue(new File(context.getFilesDir(), "kongossa/1.pdf").exists());

        activity.getSupportFragmentManager().popBackStackImmediate();
        idle();
        tapKongossa(list, "Market Day");
        waitFor("the stored PDF", () -> activity.findViewById(R.id.pdfView).getVisibility() == View.VISIBLE);
        // The second tap reads the stored file, so the server sees the PDF request only once.
        assertEquals(1, requests("GET /files/kongossa-1\\.pdf"));

        // The downloaded item's row shows the eye; reused for the item not downloaded, the download icon.
        activity.getSupportFragmentManager().popBackStackImmediate();
        idle();
        RecyclerView shown = activity.findViewById(R.id.kongossa_list);
        waitFor("the kongossa", () -> count(shown) == 2);
        View downloaded = shown.findContainingItemView(kongossaTitle(shown, "Market Day"));
        ImageView icon = downloaded.findViewById(R.id.kongossa_download);
        assertTrue(shows(icon, R.drawable.ic_eye));
        // In a two-row list, 1 - position swaps 0 and 1. This binds the downloaded row's holder to
        // the other item, and its icon must change back to the download icon rather than keep the
        // stale eye.
        rebind(shown, shown.getChildViewHolder(downloaded), 1 - shown.getChildAdapterPosition(downloaded));
        assertTrue(shows(icon, R.drawable.ic_download));
    }

    @Test
    public void kongossaOfflineShowsTextAndRetries() {
        HomeActivity activity = home();
        drawer(activity, R.id.nav_kongossa);
        RecyclerView list = activity.findViewById(R.id.kongossa_list);
        waitFor("the cached kongossa", () -> count(list) == 2);
        setOnline(false);
        tapKongossa(list, "Taxi Talk");
        TextView error = activity.findViewById(R.id.pdf_error_text);
        // Offline, the reader shows the offline text with the item's name instead of downloading.
        assertEquals(context.getString(R.string.offline_pdf_text, "Taxi Talk"), error.getText().toString());

        setOnline(true);
        // After going back online, the retry button fetches the PDF. Taxi Talk is stored as
        // kongossa/2.pdf.
        activity.findViewById(R.id.refresh_pdf).performClick();
        waitFor("the PDF after retry", () -> activity.findViewById(R.id.pdfView).getVisibility() == View.VISIBLE);
        assertTrue(new File(context.getFilesDir(), "kongossa/2.pdf").exists());
    }

    @Test
    public void kongossaReaderShowsFailedDownloadAndSurvivesBeingLeft() {
        signIn();
        JsonObject broken = server.table("kongossas").get(0).getAsJsonObject().deepCopy();
        broken.addProperty("id", 3);
        broken.addProperty("name", "Lost Issue");
        // The link points to a file the fake server does not serve, so the download answers HTTP
        // 404.
        broken.addProperty("pdf_link", server.files() + "kongossa-3.doc");
        server.upsert("kongossas", broken);
        HomeActivity activity = startHome();
        drawer(activity, R.id.nav_kongossa);
        RecyclerView list = activity.findViewById(R.id.kongossa_list);
        waitFor("the cached kongossa", () -> count(list) == 3);

        tapKongossa(list, "Lost Issue");
        TextView error = activity.findViewById(R.id.pdf_error_text);
        waitFor("the failed download", () -> error.isShown());
        // The error text names the item and the HTTP status.
        assertEquals(context.getString(R.string.loading_issue_error, "Lost Issue", "HTTP 404"), error.getText().toString());

        activity.getSupportFragmentManager().popBackStackImmediate();
        idle();
        // The reader is left while its download runs; the download's answer comes afterwards.
        File pdf = new File(context.getFilesDir(), "kongossa/1.pdf");
        answerAfterBack(activity, () -> kongossaTitle(list, "Market Day").performClick(), "the download's end", pdf::exists);
        // After the late answer, the reader is not opened again.
        assertFalse(current(activity) instanceof KongossaFragment2);
    }

    @Test
    public void newsFeedShowsTweetsAndRefreshes() throws Exception {
        HomeActivity activity = home();
        drawer(activity, R.id.nav_news_feed);
        RecyclerView tweets = activity.findViewById(R.id.user_timeline_recycler_view);
        waitFor("the tweets", () -> count(tweets) == 3);
        // Each tweet row is a single TextView holding the handle and the text.
        assertEquals("@example_publisher: Zebra Rising #2 is out now!", ((TextView) row(tweets, 0)).getText().toString());

        JsonObject tweet = server.table("tweets").get(0).getAsJsonObject().deepCopy();
        // The copied tweet gets a new id so the refresh can show four tweets instead of three.
        tweet.addProperty("id", 1270000000000000004L);
        server.upsert("tweets", tweet);
        pull(activity.findViewById(R.id.user_swipe_refresh_layout));
        waitFor("the refreshed tweets", () -> count(tweets) == 4);
        assertEquals(context.getString(R.string.refreshed_tweets), ShadowToast.getTextOfLatestToast());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.user_swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void contactFormChecksFieldsPostsAndLinks() throws Exception {
        HomeActivity activity = home();
        drawer(activity, R.id.nav_contact_us);
        EditText name = activity.findViewById(R.id.input_fullname);
        EditText email = activity.findViewById(R.id.input_email);
        EditText message = activity.findViewById(R.id.input_message);
        View send = activity.findViewById(R.id.btn_send_message);
        // Each row holds the name, email and message to type, then the names of the layout and
        // error string expected after Send. Fields are checked in order, so each row fixes the
        // previous error. An empty name gives err_msg_full_name and "Al" is too short; "ada@" is
        // not a valid email. A mixed-case, multi-part email passes, and "Too short" fails the
        // message length.
        String[][] steps = {
                {"", "", "", "input_layout_fullname", "err_msg_full_name"},
                {"Al", "", "", "input_layout_fullname", "err_msg_fullname_length"},
                {"Ada Lovelace", "", "", "input_layout_email", "err_msg_email"},
                {"Ada Lovelace", "ada@", "", "input_layout_email", "err_msg_email_valid"},
                {"Ada Lovelace", "ada@mail.example", "", "input_layout_message", "err_msg_massage"},
                {"Ada Lovelace", "Ada.L@Mail.Example-2.co.uk", "Too short", "input_layout_message", "err_msg_message_length"},
        };
        for (String[] step : steps) {
            name.setText(step[0]);
            email.setText(step[1]);
            message.setText(step[2]);
            send.performClick();
            TextInputLayout layout = activity.findViewById(id("id", step[3]));
            // The string name is the assertion's message, so a failing step says which check it
            // was.
            assertEquals(step[4], context.getString(id("string", step[4])), String.valueOf(layout.getError()));
        }
        // No step in the table posted anything.
        assertTrue(server.contactMessages().isEmpty());

        // The name and email from the last row are still valid, so only the message needs fixing.
        message.setText("The reader stops on page three of every issue.");
        send.performClick();
        waitFor("the posted message", () -> !server.contactMessages().isEmpty());
        JsonObject posted = server.contactMessages().get(0);
        assertEquals("Ada Lovelace", posted.get("full_name").getAsString());
        assertEquals("General question", posted.get("subject").getAsString());
        View root = activity.getWindow().getDecorView();
        waitFor("the answer", () -> screenText(root).contains(context.getString(R.string.thanks_we_be_in_touch)));
        // A successful send clears the form.
        assertEquals("", name.getText().toString());

        activity.findViewById(R.id.facebook_btn).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.twitter_btn).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://twitter.com/"));
        activity.findViewById(R.id.instagram_btn).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://instagram.com/"));
        activity.findViewById(R.id.youtube_btn).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // A reply that is not a success keeps what was typed, and says the message was not sent.
        answerEverything(200, "application/json", "{\"status\":\"failed\",\"message\":\"Mailbox full\"}");
        // Advancing the paused clock five seconds lets the earlier message expire. Then it cannot
        // be mistaken for part of the failure check below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        name.setText("Ada Lovelace");
        email.setText("ada@example.com");
        message.setText("The reader stops on page three of every issue.");
        send.performClick();
        waitFor("the failure", () -> screenText(root).contains(context.getString(R.string.oops_error)));
        // One more second lets the failure's handling finish before the fields are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Ada Lovelace", name.getText().toString());
        assertFalse(screenText(root).contains(context.getString(R.string.thanks_we_be_in_touch)));
    }

    @Test
    public void profileShowsUserUploadsPhotoAndOpensChangePassword() throws Exception {
        HomeActivity activity = home();
        Fragment profile = drawer(activity, R.id.nav_profile);
        String shown = screenText(profile.requireView());
        for (String value : new String[]{"Test Reader", "reader@example.com", "+237670000000", "1 Main Street"}) {
            assertTrue(value, shown.contains(value));
        }

        int size = pickPhoto(activity);
        waitFor("the upload", () -> !server.uploads().isEmpty());
        // The uploaded bytes must have the same count as the PNG that pickPhoto produced.
        assertEquals(size, server.uploads().values().iterator().next().length);
        waitFor("the stored photo", () -> SessionManager.getInstance(context).getUser().getProfilePic() != null);
        ImageView header = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0)
                .findViewById(R.id.user_profile_image);
        ImageView page = activity.findViewById(R.id.user_profile_photo);
        // Picasso hands finished images over in batches after a delay of the (paused) clock.
        waitFor("the photo in the header and on the page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return header.getDrawable() != null && page.getDrawable() != null;
        });
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.personal_settings).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the change-password item, as a tap on
        // that menu entry would.
        shadowOf(popup).getOnMenuItemClickListener()
                .onMenuItemClick(popup.getMenu().findItem(R.id.action_change_password));
        idle();
        assertTrue(current(activity) instanceof ChangePasswordFragment);
        activity.findViewById(R.id.change_pass).performClick();
        assertEquals(context.getString(R.string.soon_coming), ShadowToast.getTextOfLatestToast());
        // Resetting the toasts makes the next assertion read a new toast from Delete account, not
        // the one left by Change password.
        ShadowToast.reset();
        activity.findViewById(R.id.delete_account).performClick();
        assertEquals(context.getString(R.string.soon_coming), ShadowToast.getTextOfLatestToast());
    }

    /** Taps Change photo and picks a new image in the picker; returns the image's size. */
    private int pickPhoto(HomeActivity activity) throws Exception {
        activity.findViewById(R.id.change_profile_image).performClick();
        // This reads the picker intent the app started for a result, so the answer can be sent
        // back to that same request.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 40 PNG is built in memory and served by the shadow content resolver at the
        // picked URI.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(context.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // The picked URI comes back as the data of a RESULT_OK answer, as a gallery would return
        // it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        return png.size();
    }

    /** A reader signed in on Welcome changes the photo: it is stored on that reader's account, who stays signed in. */
    @Test
    public void newReaderChangesPhotoAndStaysThatReader() throws Exception {
        HomeActivity activity = signInOnWelcome("ngozi.eteki@limbe.example", "Ngozi Eteki");
        String token = SessionManager.getInstance(context).getUser().getApiToken();
        // The seeded reader's photo is kept so the test can show it is untouched by the new
        // reader's upload.
        String seedPhoto = server.table("users").get(0).getAsJsonObject().get("profile_pic").getAsString();
        drawer(activity, R.id.nav_profile);
        pickPhoto(activity);
        waitFor("the stored photo", () -> SessionManager.getInstance(context).getUser().getProfilePic() != null);
        User2 reader = SessionManager.getInstance(context).getUser();
        // The stored user must still be account 2 with the same email and token after the upload.
        assertEquals("2 ngozi.eteki@limbe.example " + token, reader.getId() + " " + reader.getEmail() + " " + reader.getApiToken());
        // The second users row is the new reader's account, which now holds the uploaded photo's
        // address.
        JsonObject account = server.table("users").get(1).getAsJsonObject();
        assertEquals(reader.getProfilePic(), account.get("profile_pic").getAsString());
        assertEquals("Ngozi Eteki", account.get("full_name").getAsString());
        assertEquals(seedPhoto, server.table("users").get(0).getAsJsonObject().get("profile_pic").getAsString());
    }

    /** Back on the forms and the news feed while their answer is out: what it stores is stored, and nothing is shown. */
    @Test
    public void formsAndFeedAnsweredAfterBack() throws Exception {
        HomeActivity activity = home();
        // Each answerAfterBack call taps or pulls, leaves the screen, and waits for the given
        // condition to show the answer was still handled.
        drawer(activity, R.id.nav_contact_us);
        ((EditText) activity.findViewById(R.id.input_fullname)).setText("Ada Lovelace");
        ((EditText) activity.findViewById(R.id.input_email)).setText("ada@example.com");
        ((EditText) activity.findViewById(R.id.input_message)).setText("The reader stops on page three of every issue.");
        answerAfterBack(activity, () -> activity.findViewById(R.id.btn_send_message).performClick(),
                "the posted message", () -> !server.contactMessages().isEmpty());

        drawer(activity, R.id.nav_news_feed);
        RecyclerView tweets = activity.findViewById(R.id.user_timeline_recycler_view);
        waitFor("the tweets", () -> count(tweets) == 3);
        answerAfterBack(activity, () -> pull(activity.findViewById(R.id.user_swipe_refresh_layout)),
                "the refreshed timeline", () -> requests("GET /1\\.1/statuses/user_timeline\\.json.*") == 2);

        drawer(activity, R.id.nav_profile);
        activity.findViewById(R.id.edit_user_profile).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.input_city)).setText("Limbe");
        answerAfterBack(activity, () -> activity.findViewById(R.id.btn_save_profile).performClick(),
                "the saved profile", () -> "Limbe".equals(SessionManager.getInstance(context).getUser().getCity()));

        answerAfterBack(activity, () -> {
            try {
                pickPhoto(activity);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, "the stored photo", () -> SessionManager.getInstance(context).getUser().getProfilePic().contains("/uploads/"));
    }

    @Test
    public void editProfileChecksSendsWithDeviceTokenAndStoresUser() {
        HomeActivity activity = home();
        drawer(activity, R.id.nav_profile);
        activity.findViewById(R.id.edit_user_profile).performClick();
        idle();
        assertTrue(current(activity) instanceof EditProfileFragment);
        EditText city = activity.findViewById(R.id.input_city);
        EditText address = activity.findViewById(R.id.input_address);
        View save = activity.findViewById(R.id.btn_save_profile);

        city.setText("");
        save.performClick();
        TextInputLayout cityLayout = activity.findViewById(R.id.input_layout_city);
        // An empty city stops the save with the city error.
        assertEquals(context.getString(R.string.err_msg_city), String.valueOf(cityLayout.getError()));
        city.setText("Yaounde");
        // An address of a single space counts as empty and gives the address error.
        address.setText(" ");
        save.performClick();
        TextInputLayout addressLayout = activity.findViewById(R.id.input_layout_address);
        assertEquals(context.getString(R.string.err_msg_address), String.valueOf(addressLayout.getError()));
        // Neither rejected save reached the server.
        assertNull(server.lastProfileUpdate());

        address.setText("2 Rue de la Paix");
        save.performClick();
        waitFor("the profile update", () -> server.lastProfileUpdate() != null);
        JsonObject sent = server.lastProfileUpdate();
        // The update carries the Firebase instance token as device_id. The phone is sent from the
        // stored user even though it was not edited here.
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), sent.get("device_id").getAsString());
        assertEquals("+237670000000", sent.get("phone").getAsString());
        View root = activity.getWindow().getDecorView();
        waitFor("the server's message", () -> screenText(root).contains("Profile updated successfully"));
        User2 stored = SessionManager.getInstance(context).getUser();
        assertEquals("Yaounde", stored.getCity());
        assertEquals("2 Rue de la Paix", stored.getAddress());
    }

    @Test
    public void settingsChangeLocaleCurrencyAndNewsletter() {
        HomeActivity activity = home();
        SettingsFragment settings = (SettingsFragment) drawer(activity, R.id.nav_settings);

        // A choice in a list dialog is applied the way ListPreferenceDialogFragmentCompat applies it.
        ListPreference currency = settings.findPreference("currency_setting");
        // The value is set only when the change listener accepts it.
        if (currency.callChangeListener("EUR")) {
            currency.setValue("EUR");
        }
        // The currency choice is copied into GeneralPrefs under "default_currency".
        assertEquals("EUR", GeneralPrefs.getInstance(context).getString("default_currency"));

        SwitchPreferenceCompat newsletter = settings.findPreference("zebra_subscription");
        newsletter.performClick();
        // The switch writes its state to the default shared preferences under its key.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("zebra_subscription", false));

        ListPreference language = settings.findPreference("language_setting");
        if (language.callChangeListener("fr")) {
            language.setValue("fr");
        }
        idle();
        // Changing the language recreates Home, so the old activity is destroyed. The new locale
        // shows in the app setting, the resources' configuration and the JVM default.
        assertTrue("recreated", activity.isDestroyed());
        assertEquals("fr", AppInitializer.getLanguage(context));
        assertEquals("fr", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("fr", Locale.getDefault().getLanguage());
    }

    @Test
    public void faqOpensOneAnswerAndClosesTheOthers() {
        HomeActivity activity = home();
        drawer(activity, R.id.nav_faq);
        activity.findViewById(R.id.expand_button_2).performClick();
        activity.findViewById(R.id.expand_button_4).performClick();
        for (int i = 1; i <= 5; i++) {
            ExpandableLayout answer = activity.findViewById(id("id", "expandable_layout_" + i));
            // Opening answer 4 closes answer 2, so after both taps only answer 4 is expanded.
            assertEquals("answer " + i, i == 4, answer.isExpanded());
        }
    }

    @Test
    public void aboutScreensStartTheirIntents() {
        HomeActivity activity = home();
        drawer(activity, R.id.nav_about_developer);
        activity.findViewById(R.id.mail_nkeksi).performClick();
        // The mail action starts a chooser, and the SENDTO intent travels as its EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("contact@developer.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        drawer(activity, R.id.nav_about_publisher);
        activity.findViewById(R.id.zebra_website_btn).performClick();
        assertEquals("https://www.publisher.example", shadowOf(activity).getNextStartedActivity().getDataString());

        drawer(activity, R.id.nav_rate_us);
        activity.findViewById(R.id.rate_app_btn).performClick();
        assertEquals("market://details?id=" + context.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        // From here on, startActivity fails for intents with no matching activity. The second tap
        // on Rate us then shows the error toast instead.
        shadowOf((Application) context).checkActivities(true);
        activity.findViewById(R.id.rate_app_btn).performClick();
        assertEquals(" Sorry, Not able to open app!", ShadowToast.getTextOfLatestToast());

        drawer(activity, R.id.nav_privacy_policy);
        TextView policy = activity.findViewById(R.id.privacy_text);
        assertTrue(policy.getMovementMethod() instanceof LinkMovementMethod);
        // The policy text must carry a real URLSpan that the link movement method can open.
        URLSpan[] links = ((Spanned) policy.getText()).getSpans(0, policy.getText().length(), URLSpan.class);
        assertEquals("https://www.publisher.example/privacy", links[0].getURL());
    }
}
