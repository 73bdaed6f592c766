/*
 * Shows a grid of payment choices for one comic issue, which arrives as JSON under "issue" in the
 * arguments. A click on a card picks a payment method string from the card's position in the grid
 * and opens PaymentFragment with the issue and that method. The Google Play choice shows a message
 * instead when the billing check made in onViewCreated reported no service. That flag is read only
 * inside click handlers, which run after both onCreateView and onViewCreated.
 */
package com.telvonor.ub.zebracomics.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.connectivity.AppUtils;
import com.telvonor.ub.zebracomics.model.ComicDetails;

public class PaymentMethodsFragment extends Fragment {

    private Context context;
    private ComicDetails issue;
    private TextView paymentText;
    private boolean gplayAvailable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_payment_methods, container, false);
        GridLayout mainGrid = view.findViewById(R.id.mainGrid);
        Bundle bundle = getArguments();
        context = getContext();
        paymentText = view.findViewById(R.id.loading_text);
        if (bundle != null) {
            // The issue is stored as a JSON string, so it is read back as a String and parsed;
            // without arguments issue stays null.
            issue = new Gson().fromJson((String) bundle.getSerializable("issue"), ComicDetails.class);
            requireActivity().setTitle(issue.getTitle());
        }
        AppUtils.animateTextColor(paymentText, ContextCompat.getColor(context, R.color.dusk_yellow));
        setupPaymentOptions(mainGrid);

        return view;
    }

    private void setupPaymentOptions(GridLayout mainGrid) {
        // Every child of the grid is cast to CardView. The order of the children picks the method:
        // the first card is "mtn", the second "orange" and the third "google".
        for (int i = 0; i < mainGrid.getChildCount(); i++) {
            CardView cardView = (CardView) mainGrid.getChildAt(i);
            // A final copy of i, so the click lambda keeps the card's own position.
            final int position = i;
            cardView.setOnClickListener(view -> {
                String paymentMethod;
                switch (position) {
                    case 0:
                        //start mtn payment process
                        paymentMethod = "mtn";
                        break;
                    case 1:
                        //start orange payment process
                        paymentMethod = "orange";
                        break;
                    case 2:
                        //start payment using google play
                        paymentMethod = "google";
                        break;
                    // A fourth or later card gets the localized not-supported text, which is still
                    // passed on to PaymentFragment as the method.
                    default:
                        paymentMethod = getString(R.string.payment_method_not_supported);
                }
                Bundle bundle = new Bundle();
                // The issue is turned back into JSON so the next fragment reads it in the same
                // form this one did.
                bundle.putSerializable("issue", new Gson().toJson(issue));
                bundle.putString("payment_method", paymentMethod);
                Fragment fragment = new PaymentFragment();
                fragment.setArguments(bundle);
                if (paymentMethod.equalsIgnoreCase("google") && !gplayAvailable){
                    paymentText.setText(getString(R.string.gplay_not_supported_by_device));
                    paymentText.setVisibility(View.VISIBLE);
                }else {
                    // Tagged "final_payments" and put on the back stack, so Back returns to this
                    // grid.
                    requireActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, fragment, "final_payments")
                            .addToBackStack(null)
                            .commit();
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks the anjlab billing library whether the Google Play billing service is available on
        // this device.
        gplayAvailable = com.anjlab.android.iab.v3.BillingProcessor.isIabServiceAvailable(requireContext());
        timber.log.Timber.e("GPay Val - %s", gplayAvailable);
    }
}
