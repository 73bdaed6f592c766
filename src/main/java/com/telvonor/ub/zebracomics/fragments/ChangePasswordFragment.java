/*
 * Shows a settings screen with two buttons, change password and delete account. Each button only
 * shows the same short toast, taken from the string resources; neither click reaches the Firebase
 * instances fetched in onCreateView.
 */
package com.telvonor.ub.zebracomics.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.telvonor.ub.zebracomics.R;

public class ChangePasswordFragment extends Fragment {


    private Button changePassButton, deleteAccountButton;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.change_pass_fragement, container, false);

        FirebaseFirestore.getInstance();
        FirebaseAuth.getInstance().getCurrentUser();

        changePassButton = view.findViewById(R.id.change_pass);
        deleteAccountButton = view.findViewById(R.id.delete_account);


        // The toast's context comes from getActivity() and its text from getResources(), so both
        // need the fragment to be attached when the click arrives.
        changePassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(),getResources().getString(R.string.soon_coming), Toast.LENGTH_SHORT).show();
            }
        });

        // Same toast as the change-password button; no account data is read or changed here.
        deleteAccountButton.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View view) {

                                                       Toast.makeText(getActivity(),getResources().getString(R.string.soon_coming), Toast.LENGTH_SHORT).show();
                                                   }
                                               }
        );
        return view;
    }
}
