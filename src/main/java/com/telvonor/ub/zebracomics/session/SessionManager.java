/*
 * Keeps the signed-in user's profile in a private SharedPreferences file and treats a stored email
 * as the sign-in marker. saveUser and saveUserProfile write the profile, getUser rebuilds a User2
 * from it, and logout clears the file, empties the local Room tables and signs out of FirebaseUI
 * before returning to the welcome screen. One lazily created instance uses a static context and
 * the database handle.
 */
package com.telvonor.ub.zebracomics.session;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.firebase.ui.auth.AuthUI;
import com.telvonor.ub.zebracomics.WelcomeActivity;
import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.model.User2;

public class SessionManager {
    private ZebraComicDatabase database;
    private static SessionManager instance;
    private static Context context;

    /**
     * The static context is assigned here, so any direct construction replaces the context every
     * instance reads.
     */
    public SessionManager(Context context) {
        this.context = context;
        this.database = ZebraComicDatabase.getDatabase(context);
    }

    /**
     * The context from the first call is the one kept; later callers' contexts are ignored.
     */
    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null)
            instance = new SessionManager(context);
        return instance;
    }

    public User2 getUser() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("zebracomics_sharedpref", Context.MODE_PRIVATE);
        // Missing keys fall back to defaults: id 1, status false, strings null. Country and the
        // last three arguments are fixed as null and balance as 36, since the file stores none of
        // them.
        return new User2(sharedPreferences.getInt("id", 1),
                sharedPreferences.getString("full_name", null),
                sharedPreferences.getString("username", null),
                sharedPreferences.getString("email", null),
                sharedPreferences.getString("phone", null),
                sharedPreferences.getString("device_id", null),
                sharedPreferences.getString("profile_pic", null),
                sharedPreferences.getBoolean("status", false),
                sharedPreferences.getString("email_verified", null),
                sharedPreferences.getString("api_token", null),
                sharedPreferences.getString("address", null),
                null,
                sharedPreferences.getString("city", null),
                36,
        null,
        null,
        null);
    }

    public boolean isLoggedIn() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("zebracomics_sharedpref", Context.MODE_PRIVATE);
        // Only the email key decides; once logout clears the file this returns false.
        return sharedPreferences.getString("email", null) != null;
    }

    public void logout(String message) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("zebracomics_sharedpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear removes every key, including id, so a later getUser returns id 1 until saveUser
        // runs again.
        editor.clear();
        editor.apply();

        //Remove the local data, if logged out
        database.getBannerDao().deleteAll();
        // The tables are emptied before sign-out starts, so local data is gone even if the
        // sign-out task fails.
        database.getKongossaDao().deleteAll();
        database.getZebratarDao().deleteAll();
        database.getOrderDao().deleteAll();
        database.getIssueDao().deleteAll();
        database.getLanguageDao().deleteAll();
        database.getComicDao().deleteAll();

        // Create an Intent to navigate back to the welcome screen
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.putExtra("message", message);
        // Clear the back stack so it can't back to authenticated screen
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Navigate once the FirebaseUI task completes
        AuthUI.getInstance().signOut(context).addOnCompleteListener(task -> {
            // Runs whether sign-out succeeded or failed, because the task's result is not checked.
            context.startActivity(intent);
        });
    }

    /**
     * Writes every profile field except id, so the id stored by an earlier saveUser survives a
     * profile update.
     */
    public void saveUserProfile(User2 user) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("zebracomics_sharedpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("full_name", user.getFullName());
        editor.putString("username", user.getUsername());
        editor.putString("email", user.getEmail());
        editor.putString("phone", user.getPhone());
        editor.putString("device_id", user.getDeviceId());
        editor.putString("profile_pic", user.getProfilePic());
        // getStatus is unboxed here, so a null status throws before anything is applied.
        editor.putBoolean("status", user.getStatus());
        editor.putString("email_verified", user.getEmailVerified());
        editor.putString("api_token", user.getApiToken());
        editor.putString("address", user.getAddress());
        editor.putString("city", user.getCity());

        // apply updates the in-memory values at once, so an immediate getUser already sees them.
        editor.apply();
    }

    public void saveUser(User2 user) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("zebracomics_sharedpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Unlike saveUserProfile, this stores id, so getUser stops returning its default of 1.
        editor.putInt("id", user.getId());
        editor.putString("full_name", user.getFullName());
        editor.putString("username", user.getUsername());
        editor.putString("email", user.getEmail());
        editor.putString("phone", user.getPhone());
        editor.putString("device_id", user.getDeviceId());
        editor.putString("profile_pic", user.getProfilePic());
        editor.putBoolean("status", user.getStatus());
        editor.putString("email_verified", user.getEmailVerified());
        editor.putString("api_token", user.getApiToken());
        editor.putString("address", user.getAddress());
        editor.putString("city", user.getCity());

        editor.apply();
    }
}
