package com.telvonor.ub.zebracomics;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.androidnetworking.AndroidNetworking;
import com.telvonor.ub.zebracomics.services.SentryErrorTree;
import com.telvonor.ub.zebracomics.session.SessionManager;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;

import java.util.Locale;

import io.sentry.android.core.SentryAndroid;
import timber.log.Timber;

/**
 * The Application: starts networking and the connectivity checker, applies the saved language and,
 * when a DSN is given, starts Sentry. The language code lives in the default preferences under
 * "language_setting" (the key of the settings screen), "en" until the user picks another.
 */
public class AppInitializer extends Application {
    /** System property with the Sentry DSN; without it Sentry stays off. */
    public static final String SENTRY_DSN_PROPERTY = "zebracomics.sentry.dsn";
    private static final String LANGUAGE_KEY = "language_setting";
    private static final String DEFAULT_LANGUAGE = "en";

    @Override
    public void onCreate() {
        super.onCreate();
        initialize(this);
        applyLocale(this, getLanguage(this));

        String dsn = System.getProperty(SENTRY_DSN_PROPERTY);
        if (dsn != null && !dsn.isEmpty()) {
            SentryAndroid.init(this, options -> options.setDsn(dsn));
            Timber.plant(new SentryErrorTree(SessionManager.getInstance(this)));
        }
    }

    /**
     * Initialises networking and the connectivity checker; both keep one instance per application,
     * so calling this again is harmless.
     */
    public static void initialize(Context context) {
        AndroidNetworking.initialize(context);
        InternetAvailabilityChecker.init(context);
    }

    public static String getLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(LANGUAGE_KEY, DEFAULT_LANGUAGE);
    }

    /**
     * Saves the language code and applies it to the activity's and the application's resources.
     */
    public static void setLocale(FragmentActivity activity, String language) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(LANGUAGE_KEY, language).apply();
        applyLocale(activity, language);
        applyLocale(activity.getApplicationContext(), language);
    }

    private static void applyLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
