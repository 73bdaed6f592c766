/*
 * Shows a rating screen whose button opens this app's listing through a market URI, with a short
 * toast when no app on the device can open that link.
 */
package com.telvonor.ub.zebracomics.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telvonor.ub.zebracomics.R;

public class RateAppFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        requireActivity().setTitle(getString(R.string.action_rate_us));
        View rootView = inflater.inflate(R.layout.rate_app, container, false);
        Button button = rootView.findViewById(R.id.rate_app_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore();
            }
        });
        return rootView;
    }

    private void openPlayStore() {
        // The package name is read at run time, so the link follows whatever id the app is
        // installed under.
        Uri uri = Uri.parse("market://details?id=" + requireActivity().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), " Sorry, Not able to open app!", Toast.LENGTH_SHORT).show();
        }
    }
}
