/*
 * Robolectric tests that drive NotificationService with data messages and check the local tables,
 * the tap intent of the newest notification, the device tokens and Sentry events the test server
 * receives, and signing in and logging out through WelcomeActivity and HomeActivity's drawer.
 * deliver takes alternating key and value strings, and waitFor polls because the service finishes
 * its work off the test thread. The @After method undoes Sentry setup and the Firebase sign-in, so
 * no test inherits another's reporter or user. notifications and lastNotificationIntent read the
 * shadow NotificationManager to find what a tap would start.
 */
package com.telvonor.ub.zebracomics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.telvonor.ub.zebracomics.services.NotificationService;
import com.telvonor.ub.zebracomics.session.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.stream.Collectors;

import io.sentry.core.Sentry;
import timber.log.Timber;

/** Push messages, device token, error reporting, sign-in and logout. */
public class ServicesSessionTest extends AppTestCase {

    @After
    public void closeSentryAndSignOut() {
        // Undoes the Sentry test's setup: the client started by AppInitializer.onCreate and the
        // DSN property it read, so later tests do not report to the test server.
        Sentry.close();
        System.clearProperty(AppInitializer.SENTRY_DSN_PROPERTY);
        // Leaves the next test signed out, which the signed-out tests here and in StartTest depend
        // on.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void pushUpdatesFetchFromServerAndOpenHome() {
        signIn();
        // The comic row only appears after the service fetches it from the test server, so its
        // arrival is awaited instead of checked at once.
        deliver("title", "New comic", "message", "Zebra Rising is here", "category", "update-comic",
                "cat_value", "zebra-rising", "image", server.baseUrl() + "/files/zebra-rising.png");
        waitFor("the comic", () -> count("SELECT * FROM comics WHERE slug = ?", "zebra-rising") == 1);
        // Waits for any notification to be posted, then takes the most recent one.
        Intent tap = lastNotificationIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Zebra Rising is here", tap.getStringExtra("message"));
        // Extras carry the push fields: notification_type from "category" and notification_value
        // from "cat_value".
        assertEquals("update-comic", tap.getStringExtra("notification_type"));
        assertEquals("zebra-rising", tap.getStringExtra("notification_value"));

        deliver("title", "New issue", "category", "insert-update-issue", "cat_value", "zebra-rising-2-en");
        deliver("title", "Kongossa", "category", "update-kongossa", "cat_value", "market-day");
        // Both rows are awaited in one condition because the two deliveries may finish in either
        // order.
        waitFor("the issue and the kongossa", () -> count("SELECT * FROM issues WHERE slug = ? AND is_free = 0",
                "zebra-rising-2-en") == 1 && count("SELECT * FROM kongossa WHERE slug = ?", "market-day") == 1);
    }

    @Test
    public void pushDeletesRemoveLocalRows() {
        home();
        // A delete for a comic that is not stored does nothing; what escapes the service's thread
        // would end the app.
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The previous handler is restored in finally so that later tests keep the usual crash
        // behaviour even if waiting fails.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // An exception on the service's worker thread reaches the default handler; collecting it
        // instead of crashing lets the empty list below prove that the unknown slug was handled.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            NotificationService service = deliver("title", "t", "category", "delete-comic", "cat_value", "no-such-comic");
            // isStoppedBySelf marks the end of this message's handling, and settle lets remaining
            // work run before the handler is restored.
            waitFor("the message's end", () -> shadowOf(service).isStoppedBySelf());
            settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(List.of(), crashes);
        // After home() the table holds 7 comics, so 7 here means the unknown slug removed nothing.
        assertEquals(7, count("SELECT * FROM comics"));
        // Each delete category takes its key in cat_value: a slug for comics and kongossa, a SKU
        // for issues, a numeric id for banners and zebratars.
        deliver("title", "t", "category", "delete-comic", "cat_value", "zebra-rising");
        deliver("title", "t", "category", "delete-issue", "cat_value", "SK001FR");
        deliver("title", "t", "category", "delete-kongossa", "cat_value", "market-day");
        deliver("title", "t", "category", "delete-banner", "cat_value", "1");
        deliver("title", "t", "category", "delete-zebratar", "cat_value", "1");
        // Expected counts after the five deletes: comics 7 to 6, issues 5, orders emptied,
        // kongossa 1, banners 2, zebratars 1.
        waitFor("the deletes", () -> count("SELECT * FROM comics") == 6 && count("SELECT * FROM issues") == 5
                && count("SELECT * FROM orders") == 0 && count("SELECT * FROM kongossa") == 1
                && count("SELECT * FROM banners") == 2 && count("SELECT * FROM zebratars") == 1);
        // No issue tied to comic 1 or carrying SKU SK001FR is left.
        assertEquals(0, count("SELECT * FROM issues WHERE comic_id = 1 OR sku = 'SK001FR'"));
        assertEquals(0, count("SELECT * FROM kongossa WHERE slug = 'market-day'"));
    }

