/*
 * Shows the privacy policy, held as an HTML string resource, with working links, and sets the
 * activity title.
 */
package com.telvonor.ub.zebracomics.fragments;

import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.core.text.HtmlCompat;

import com.telvonor.ub.zebracomics.R;

public class PrivacyPolicyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        requireActivity().setTitle(getResources().getString(R.string.privacy_policy));
        View rootView = inflater.inflate(R.layout.privacy_policy, null);
        TextView tv = rootView.findViewById(R.id.privacy_text);
        // The resource is parsed as HTML in legacy mode, so its markup shows as styled text.
        Spanned spannedText = HtmlCompat.fromHtml(getString(R.string.privacy_policy_text), HtmlCompat.FROM_HTML_MODE_LEGACY);
        tv.setText(spannedText);
        // Without LinkMovementMethod the links would be styled but not clickable.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        return rootView;
    }
}
