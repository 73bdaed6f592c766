package com.treebo.internetavailabilitychecker;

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
 * Stand-in for InternetAvailabilityChecker. It reports the device's connectivity (the active
 * network's connected state): to the first listener when it is added (posted to the main thread);
 * when a later listener is added, at once to every listener, as the library publishes its last
 * status then; and to every listener on each CONNECTIVITY_CHANGE broadcast.
 */
public class InternetAvailabilityChecker {
    private static InternetAvailabilityChecker instance;

    private final Context context;
    private final List<InternetConnectivityListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private InternetAvailabilityChecker(Context context) {
        this.context = context;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                boolean connected = isConnected();
                for (InternetConnectivityListener listener : new ArrayList<>(listeners)) {
                    listener.onInternetConnectivityChanged(connected);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static InternetAvailabilityChecker init(Context context) {
        // A new application (e.g. the next Robolectric test) gets a fresh checker.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new InternetAvailabilityChecker(context.getApplicationContext());
        }
        return instance;
    }

    public static InternetAvailabilityChecker getInstance() {
        return instance;
    }

    public void addInternetConnectivityListener(InternetConnectivityListener listener) {
        listeners.add(listener);
        if (listeners.size() > 1) {
            boolean connected = isConnected();
            for (InternetConnectivityListener each : new ArrayList<>(listeners)) {
                each.onInternetConnectivityChanged(connected);
            }
            return;
        }
        handler.post(() -> {
            if (listeners.contains(listener)) {
                listener.onInternetConnectivityChanged(isConnected());
            }
        });
    }

    public void removeInternetConnectivityChangeListener(InternetConnectivityListener listener) {
        listeners.remove(listener);
    }

    private boolean isConnected() {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
