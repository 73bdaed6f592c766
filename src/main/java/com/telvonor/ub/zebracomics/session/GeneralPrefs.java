/*
 * Wraps one private SharedPreferences file for app-wide string settings, reached through a lazily
 * created singleton. Reads return null for absent keys, and writes use apply, so they are visible
 * at once and saved to disk in the background.
 */
package com.telvonor.ub.zebracomics.session;

import android.content.Context;
import android.content.SharedPreferences;

public class GeneralPrefs {
    private static GeneralPrefs instance;
    private static Context context;

    public GeneralPrefs(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept; later arguments are ignored while the instance
     * exists.
     */
    public static synchronized GeneralPrefs getInstance(Context context) {
        if (instance == null)
            instance = new GeneralPrefs(context);
        return instance;
    }

    public String getString(String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("zebracomics_general_sharedpref", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, null);
    }

    public void putString(String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("zebracomics_general_sharedpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
