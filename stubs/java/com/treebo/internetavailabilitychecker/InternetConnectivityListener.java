package com.treebo.internetavailabilitychecker;

/** Stand-in for InternetAvailabilityChecker's InternetConnectivityListener. */
public interface InternetConnectivityListener {
    void onInternetConnectivityChanged(boolean isConnected);
}
