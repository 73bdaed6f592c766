package com.telvonor.ub.zebracomics.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.androidnetworking.error.ANError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.connectivity.AppUtils;
import com.telvonor.ub.zebracomics.model.Token;
import com.telvonor.ub.zebracomics.session.SessionManager;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsFragment extends Fragment {



    /**
     * Kept as a field because the network callbacks anchor their snackbars on it after
     * onCreateView has returned.
     */
    private View rootView;
    private TextInputLayout nameLayout, emailLayout, messageLayout;

    private EditText nameField, emailField, messageField;

    /**
     * Captured once in onCreateView; the social-button handlers and sendMessage pass it to
     * AppUtils.
     */
    private Context context;
    private Spinner subjectSpinner;
    private Button sendButton;
    /**
     * Supplies the current user whose API token authorises the send request.
     */
    private SessionManager sessionManager;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.contact_us, container, false);
        requireActivity().setTitle(getResources().getString(R.string.contact_us));
        context = getContext();

        sessionManager = SessionManager.getInstance(context);
        String currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

        progressBar = rootView.findViewById(R.id.progress_bar);

        nameLayout = rootView.findViewById(R.id.input_layout_fullname);
        emailLayout = rootView.findViewById(R.id.input_layout_email);
        messageLayout = rootView.findViewById(R.id.input_layout_message);

        nameField = rootView.findViewById(R.id.input_fullname);
        emailField = rootView.findViewById(R.id.input_email);
        messageField = rootView.findViewById(R.id.input_message);
        subjectSpinner = rootView.findViewById(R.id.input_subject);
        // sendMessage reads this spinner's selected item, so the form starts on the first subject.
        subjectSpinner.setSelection(0);
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner's first child is the view showing the chosen item, and it is painted
                // white. The null check covers a spinner that has no child views yet.
                TextView selectedText = (TextView) parent.getChildAt(0);
                if (selectedText != null) {
                    selectedText.setTextColor(Color.WHITE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Applies the same white colour when the selection is cleared.
                TextView selectedText = (TextView) parent.getChildAt(0);
                if (selectedText != null) {
                    selectedText.setTextColor(Color.WHITE);
                }
            }
        });

        sendButton = rootView.findViewById(R.id.btn_send_message);

        TextView copyRightText = rootView.findViewById(R.id.copy_right);
        copyRightText.setText(String.format(getString(R.string.copyrights_text), currentYear));


        ImageView facebook = rootView.findViewById(R.id.facebook_btn);
        // Facebook opens through a generic VIEW intent on the URL that AppUtils builds. Twitter
        // and Instagram take ready-made intents, and YouTube is opened by AppUtils itself.
        facebook.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AppUtils.getFacebookUrl(context)));
            startActivity(intent);
        });

        ImageView twitter = rootView.findViewById(R.id.twitter_btn);
        twitter.setOnClickListener(view -> startActivity(AppUtils.getTwitterIntent(context)));

        ImageView youtube = rootView.findViewById(R.id.youtube_btn);
        youtube.setOnClickListener(view -> AppUtils.openYoutube(context));


        ImageView instagram = rootView.findViewById(R.id.instagram_btn);
        instagram.setOnClickListener(view -> startActivity(AppUtils.getInstagramIntent(context)));

        sendButton.setOnClickListener(view -> submit());


        return rootView;
    }

    /**
     * The validators short-circuit. Only the first invalid field gets a new error and focus; later
     * fields keep whatever error state they already had.
     */
    private void submit() {
        if (!isNameValid()) {
            return;
        }
        if (!isEmailValid()) {
            return;
        }
        if (!isMessageValid()) {
            return;
        }

        // The values are trimmed the same way the validators trim them, so the lengths checked are
        // the lengths sent.
        sendMessage(nameField.getText().toString().trim(),
                emailField.getText().toString().trim(),
                messageField.getText().toString().trim());
    }

    private void sendMessage(String name, String email, String message) {
        // Hiding the button while the request is in flight stops a second tap from sending a
        // duplicate; both callbacks show it again.
        sendButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        // The catch only prints the trace, so a failed put still lets the request go out with the
        // keys added before it.
        try {
            jsonObject.put("full_name", name);
            jsonObject.put("email", email);
            jsonObject.put("message", message);
            // The subject sent is the text of the spinner's selected item, not its position.
            jsonObject.put("subject", subjectSpinner.getSelectedItem().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://comics.example/api/v2/YOUR_API_PATH/contact/email");
        request.addHeaders("Accept", "application/json");
        request.addHeaders("Content-Type", "application/json");
        request.addHeaders("Accept-Language", AppUtils.getLanguageCode(context));
        request.addJSONObjectBody(jsonObject);
        // The token is read from the session user at send time, so a token saved after the screen
        // opened is still used.
        request.addHeaders("Authorization", "Bearer " + sessionManager.getUser().getApiToken());


        request.setTag("update_profile");
        request.setPriority(Priority.MEDIUM);
        // The request completes asynchronously, and one of the two callbacks runs later, possibly
        // after the fragment is gone. Both callbacks start with an isAdded check for that reason.
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                // An answer after the screen is left has no form to show it on.
                if (!isAdded()) {
                    return;
                }
                sendButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                timber.log.Timber.e(anError.getErrorBody());
                // Only 406 and 500 bodies are parsed into the Token model to show the server's own
                // message. Any other code, for example 401, shows the generic oops text.
                if (anError.getErrorCode() == 406 || anError.getErrorCode() == 500) {
                    Token token = anError.getErrorAsObject(Token.class);
                    // A body that does not read as the error model has no message: the generic text stands.
                    if (token != null) {
                        Snackbar.make(rootView, token.getMessage(), Snackbar.LENGTH_SHORT).show();
                    } else {
                        Snackbar.make(rootView, getString(R.string.oops_error), Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    Snackbar.make(rootView, getString(R.string.oops_error), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                if (!isAdded()) {
                    return;
                }
                sendButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                try {
                    // A missing message or status key throws JSONException. The catch below then
                    // shows the generic error and the form keeps its text.
                    String message = response.getString("message");
                    String status = response.getString("status");
                    // The comparison ignores case, so both "SUCCESS" and "success" count as
                    // success.
                    if (status.equalsIgnoreCase("success")) {
                        Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT).show();
                    } else {
                        Snackbar.make(rootView, getString(R.string.oops_error), Snackbar.LENGTH_SHORT).show();
                        // A reply that is not a success keeps the form as typed.
                        return;
                    }

                    // On success the three text fields are cleared, and the thanks snackbar is
                    // made after the server's message. The subject spinner keeps its selection.
                    nameField.getText().clear();
                    emailField.getText().clear();
                    messageField.getText().clear();
                    Snackbar.make(rootView, getString(R.string.thanks_we_be_in_touch), Snackbar.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    timber.log.Timber.e(e);
                    Snackbar.make(rootView, getString(R.string.oops_error), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The name is checked for emptiness first and then for length after trimming. "Al" fails the
     * length rule, while "Alex " passes as "Alex". Each check that passes clears the layout's
     * error.
     */
    private boolean isNameValid() {
        if (nameField.getText().toString().trim().isEmpty()) {
            nameLayout.setError(getString(R.string.err_msg_full_name));
            focusView(nameField);
            return false;
        } else {
            nameLayout.setErrorEnabled(false);
        }
        if (nameField.getText().toString().trim().length() < 4) {
            nameLayout.setError(getString(R.string.err_msg_fullname_length));
            focusView(nameField);
            return false;
        } else {
            nameLayout.setErrorEnabled(false);
        }

        return true;
    }

    private boolean isEmailValid() {

        if (emailField.getText().toString().trim().isEmpty()) {
            emailLayout.setError(getString(R.string.err_msg_email));
            focusView(emailField);
            return false;
        } else {
            emailLayout.setErrorEnabled(false);
        }

        // The domain is one or more labels of letters, digits and hyphens, in either case, then a
        // top-level name of letters: mail.example.co.uk, ex-ample2.com.
        String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";
        String email = emailField.getText().toString().trim();
        // String.matches must match the whole trimmed string, not just a part of it.
        if (!email.matches(emailPattern)) {
            emailLayout.setError(getString(R.string.err_msg_email_valid));
            focusView(emailField);
            return false;
        } else {
            emailLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * The message needs at least 20 characters after trimming, so a 19-character text fails with
     * the length error.
     */
    private boolean isMessageValid() {

        if (messageField.getText().toString().trim().isEmpty()) {
            messageLayout.setError(getString(R.string.err_msg_massage));
            focusView(messageField);
            return false;
        } else {
            messageLayout.setErrorEnabled(false);
        }
        if (messageField.getText().toString().trim().length() < 20) {
            messageLayout.setError(getString(R.string.err_msg_message_length));
            focusView(messageField);
            return false;
        } else {
            messageLayout.setErrorEnabled(false);
        }


        return true;
    }

    /**
     * The soft keyboard is forced visible only when the field actually takes focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            requireActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

}
