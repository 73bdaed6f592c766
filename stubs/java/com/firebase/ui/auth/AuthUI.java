package com.firebase.ui.auth;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for FirebaseUI Auth's AuthUI. In place of the sign-in screens, signIn(e-mail, display
 * name) signs the given account in at once (no password, no server) as FirebaseAuth's current
 * user, with a uid derived from the e-mail.
 */
public class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    /** Fails (with IllegalArgumentException) only for a missing or blank e-mail. */
    public Task<FirebaseUser> signIn(String email, String displayName) {
        if (email == null || email.trim().isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("An e-mail address is required"));
        }
        String address = email.trim();
        String uid = UUID.nameUUIDFromBytes(address.toLowerCase(Locale.ROOT)
                .getBytes(StandardCharsets.UTF_8)).toString();
        FirebaseUser user = new FirebaseUser(uid, address, displayName);
        FirebaseAuth.getInstance().signIn(user);
        return Tasks.forResult(user);
    }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }
}
