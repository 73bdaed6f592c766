/*
 * Shows the app's about screen, sets the activity title, and opens the publisher's website in
 * whatever app handles the URL when the website button is tapped.
 */
package com.telvonor.ub.zebracomics.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telvonor.ub.zebracomics.R;

public class AboutZebraFragment extends Fragment {

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    // Inflating against container with attachToParent false lets the parent's layout params apply
    // while leaving the attaching to the fragment manager.
    View aboutZebraView = inflater.inflate(R.layout.about_zebra, container, false);

    requireActivity().setTitle(getResources().getString(R.string.action_about));

    Button websiteBtn = aboutZebraView.findViewById(R.id.zebra_website_btn);

    websiteBtn.setOnClickListener(v -> {
      Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
      websiteIntent.setData(Uri.parse("https://www.publisher.example"));
      startActivity(websiteIntent);
    });

    return aboutZebraView;
  }

}
