package c.e.a;

/** Stand-in for InternetAvailabilityChecker's InternetConnectivityListener (obfuscated): r = onInternetConnectivityChanged. */
public interface c_2 {
    void r(boolean isConnected);
}
