package com.telvonor.ub.zebracomics;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.squareup.picasso.Picasso;
import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.model.User2;
import com.telvonor.ub.zebracomics.services.NotificationService;
import com.telvonor.ub.zebracomics.session.GeneralPrefs;
import com.telvonor.ub.zebracomics.session.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import stubserver.StubServer;
import stubs.StubHost;
import timber.log.Timber;

/**
 * Base of the app's tests: a fresh stand-in server per test, the app's requests pointed at it, and
 * the process-wide singletons of the app and of material's snackbar queue cleared, as a new process
 * would have them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestCase {
    protected StubServer server;
    protected Context context;
    private HttpServer other;
    private final java.util.concurrent.atomic.AtomicInteger answeredByOther = new java.util.concurrent.atomic.AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // A bar left showing by an earlier test would make the next one wait in the snackbar queue,
        // which holds it weakly: a garbage collection while the old bar slides out loses it.
        Class<?> snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager");
        for (Class<?> c : new Class<?>[]{SessionManager.class, GeneralPrefs.class, ZebraComicDatabase.class, snackbars}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        context = RuntimeEnvironment.getApplication();
        server = StubServer.start(0);
        System.setProperty(StubHost.PROPERTY, server.baseUrl());
    }

    @After
    public void stopServer() throws Exception {
        Timber.uprootAll();
        // Picasso keeps one instance for the process: each test's app gets its own, as a new process would.
        java.lang.reflect.Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Picasso picasso = (Picasso) singleton.get(null);
        singleton.set(null, null);
        if (picasso != null) {
            picasso.shutdown();
        }
        server.stop();
        if (other != null) {
            other.stop(0);
        }
        System.clearProperty(StubHost.PROPERTY);
    }

    /**
     * Points the app's requests at another server, which answers every request with this status and
     * body (a proxy's error page, say); it holds its answer while the test holds the stand-in
     * server's lock, as answerAfterBack does.
     */
    protected void answerEverything(int code, String type, String body) throws IOException {
        other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", exchange -> {
            synchronized (server) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(code, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            answeredByOther.incrementAndGet();
        });
        other.start();
        System.setProperty(StubHost.PROPERTY, "http://127.0.0.1:" + other.getAddress().getPort());
    }

    /** How many answers the server of answerEverything has sent. */
    protected int answeredByOther() {
        return answeredByOther.get();
    }

    /** Stores the server's seed user (token seed-token-1) as the signed-in session. */
    protected void signIn() {
        SessionManager.getInstance(context).saveUser(new User2(1, "Test Reader", "test_reader", "reader@example.com",
                "+237670000000", null, null, true, null, "seed-token-1", "1 Main Street", null, "Douala", 0,
                null, null, null));
    }

    /** Signs the seed user in and starts Home, once Home's first answer has been shown and stored. */
    protected HomeActivity home() {
        signIn();
        HomeActivity activity = startHome();
        RecyclerView grid = activity.findViewById(R.id.myList);
        waitFor("the comics grid", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        return activity;
    }

    protected HomeActivity startHome() {
        return startHome(new Intent(context, HomeActivity.class));
    }

    protected HomeActivity startHome(Intent intent) {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: network answers arrive from other threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the database's observers answer a write: Room looks again on its own threads, then posts the rows. */
    protected static void settle() {
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /**
     * Starts a request and presses back while the server holds its answer (it answers under its own
     * lock), then waits until what the answer stores is stored and its delivery to the screen that
     * was left has run.
     */
    protected void answerAfterBack(HomeActivity activity, Runnable start, String what, BooleanSupplier stored) {
        synchronized (server) {
            start.run();
            activity.onBackPressed();
            idle();
        }
        waitFor(what, stored);
        letDeliver();
    }

    /** Runs the main looper a little longer, so that an answer that has arrived is delivered. */
    protected static void letDeliver() {
        long end = System.currentTimeMillis() + 300;
        waitFor("the answer's delivery", () -> System.currentTimeMillis() > end);
    }

    /** Signs the account in on WelcomeActivity, as every reader does, and starts Home. */
    protected HomeActivity signInOnWelcome(String email, String name) {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((EditText) welcome.findViewById(R.id.sign_in_email)).setText(email);
        ((EditText) welcome.findViewById(R.id.sign_in_name)).setText(name);
        welcome.findViewById(R.id.sign_in_button).performClick();
        idle();
        return startHome(shadowOf(welcome).getNextStartedActivity());
    }

    /** The number of the app database's rows that the query finds. */
    protected int count(String sql, Object... args) {
        try (Cursor cursor = ZebraComicDatabase.getDatabase(context).query(sql, args)) {
            return cursor.getCount();
        }
    }

    /** A push message with these extras, delivered to the app's messaging service, which is returned. */
    protected static NotificationService deliver(String... keyValues) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        return Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1).get();
    }

    /** Replaces the content with the fragment, as the app's own navigation does. */
    protected static <T extends Fragment> T open(HomeActivity activity, T fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
        idle();
        return fragment;
    }

    /** A pull-to-refresh gesture's end: the layout shows its spinner and calls its listener. */
    protected static void pull(SwipeRefreshLayout layout) {
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Taps the drawer item. */
    protected static Fragment drawer(HomeActivity activity, int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        idle();
        return current(activity);
    }

    /** The action bar's menu, as built from the current fragment's onCreateOptionsMenu. */
    protected static Menu menu(HomeActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return find(activity.getWindow().getDecorView(), Toolbar.class).getMenu();
    }

    /** Lays the list out so its rows exist, and returns the row at the position. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Binds the row's holder to another position, as the list does when it reuses a row scrolled away. */
    @SuppressWarnings("unchecked")
    protected static void rebind(RecyclerView list, RecyclerView.ViewHolder holder, int position) {
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(holder, position);
    }

    /** Whether the image shows the drawable resource (drawables of one resource share their state). */
    protected boolean shows(ImageView image, int drawable) {
        return image.getDrawable() != null
                && image.getDrawable().getConstantState() == context.getDrawable(drawable).getConstantState();
    }

    /** The first view of the type under the view, or null. */
    protected static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static Fragment current(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The texts of the visible TextViews under the view, one per line. */
    protected static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
