/*
 * Edits the signed-in user's profile. onCreateView fills the fields from the session user and
 * locks username, full name and phone. It attaches watchers that re-validate fields as they
 * change, and it fetches the Firebase instance-ID token into deviceToken in the background. Save
 * runs submit, which validates username, full name, city and address in order; updateProfile then
 * sends a JSON PUT to the user's endpoint with the session bearer token. A successful reply is
 * rebuilt into a User2 and saved to the session, and the server's message is shown; errors show
 * the server's text or a generic one.
 */
package com.telvonor.ub.zebracomics.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.androidnetworking.error.ANError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.hbb20.CountryCodePicker;
import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.connectivity.AppUtils;
import com.telvonor.ub.zebracomics.model.Token;
import com.telvonor.ub.zebracomics.model.User2;
import com.telvonor.ub.zebracomics.session.SessionManager;

import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileFragment extends Fragment {

    /**
     * This is the session user read at creation. Its id fills the slug path parameter in
     * updateProfile.
     */
    private User2 user;
    private Context context;
    private EditText usernameField;
    private EditText fullNameField;
    private EditText cityField;
    private EditText addressField;
    private TextInputLayout usernameLayout;
    private TextInputLayout fullNameLayout;
    private TextInputLayout cityLayout;
    private TextInputLayout addressLayout;
    private CountryCodePicker countryCodePicker;
    private ProgressBar progressBar;
    private View rootView;
    private SessionManager sessionManager;
    /**
     * Set by the Firebase listener whenever that task completes. It stays null if Save is pressed
     * first or the task fails, and JSONObject.put with a null value leaves device_id out of the
     * body.
     */
    private String deviceToken;
    private Button saveButton;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.edit_profile, container, false);
        context = getContext();
        requireActivity().setTitle(getResources().getString(R.string.edit_profile));
        sessionManager = SessionManager.getInstance(context);
        // The listener returns without a token when the task fails, so a failed fetch never stops
        // the screen from working.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                return;
            }
            // requireNonNull throws if a successful task has no result.
            deviceToken = Objects.requireNonNull(task.getResult()).getToken();
        });

        countryCodePicker = rootView.findViewById(R.id.ccp);
        progressBar = rootView.findViewById(R.id.progress_bar);
        usernameLayout = rootView.findViewById(R.id.input_layout_username);
        fullNameLayout = rootView.findViewById(R.id.input_layout_fullname);
        cityLayout = rootView.findViewById(R.id.input_layout_city);
        addressLayout = rootView.findViewById(R.id.input_layout_address);
        usernameField = rootView.findViewById(R.id.input_username);
        fullNameField = rootView.findViewById(R.id.input_fullname);
        cityField = rootView.findViewById(R.id.input_city);
        addressField = rootView.findViewById(R.id.input_address);
        saveButton = rootView.findViewById(R.id.btn_save_profile);
        final EditText phoneField = rootView.findViewById(R.id.phone_number);

        // Registering the phone field lets the picker join the selected country code and the typed
        // number into one full number.
        countryCodePicker.registerCarrierNumberEditText(phoneField);


        // Each watcher holds its own field, and its id picks which validator runs after every
        // edit.
        usernameField.addTextChangedListener(new FieldTextWatcher(usernameField));
        fullNameField.addTextChangedListener(new FieldTextWatcher(fullNameField));
        cityField.addTextChangedListener(new FieldTextWatcher(cityField));
        addressField.addTextChangedListener(new FieldTextWatcher(addressField));

        user = sessionManager.getUser();
        // The watchers are already attached, so these setText calls run the validators at once and
        // mark any stored value that fails.
        usernameField.setText(user.getUsername());
        fullNameField.setText(user.getFullName());
        cityField.setText(user.getCity());
        addressField.setText(user.getAddress());

        // setFullNumber splits the stored phone into country and number. requireNonNull throws if
        // the session user has no phone.
        countryCodePicker.setFullNumber(Objects.requireNonNull(user.getPhone()));

        // Disabled fields still pass through validation and are sent exactly as shown.
        usernameField.setEnabled(false);
        fullNameField.setEnabled(false);
        countryCodePicker.setEnabled(false);

        saveButton.setOnClickListener(v -> submit());

        return rootView;
    }

    /**
     * The validators short-circuit. The first invalid field gets the error and focus, and nothing
     * is sent.
     */
    private void submit() {
        if (!isUsernameValid()) {
            return;
        }
        if (!isFullNameValid()) {
            return;
        }

        if (!isCityValid()) {
            return;
        }

        if (!isAddressValid()) {
            return;
        }

        // The phone and country code come from the picker rather than the disabled edit field, and
        // deviceToken may still be null here.
        updateProfile(usernameField.getText().toString().trim(),
                fullNameField.getText().toString().trim(),
                countryCodePicker.getFullNumberWithPlus(),
                cityField.getText().toString().trim(),
                addressField.getText().toString().trim(),
                countryCodePicker.getSelectedCountryCode(), deviceToken);
    }

    private void updateProfile(String username, String fullName, String phoneNumber,
                               String city, String address, String countryCode, String deviceToken) {
        // Hiding the button stops duplicate saves while the request is in flight; both callbacks
        // show it again.
        saveButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("full_name", fullName);
            jsonObject.put("phone", phoneNumber);
            jsonObject.put("address", address);
            jsonObject.put("city", city);
            jsonObject.put("country_code", countryCode);
            jsonObject.put("device_id", deviceToken);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // addPathParameter below fills {slug} with the user's numeric id as text; for example, id
        // 12 gives the path segment 12.
        ANRequest.PostRequestBuilder request = AndroidNetworking.put("https://comics.example/api/v2/YOUR_API_PATH/users/{slug}");
        request.addHeaders("Accept", "application/json");
        request.addHeaders("Content-Type", "application/json");
        request.addHeaders("Accept-Language", AppUtils.getLanguageCode(context));
        request.addPathParameter("slug", String.valueOf(user.getId()));
        request.addHeaders("Authorization", "Bearer " + sessionManager.getUser().getApiToken());

        request.addJSONObjectBody(jsonObject);
        request.setTag("update_profile");
        request.setPriority(Priority.MEDIUM);
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                // An answer after the screen is left has no form to show it on.
                if (!isAdded()) {
                    return;
                }
                saveButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                timber.log.Timber.e(anError.getErrorBody());
                // Only 406 and 500 bodies are read as the Token model to show the server's
                // message; any other code shows the generic text.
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
                // The button is restored before the reply is parsed, so it comes back even when
                // parsing fails.
                saveButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                try {
                    // Every key is read strictly. One missing key throws JSONException before
                    // saveUser, so the session keeps the old user and the generic error shows.
                    String message = response.getString("message");
                    JSONObject userJson = response.getJSONObject("data");

                    int id = userJson.getInt("id");
                    String fullName = userJson.getString("full_name");
                    String username = userJson.getString("username");
                    String email = userJson.getString("email");
                    String phone = userJson.getString("phone");
                    String deviceToken = userJson.getString("device_id");
                    String photo = userJson.getString("profile_pic");
                    String apiToken = userJson.getString("api_token");
                    String addressOne = userJson.getString("address_one");
                    String addressTwo = userJson.getString("address_two");
                    String city = userJson.getString("city");
                    String createdAt = userJson.getString("created_at");
                    String updatedAt = userJson.getString("updated_at");

                    // Fields absent from the reply keep the stored user's values.
                    User2 stored = sessionManager.getUser();
                    User2 updatedUser = new User2(id, fullName, username, email, phone, deviceToken, photo, stored.getStatus(),
                            stored.getEmailVerified(), apiToken, addressOne, addressTwo, city, 36,
                            null, createdAt, updatedAt);
                    // saveUser runs before the isAdded check, so the session is updated even when
                    // the screen has already been left.
                    sessionManager.saveUser(updatedUser);
                    if (!isAdded()) {
                        return;
                    }
                    Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    timber.log.Timber.e(e);
                    if (!isAdded()) {
                        return;
                    }
                    Snackbar.make(rootView, getString(R.string.oops_error), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only emptiness is checked, after trimming, so an address of spaces alone fails.
     */
    private boolean isAddressValid() {
        if (addressField.getText().toString().trim().isEmpty()) {
            addressLayout.setError(getString(R.string.err_msg_address));
            focusView(addressField);
            return false;
        } else {
            addressLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Only emptiness is checked, after trimming, so a city of spaces alone fails.
     */
    private boolean isCityValid() {
        if (cityField.getText().toString().trim().isEmpty()) {
            cityLayout.setError(getString(R.string.err_msg_city));
            focusView(cityField);
            return false;
        } else {
            cityLayout.setErrorEnabled(false);
        }
        return true;
    }


    /**
     * Only emptiness is checked after trimming. The field is disabled, so this mostly checks the
     * stored name.
     */
    private boolean isFullNameValid() {
        if (fullNameField.getText().toString().trim().isEmpty()) {
            fullNameLayout.setError(getString(R.string.err_msg_full_name));
            focusView(fullNameField);
            return false;
        } else {
            fullNameLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The username must be one or more letters, digits or underscores over the whole trimmed
     * string. "john_doe1" passes and "john.doe" fails, and both failures show the same message.
     */
    private boolean isUsernameValid() {
        Pattern pattern = Pattern.compile("[A-Za-z0-9_]+");


        if (usernameField.getText().toString().trim().isEmpty()) {
            usernameLayout.setError(getString(R.string.err_msg_username));
            focusView(usernameField);
            return false;
        } else if (!pattern.matcher(usernameField.getText().toString().trim()).matches()) {
            usernameLayout.setError(getString(R.string.err_msg_username));
            focusView(usernameField);
            return false;
        } else {
            usernameLayout.setErrorEnabled(false);
        }

        return true;
    }


    /**
     * The soft keyboard is forced visible only when the field actually takes focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            requireActivity().getWindow().setSoftInputMode(
                    LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // Re-validates the edited field after every change
    private class FieldTextWatcher implements TextWatcher {

        /**
         * This is the field the watcher was made for; its id selects the validator in
         * afterTextChanged.
         */
        private View view;

        private FieldTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Only the four ids registered in onCreateView have cases, and any other id does nothing.
         * The validator's result is ignored; only its error display matters here.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.input_username:
                    isUsernameValid();
                    break;

                case R.id.input_fullname:
                    isFullNameValid();
                    break;

                case R.id.input_city:
                    isCityValid();
                    break;

                case R.id.input_address:
                    isAddressValid();
            }
        }
    }
}
