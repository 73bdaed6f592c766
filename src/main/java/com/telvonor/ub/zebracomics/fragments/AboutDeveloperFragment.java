/*
 * Shows the developer's about screen and sets the activity title; tapping the contact text opens a
 * chooser for composing an email to one fixed recipient with a preset subject.
 */
package com.telvonor.ub.zebracomics.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telvonor.ub.zebracomics.R;

public class AboutDeveloperFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    requireActivity().setTitle(getResources().getString(R.string.about_nkeksi));

    View rootView = inflater.inflate(R.layout.fragment_about_developer, null);

    TextView contact = rootView.findViewById(R.id.mail_nkeksi);
    contact.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Android Email Intent
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: URI resolves only to apps that handle mailto, so the
        // recipient and subject travel as extras rather than in the URI.
        intent.setData(Uri.parse("mailto:"));
        String[] emailTo = new String[1];
        emailTo[0] = "contact@developer.example";
        intent.putExtra(Intent.EXTRA_EMAIL, emailTo);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Contact Developer");

        Intent emailIntent = Intent.createChooser(intent, "Email via...");
        startActivity(emailIntent);
      }
    });

    return rootView;
  }

}
