package c.e.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for InternetAvailabilityChecker (obfuscated): i = init, h = getInstance,
 * g = addInternetConnectivityListener, l = removeInternetConnectivityChangeListener.
 * It reports the device's connectivity (the active network's connected state): to the first
 * listener when it is added (posted to the main thread); when a later listener is added, at once to
 * every listener, as the library publishes its last status then; and to every listener on each
 * CONNECTIVITY_CHANGE broadcast.
 */
public class b_2 {
    private static b_2 instance;

    private final Context context;
    private final List<c_2> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private b_2(Context context) {
        this.context = context;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                boolean connected = isConnected();
                for (c_2 listener : new ArrayList<>(listeners)) {
                    listener.r(connected);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static b_2 i(Context context) {
        // A new application (e.g. the next Robolectric test) gets a fresh checker.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new b_2(context.getApplicationContext());
        }
        return instance;
    }

    public static b_2 h() {
        return instance;
    }

    public void g(c_2 listener) {
        listeners.add(listener);
        if (listeners.size() > 1) {
            boolean connected = isConnected();
            for (c_2 each : new ArrayList<>(listeners)) {
                each.r(connected);
            }
            return;
        }
        handler.post(() -> {
            if (listeners.contains(listener)) {
                listener.r(isConnected());
            }
        });
    }

    public void l(c_2 listener) {
        listeners.remove(listener);
    }

    private boolean isConnected() {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
