package com.telvonor.ub.zebracomics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseUser;
import com.telvonor.ub.zebracomics.model.User2;
import com.telvonor.ub.zebracomics.session.SessionManager;

/**
 * Entry for a signed-out user: shows the "message" extra (e.g. why the user was signed out),
 * signs in through AuthUI, stores the user in the session and opens HomeActivity.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        String message = getIntent().getStringExtra("message");
        if (message != null && !message.isEmpty()) {
            TextView messageView = findViewById(R.id.welcome_message);
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }

        EditText emailField = findViewById(R.id.sign_in_email);
        EditText nameField = findViewById(R.id.sign_in_name);
        Button signInButton = findViewById(R.id.sign_in_button);
        ProgressBar progressBar = findViewById(R.id.sign_in_progress);

        signInButton.setOnClickListener(view -> {
            signInButton.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            AuthUI.getInstance()
                    .signIn(emailField.getText().toString(), nameField.getText().toString().trim())
                    .addOnCompleteListener(this, task -> {
                        progressBar.setVisibility(View.GONE);
                        signInButton.setEnabled(true);
                        if (!task.isSuccessful() || task.getResult() == null) {
                            emailField.setError(getString(R.string.sign_in_failed));
                            return;
                        }
                        FirebaseUser account = task.getResult();
                        // Only what the sign-in knows; the account id is the token the backend
                        // takes; the user name, which Edit profile shows read-only and requires
                        // (letters, digits, _), is the e-mail's local part; the phone is the
                        // placeholder the payment screen asks to replace.
                        String username = account.getEmail().replaceFirst("@.*", "").replaceAll("\\W", "_");
                        User2 user = new User2(0, account.getDisplayName(), username, account.getEmail(), "+237600000000",
                                null, null, false, null, account.getUid(), null, null, null, 0, null, null, null);
                        SessionManager.getInstance(this).saveUserProfile(user);
                        startActivity(new Intent(this, HomeActivity.class));
                        finish();
                    });
        });
    }
}