    @Test
    public void signedOutNotificationOpensWelcome() {
        // Nobody is signed in, so the tap opens WelcomeActivity with the message but no
        // notification_type.
        deliver("title", "Hello", "message", "Come back");
        Intent tap = lastNotificationIntent();
        assertEquals(WelcomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Come back", tap.getStringExtra("message"));
        assertNull(tap.getStringExtra("notification_type"));
    }

    @Test
    public void newTokenIsSentToServer() {
        signIn();
        // ACTION_NEW_TOKEN with a "token" extra is how the service learns a new device token; the
        // test then expects it in the server's token list.
        Intent intent = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "device-42");
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
        waitFor("the device token", () -> server.deviceTokens().contains("device-42"));
    }

    @Test
    public void errorsReachSentryOnceWithTheCurrentUser() {
        System.setProperty(AppInitializer.SENTRY_DSN_PROPERTY,
                server.baseUrl().replace("http://", "http://public@") + "/1");
        ((AppInitializer) context).onCreate();
        signIn();
        Intent intent = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "device-7");
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
        waitFor("the device token", () -> server.deviceTokens().contains("device-7"));
        // The resulting event must arrive exactly once and carry the signed-in user's email and
        // name.
        Timber.e(new IllegalStateException("reader crash"));
        waitFor("the Sentry event", () -> server.sentryEvents().stream().anyMatch(e -> e.contains("reader crash")));
        // Closing the client before counting gives any duplicate event time to be sent, so a count
        // of 1 is meaningful.
        Sentry.close();
        List<String> events = server.sentryEvents().stream().filter(e -> e.contains("reader crash")).collect(Collectors.toList());
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).contains("reader@example.com") && events.get(0).contains("test_reader"));
    }

    @Test
    public void signInThenLogoutFromDrawer() {
        // Signed out, Home starts WelcomeActivity, whose intent builds the sign-in screen.
        HomeActivity start = startHome();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        ((EditText) welcome.findViewById(R.id.sign_in_email)).setText("new.reader@example.com");
        ((EditText) welcome.findViewById(R.id.sign_in_name)).setText("New Reader");
        welcome.findViewById(R.id.sign_in_button).performClick();
        idle();
        SessionManager session = SessionManager.getInstance(context);
        assertTrue(session.isLoggedIn());
        // After sign-in the session stores the Firebase UID as the user's API token.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), session.getUser().getApiToken());

        HomeActivity home = startHome(shadowOf(welcome).getNextStartedActivity());
        RecyclerView grid = home.findViewById(R.id.myList);
        waitFor("the comics grid", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // Logout must clear the session, the Firebase user and the comics, issues and orders
        // tables, then show the logged_out message on Welcome.
        drawer(home, R.id.nav_logout);
        assertFalse(session.isLoggedIn());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(0, count("SELECT * FROM comics") + count("SELECT * FROM issues") + count("SELECT * FROM orders"));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        assertEquals(context.getString(R.string.logged_out),
                ((TextView) again.findViewById(R.id.welcome_message)).getText().toString());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Intent lastNotificationIntent() {
        waitFor("a notification", () -> !notifications().isEmpty());
        List<Notification> all = notifications();
        // contentIntent is a PendingIntent; its shadow returns the Intent a tap would start.
        return shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
    }
}
