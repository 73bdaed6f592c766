/*
 * Shows the checkout screen for one comic issue and takes its payment through one of three method
 * codes chosen earlier: "mtn", "orange" or "google". onCreateView reads the issue and the method
 * from the arguments, fills the view, converts the price for display and wires the proceed button.
 * If a successful local order already exists, that button opens the reader at once. Mobile-money
 * methods post a payment to a remote API, then re-check its status five seconds after each pending
 * answer until it settles. Google Play purchases go through a BillingProcessor whose result is
 * reported to a backend. Both paths record an Order in the local database, report through
 * showResult and showSuccessDialog, and move on through openFragment.
 */
package com.telvonor.ub.zebracomics.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.telvonor.ub.zebracomics.AppInitializer;
import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.connectivity.AppUtils;
import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.model.Comic;
import com.telvonor.ub.zebracomics.model.ComicDetails;
import com.telvonor.ub.zebracomics.model.Order;
import com.telvonor.ub.zebracomics.model.Token;
import com.telvonor.ub.zebracomics.model.User2;
import com.telvonor.ub.zebracomics.session.GeneralPrefs;
import com.telvonor.ub.zebracomics.session.SessionManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.twitter.sdk.android.core.models.ApiError;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import currencyconverter.CurrencyConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFragment extends Fragment implements BillingProcessor.IBillingHandler {

    /**
     * Written once in onCreateView and again by the currency callback when the converted price
     * arrives.
     */
    private TextView priceView;
    /**
     * Replaced in onCreateView by the app language and sent as the locale of both payment
     * requests.
     */
    private String locale = "en";
    /**
     * The issue being paid for, parsed from the JSON string argument. Every step after
     * onCreateView reads its sku, price, title and language.
     */
    private ComicDetails issue;
    /**
     * Billing client created with this fragment as its handler. It must be released in onDestroy
     * and fed activity results in onActivityResult.
     */
    private BillingProcessor googlePay;
    /**
     * One of "mtn", "orange" or "google". Any other value falls to the default branches of both
     * switches.
     */
    private String paymentMethod;
    private ZebraComicDatabase database;
    /**
     * Stays empty until the currency callback answers, so any text formatted from it before then
     * has no price in it.
     */
    private String formattedPrice = "";
    /**
     * Cleared only by the default branch of the method switch. While false, the proceed button
     * just shows a toast.
     */
    private boolean hasPaymentMethod = true;
    private SessionManager session;
    private User2 user;
    private Context context;
    private ProgressBar progressBar;
    private Button proceedButton;
    private CardView resultCard;
    private TextView resultText;
    private TextView resultLink;
    /**
     * Set only when a placement answers with the orange channel, which is also the only time
     * resultLink is made visible.
     */
    private String paymentUrl;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_final_payment,
                container, false);

        // The rest of this method dereferences issue and switches on paymentMethod, so the
        // arguments must carry both "issue" (a JSON string of ComicDetails) and "payment_method".
        Bundle args = getArguments();
        context = getContext();
        if (args != null) {

            this.issue = new Gson().fromJson(
                    (String) args.getSerializable("issue"), ComicDetails.class);
            this.paymentMethod = args.getString("payment_method");
            requireActivity().setTitle(
                    issue.getTitle() + " " + getString(R.string.payments)
            );
        }

        locale = AppInitializer.getLanguage(getContext());
        database = ZebraComicDatabase.getDatabase(getContext());
        // The processor calls back into onBillingInitialized, onProductPurchased, onBillingError
        // and onPurchaseHistoryRestored on this fragment.
        googlePay = new BillingProcessor(requireActivity(), getResources().getString(R.string.gplay_liscence), this);


        progressBar = rootView.findViewById(R.id.progress_bar);
        proceedButton = rootView.findViewById(R.id.proceed_payment);
        TextView title = rootView.findViewById(R.id.name);
        ImageView cover = rootView.findViewById(R.id.thumbnail);
        TextView description = rootView.findViewById(R.id.description);
        TextView authors = rootView.findViewById(R.id.authors);
        priceView = rootView.findViewById(R.id.price);
        TextView paymentMethodText = rootView.findViewById(R.id.payment_method_text);
        TextView paymentMethodName = rootView.findViewById(R.id.payment_method);
        ImageView paymentMethodImage = rootView.findViewById(R.id.payment_method_image);
        TextView coverTags = rootView.findViewById(R.id.issue_tags);
        CardView paymentMethodCard = rootView.findViewById(R.id.payment_method_card);
        resultCard = rootView.findViewById(R.id.result_card);
        resultText = rootView.findViewById(R.id.result_text);
        resultLink = rootView.findViewById(R.id.result_link);

        session = SessionManager.getInstance(context);
        GeneralPrefs prefs = GeneralPrefs.getInstance(context);

        // The user is read once here. The phone, name, email and id used by the payment requests
        // all come from this copy.
        user = session.getUser();
        title.setText(issue.getTitle());
        // The same banner drawable stands in while loading and if the cover fails to load.
        RequestCreator coverRequest = Picasso.with(context).load(issue.getCoverUrl());
        coverRequest.error(R.drawable.home_banner);
        coverRequest.fit();
        coverRequest.placeholder(R.drawable.home_banner);
        coverRequest.into(cover);

        // The target currency comes from preferences. The issue price is always taken as XAF.
        String currencyCode = prefs.getString("default_currency");

        // The callback may come back after onCreateView has returned. Until it does, priceView and
        // formattedPrice hold nothing converted.
        CurrencyConverter.calculate(issue.getPrice(),
                "XAF",
                currencyCode, (price, error) -> {

                    // On a conversion error the raw XAF amount is shown with an "FCFA " prefix.
                    // For example, a price of 500 reads "FCFA 500".
                    if (error != null) {
                        formattedPrice = "FCFA "+ issue.getPrice();
                        priceView.setText("FCFA " + issue.getPrice());

                    } else {

                        formattedPrice = CurrencyConverter.formatCurrencyValue(currencyCode, price);
                        priceView.setText(
                                CurrencyConverter.formatCurrencyValue(currencyCode, price)
                        );
                    }
                    // The method text below is set before the converter answers: it gets the price now.
                    if (isAdded() && hasPaymentMethod) {
                        paymentMethodText.setText(String.format(getString(R.string.payment_method_via_text),
                                formattedPrice, issue.getTitle(), paymentMethodName.getText()));
                    }
                });


        // A tag string of the literal text "null" is treated the same as no tags.
        if (issue.getTags() != null && !issue.getTags().isEmpty() &&
                !issue.getTags().equalsIgnoreCase("null")) {

            // Each comma-separated tag is wrapped in bold and the tags are rejoined with ", ". For
            // example, "action,drama" becomes "<b>action</b>, <b>drama</b>". Any space after a
            // comma stays inside the bold tag.
            String[] tagsBold = issue.getTags().split(",");
            int i = 0;
            for (String tag: tagsBold) {
                tagsBold[i++] = "<b>"+ tag +"</b>";
            }
            CharSequence tags = HtmlCompat.fromHtml(TextUtils.join(", ",
                    tagsBold), HtmlCompat.FROM_HTML_MODE_LEGACY);
            coverTags.setText(tags);

        } else {

            // INVISIBLE keeps the tag row's space in the layout, while the empty description below
            // uses GONE and collapses.
            coverTags.setVisibility(View.INVISIBLE);
        }

        if (issue.getDescription() != null && !issue.getDescription().isEmpty()  &&
                !issue.getDescription().equalsIgnoreCase("null")){

            description.setText(issue.getDescription());

        } else {
            description.setVisibility(View.GONE);
        }

        // Contributors are rendered as HTML, so any markup in them shows as formatting.
        authors.setText(HtmlCompat.fromHtml(issue.getContributors(), HtmlCompat.FROM_HTML_MODE_LEGACY));

        // Each known method sets its name, colours and icon. The method text is formatted with
        // formattedPrice as it stands at this moment and is rewritten by the currency callback.
        switch (paymentMethod) {

            case "mtn":
                paymentMethodName.setText(getString(R.string.mtn_mobile_money));
                paymentMethodText.setText(
                        String.format(getString(R.string.payment_method_via_text), formattedPrice, issue.getTitle(),
                                getString(R.string.mtn_mobile_money))
                );
                paymentMethodCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.mtn_yellow));
                paymentMethodImage.setBackground(ContextCompat.getDrawable(context, R.drawable.mobile_money));
                break;

            case "orange":
                paymentMethodName.setText(getString(R.string.orange_money));
                paymentMethodText.setText(
                        String.format(getString(R.string.payment_method_via_text), formattedPrice, issue.getTitle(),
                                getString(R.string.orange_money))
                );
                paymentMethodCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.dark_orange));
                paymentMethodImage.setBackground(
                        ContextCompat.getDrawable(Objects.requireNonNull(context), R.drawable.orange_money));
                break;

            case "google":
                paymentMethodName.setText(getString(R.string.google_pay));
                paymentMethodText.setText(
                        String.format(getString(R.string.payment_method_via_text), formattedPrice, issue.getTitle(),
                                getString(R.string.google_pay))
                );
                paymentMethodCard.setCardBackgroundColor(
                        ContextCompat.getColor(context, R.color.green_grass));
                paymentMethodImage.setBackground(ContextCompat.getDrawable(Objects.requireNonNull(context), R.drawable.google_pay));
                break;

            // No card colour is set here. hasPaymentMethod turns false, so the currency callback
            // leaves the method text alone and proceed only toasts.
            default:
                paymentMethodName.setText("No such Payments");
                hasPaymentMethod = false;
                paymentMethodImage.setBackground(ContextCompat.getDrawable(Objects.requireNonNull(context), R.drawable.icon));
                break;
        }

        // Uri.parse gets paymentUrl, which is filled only by an orange-channel placement. The link
        // is hidden until then.
        resultLink.setOnClickListener(view -> {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(paymentUrl));
            startActivity(intent);
        });



        // Checks run in order: the bounce animation, then a missing method, then an existing
        // successful order, then the per-method flow.
        proceedButton.setOnClickListener(view -> {

            YoYo.with(Techniques.RubberBand)
                    .duration(500)
                    .playOn(view);

            if (!hasPaymentMethod) {

                Toast.makeText(getActivity(), getString(R.string.no_payment_method), Toast.LENGTH_SHORT).show();
                return;
            }

            // A successful order for this sku in the local database skips payment and opens the
            // reader without preview.
            if(isPurchased(issue.getSku())) {

                Bundle fragmentArgs = new Bundle();
                fragmentArgs.putSerializable(
                        "issue",
                        new Gson().toJson(issue));
                fragmentArgs.putBoolean("preview", false);
                Fragment fragment = new PdfIssueFragment();
                fragment.setArguments(fragmentArgs);
                openFragment(fragment, true);
                return;
            }


            switch (paymentMethod) {
                case "mtn":

                    // A phone equal to this fixed number is sent to the profile editor before any
                    // operator check.
                    if(user.getPhone().equalsIgnoreCase("+237600000000")) {

                        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(requireActivity());
                        confirmDialog.setTitle(getString(R.string.update_phone_number));
                        confirmDialog.setMessage(String.format(getString(R.string.validate_phone), user.getPhone()));
                        confirmDialog.setCancelable(false);
                        confirmDialog.setNegativeButton(
                                requireContext().getResources().getString(R.string.cancel), (dialog, which) -> {});
                        confirmDialog.setPositiveButton(
                                requireContext().getResources().getString(R.string.update_number), (dialog, which) -> {

                                    openFragment(new EditProfileFragment(), false);
                                });
                        confirmDialog.show();

                    } else if (!detectOperator(user.getPhone()).equalsIgnoreCase("mtn")) {

                        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(requireActivity());
                        confirmDialog.setTitle(getString(R.string.update_phone_number));
                        confirmDialog.setMessage(String.format(getString(R.string.validate_mtn_number), user.getPhone()));
                        confirmDialog.setCancelable(false);
                        confirmDialog.setNegativeButton(
                                getString(R.string.cancel), (dialog, which) -> {});
                        confirmDialog.setPositiveButton(
                                getString(R.string.update_number), (dialog, which) -> {

                                    Fragment fragment = new EditProfileFragment();
                                    openFragment(fragment, false);
                                });
                        confirmDialog.show();

                    } else {

                        // No progress is shown here because placeMonetbilPayment turns on the
                        // progress bar itself once its body is built.
                        placeMonetbilPayment();
                    }
                    break;

                case "orange":

                    if(user.getPhone().equalsIgnoreCase("+237600000000")) {

                        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(requireActivity());
                        confirmDialog.setTitle(getString(R.string.update_phone_number));
                        confirmDialog.setMessage(String.format(getString(R.string.validate_phone), user.getPhone()));
                        confirmDialog.setCancelable(false);
                        confirmDialog.setNegativeButton(
                                getString(R.string.cancel), (dialog, which) -> {});
                        confirmDialog.setPositiveButton(
                                getString(R.string.update_number), (dialog, which) -> {

                                    openFragment(new EditProfileFragment(), false);
                                });
                        confirmDialog.show();

                    } else if (!detectOperator(user.getPhone()).equalsIgnoreCase("orange")) {

                        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(requireActivity());
                        confirmDialog.setTitle(getString(R.string.phone_number));
                        confirmDialog.setMessage(String.format(getString(R.string.validate_orange_number), user.getPhone()));
                        confirmDialog.setCancelable(false);
                        confirmDialog.setNegativeButton(
                                getResources().getString(R.string.cancel), (dialog, which) -> {});
                        confirmDialog.setPositiveButton(
                                getString(R.string.edit_profile), (dialog, which) -> {

                                    Fragment fragment = new EditProfileFragment();
                                    openFragment(fragment, false);
                                });
                        confirmDialog.show();

                    } else {

                        // Progress is shown before the call as well. placeMonetbilPayment shows it
                        // again on its own.
                        progressBar.setVisibility(View.VISIBLE);
                        proceedButton.setVisibility(View.INVISIBLE);
                        placeMonetbilPayment();
                    }

                    break;

                case "google":
                    // The sku is lowercased for the billing product id. The outcome arrives
                    // through onActivityResult, then onProductPurchased or onBillingError.
                    googlePay.purchase(getActivity(),
                            issue.getSku().toLowerCase());
                    break;

                default:
                    Toast.makeText(getActivity(), getString(R.string.no_payment_method), Toast.LENGTH_SHORT).show();
                    break;
            }
        });

        return rootView;
    }

    /**
     * Non-cancellable dialog that ends a successful payment. Both buttons leave this screen, and
     * openFragment pops the payment screens first.
     */
    private void showSuccessDialog(String title, String description) {

        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(requireActivity());
        confirmDialog.setCancelable(false);
        confirmDialog.setTitle(title);
        confirmDialog.setMessage(description);
        confirmDialog.setPositiveButton(
                getString(R.string.happy_reading), (dialog, which) -> {

                    // Opens the reader without preview, carrying the issue as the same JSON string
                    // this fragment received.
                    Bundle fragmentArgs = new Bundle();
                    fragmentArgs.putSerializable(
                            "issue",
                            new Gson().toJson(issue)
                    );
                    fragmentArgs.putBoolean("preview", false);
                    Fragment fragment = new PdfIssueFragment();
                    fragment.setArguments(fragmentArgs);
                    openFragment(fragment, true);
                });
        confirmDialog.setNegativeButton(
                getString(R.string.cancel), (dialog, which) -> {

                    dialog.cancel();

                    Bundle fragmentArgs = new Bundle();
                    // The comic is looked up in the local database by the issue's comic id, then
                    // passed as JSON to the issue list screen.
                    Comic comic = database.getComicDao().getComic(
                            issue.getComicId()
                    );
                    fragmentArgs.putSerializable(
                            "comic",
                            new Gson().toJson(comic)
                    );

                    Fragment fragment = new IssuesFragment();
                    fragment.setArguments(fragmentArgs);
                    openFragment(fragment, true);
                });
        confirmDialog.create().show();
    }

    /**
     * One status check for a placed payment. A pending answer schedules the next check, so calls
     * chain until the status is final or a request fails.
     */
    private void checkMonetbilPayment(String paymentId, String paymentChannelName, double price) {

        ANRequest.PostRequestBuilder request = AndroidNetworking.post(
                "https://api.monetbil.com/payment/v1/checkPayment");

        request.addHeaders("Accept", "application/json");
        request.addHeaders("Content-Type", "application/json");
        request.addHeaders("Accept-Language", AppUtils.getLanguageCode(context));
        // Unlike placement, this request sends the payment id as a body parameter rather than a
        // JSON body.
        request.addBodyParameter("paymentId", paymentId);
        request.setTag("check_payments");
        request.setPriority(Priority.MEDIUM);

        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {

                timber.log.Timber.e(anError);

                // A network failure ends the chain: nothing is rescheduled and no order is
                // written.
                showResult(false, anError.getMessage());
            }

            @Override
            public void onResponse(JSONObject response) {

                try {

                    String paymentMessage = response.getString("message");

                    // An empty message or "payment pending" means not settled yet. Only then is
                    // the transaction object left unread.
                    if(paymentMessage.equalsIgnoreCase("") ||
                            paymentMessage.equalsIgnoreCase("payment pending")) {

                        schedulePaymentCheck(paymentId, paymentChannelName, price);

                    } else {

                        // transaction.status decides the outcome: "1" is success, "-1" is
                        // cancelled, and anything else is a failure.
                        JSONObject transaction = response.getJSONObject("transaction");

                        String status = transaction.getString("status");
                        String message = transaction.getString("message");


                        if (status.equalsIgnoreCase("1")) {

                            // On success the order takes the operator name, the transaction UUID
                            // and the amount reported by the API, not the local price or
                            // paymentId.
                            String network = transaction.getString("mobile_operator_name_short");
                            String payment_ref = transaction.getString("transaction_UUID");
                            double amount =  Double.parseDouble(transaction.getString("amount"));

                            // The last two Order fields get the local time, once as "yyyy-MM-dd
                            // HH:mm:ss" and once as Date.toString(). In notifyGooglePayment those
                            // same slots take the server's created_at and updated_at.
                            Date date = Calendar.getInstance().getTime();
                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String strDate = dateFormat.format(date);
                            // The text is read through the saved context rather than getString, so
                            // it is fetched before the isAdded check below.
                            String success_msg = context.getString(R.string.payments_success);
                            Order order = new Order(0, issue.getSku(),
                                    payment_ref, amount, "success",
                                    network, issue.getTitle() + " (" + issue.getLanguage() + ")", strDate,
                                    date.toString()
                            );
                            database.getOrderDao().insert(order);
                            // A payment may be settled after its screen was left: the order is
                            // written all the same, with no screen to show it on.
                            if (!isAdded()) {
                                return;
                            }
                            showResult(true, success_msg);
                            showSuccessDialog(
                                    String.format(getString(R.string.successful_payments),
                                            issue.getTitle() + " (" + issue.getLanguage() + ")"),
                                    message);

                        } else if (status.equalsIgnoreCase("-1")){

                            // A cancelled payment is saved as "failed" with the placement's
                            // paymentId, the channel name and the price passed in.
                            String failed_msg = context.getString(R.string.canceled_transaction);
                            Date date = Calendar.getInstance().getTime();
                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String strDate = dateFormat.format(date);

                            Order order = new Order(0,
                                    issue.getSku(),
                                    paymentId,
                                    price, "failed",
                                    paymentChannelName,
                                    issue.getTitle() + " (" + issue.getLanguage()
                                            + ")",
                                    strDate,
                                    date.toString());
                            database.getOrderDao().insert(order);
                            // showResult returns early on its own if the fragment is no longer
                            // added, so this branch needs no separate check.
                            showResult(false, failed_msg);

                        } else {

                            Date date = Calendar.getInstance().getTime();
                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String strDate = dateFormat.format(date);

                            Order order = new Order(0,
                                    issue.getSku(),
                                    paymentId,
                                    price, "failed",
                                    paymentChannelName,
                                    issue.getTitle() + " (" + issue.getLanguage()
                                            + ")",
                                    strDate,
                                    date.toString());
                            database.getOrderDao().insert(order);
                            if (!isAdded()) {
                                return;
                            }

                            String failed_msg = getString(R.string.transaction_failed_wait_time);

                            // This one API message swaps the generic wait-time text for an
                            // insufficient-funds text.
                            if(message.equalsIgnoreCase("TARGET_AUTHORIZATION_ERROR")) {
                                failed_msg = getString(R.string.insufficient_funds);
                            }

                            showResult(false, failed_msg);
                        }
                        // cancel any pending request
                        AndroidNetworking.cancel("check_payments");
                    }

                } catch (JSONException e) {

                    // A missing key in either answer shows its message as a failure and stops the
                    // polling chain.
                    showResult(false, e.getMessage());
                }
            }
        });
    }

    /**
     * True when the local order table already holds a successful order for this sku. Failed orders
     * do not count.
     */
    private boolean isPurchased(String itemCode) {

        return database.getOrderDao().findSuccessfulBySku(itemCode) != null;
    }

    // Guesses the mobile operator from the digits that follow the +237 country code
    private String detectOperator(String phoneNumber) {

        if (phoneNumber == null) {
            return  "none";
        }

        // The first four characters are dropped. The digits at positions 1 and 2 of what remains
        // decide the operator.
        String prefix = phoneNumber.substring(4);

        int prefixA = Integer.parseInt(prefix.substring(1,2));
        int prefixB = Integer.parseInt(prefix.substring(2, 3));

        // Worked numbers: "+237677123456" gives 7, so "mtn". "+237655..." gives 5 then 5, so
        // "mtn". "+237659..." gives 5 then 9, so "orange". "+237690..." gives 9, so "orange".
        if (prefixA == 7) {
            return "mtn";

        } else if (prefixA == 5 || prefixA == 8) {

            if(prefixB >= 6 && prefixB <= 9) {

                return "orange";
            }
            else if (prefixB >= 0 && prefixB <= 5) {

                return "mtn";
            }

        } else if (prefixA == 9) {

            return "orange";
        }
        // Any other first digit, such as 6, returns "none", and the callers treat that as a
        // mismatch.
        return "none";
    }

    /**
     * With del true, the "final_payments" and "payment_methods" back-stack entries are popped
     * inclusively first, so Back from the next screen skips the payment flow.
     */
    private void openFragment(Fragment fragment, boolean del) {

        if (fragment != null) {

            FragmentManager fm = requireActivity().getSupportFragmentManager();
            if(del) {
                // Presence is tested by fragment tag, but the pop matches a back-stack entry name.
                // Both use the same strings.
                Fragment finalPayments = fm.findFragmentByTag("final_payments");
                Fragment paymentMethods = fm.findFragmentByTag("payment_methods");
                if (finalPayments != null) {
                    fm.popBackStack("final_payments", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                if (paymentMethods != null) {
                    fm.popBackStack("payment_methods", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }

            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            // Every screen opened here gets the tag "pdf_fragment", whatever its type, and joins
            // the back stack without a name.
            fragmentTransaction.replace(R.id.fragment_container, fragment,"pdf_fragment");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    /**
     * Posts a new mobile-money payment, then starts polling its status as soon as the API returns
     * a payment id.
     */
    private void placeMonetbilPayment() {

        JSONObject jObjBody = new JSONObject();

        try {

            jObjBody.put("service", getString(R.string.monetbil_key));
            // The number is sent without its first four characters. For example, "+237677123456"
            // becomes "677123456".
            jObjBody.put("phonenumber", user.getPhone().substring(4));
            // The raw issue price is sent, not the converted display price.
            jObjBody.put("amount", String.valueOf(issue.getPrice()));
            jObjBody.put("item_ref", issue.getSku());
            jObjBody.put("full_name", user.getFullName());
            // The user field joins the id and the phone with "**". For example, id 42 and
            // "+237677123456" give "42**+237677123456".
            jObjBody.put("user", user.getId() + "**" + user.getPhone());
            jObjBody.put("email", user.getEmail());
            jObjBody.put("locale", locale);

            progressBar.setVisibility(View.VISIBLE);
            proceedButton.setVisibility(View.INVISIBLE);


        } catch (JSONException e) {

            timber.log.Timber.e(e);

            showResult(false, e.getMessage());


        }

        // The request is still built and sent after a JSONException, with whatever fields were put
        // before the failure.
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(
                "https://api.monetbil.com/payment/v1/placePayment");

        request.addHeaders("Accept", "application/json");
        request.addHeaders("Content-Type", "application/json");
        request.addHeaders("Accept-Language", AppUtils.getLanguageCode(context));
        request.addJSONObjectBody(jObjBody);
        request.setTag("update_profile");
        request.setPriority(Priority.MEDIUM);

        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {

                timber.log.Timber.e(anError);

                String message;

                // A non-zero code means a server response came back, so its body is read as
                // ApiError. Code 0 gets the generic server-error text.
                if (anError.getErrorCode() != 0) {

                    ApiError errorResponse =
                            anError.getErrorAsObject(ApiError.class);

                    timber.log.Timber.e(String.valueOf(errorResponse.code));
                    timber.log.Timber.e(errorResponse.message);

                    message = errorResponse.message;

                } else {

                    message = getString(R.string.oops_error_server);
                }

                showResult(false, message);

            }

            @Override
            public void onResponse(JSONObject response) {

                try {

                    String ussdCode = response.getString("channel_ussd");
                    String paymentChannelName = response.getString("channel_name");
                    String channel = response.getString("channel");
                    String paymentId = response.getString("paymentId");
                    // Polling starts before the instruction text is shown. Its first answer can
                    // still race with the showResult call below.
                    checkMonetbilPayment(paymentId, paymentChannelName, issue.getPrice());

                    String message = "";

                    // An MTN channel gets a dial text built from the USSD code.
                    if (channel.equalsIgnoreCase("CM_MTNMOBILEMONEY")) {

                        message = String.format(
                                getString(R.string.dial_momo_text),
                                ussdCode, issue.getTitle());
                    }

                    // An Orange channel stores the payment URL and reveals the link. Any other
                    // channel leaves the message empty but still reports success.
                    if (channel.equalsIgnoreCase("CM_ORANGEMONEY")){

                        paymentUrl = response.getString("payment_url");
                        message = String.format(
                                getString(R.string.click_on_pay_text),
                                issue.getTitle(), ussdCode);
                        resultLink.setVisibility(View.VISIBLE);

                    }
                    showResult(true, message);

                } catch (JSONException e) {

                    timber.log.Timber.e(e);

                    showResult(false, e.getMessage());

                }

            }
        });
    }

    /**
     * Reports a completed Google Play purchase to the backend with the user's API token. It saves
     * the returned order locally only when the backend answers.
     */
    private void notifyGooglePayment(String item_ref, double amount, String transactionId) {

        JSONObject jObjBody = new JSONObject();

        try {

            jObjBody.put("service", getString(R.string.monetbil_key));
            jObjBody.put("status", "success");
            jObjBody.put("amount", String.valueOf(amount));
            jObjBody.put("fee", "0");
            jObjBody.put("message", "Successful payment from g-pay");
            jObjBody.put("operator", "GPAY");
            // The transaction id passed in comes from the purchase's developer payload in
            // onProductPurchased.
            jObjBody.put("transaction_id", transactionId);
            // Here the user field joins the id and the email with "**", not the phone as placement
            // does.
            jObjBody.put("user", user.getId() + "**" + user.getEmail());
            jObjBody.put("full_name", user.getFullName());
            jObjBody.put("email", user.getEmail());
            jObjBody.put("item_ref", item_ref);
            jObjBody.put("locale", locale);

        } catch (JSONException e) {

            timber.log.Timber.e(e);

            showResult(false, e.getMessage());

        }

        ANRequest.PostRequestBuilder request = AndroidNetworking.post(
                "https://payments.example/cpanel/v2/secr3t-4dmin/monetbil/payments/3ncr9pted/notify");

        request.addHeaders("Accept", "application/json");
        request.addHeaders("Content-Type", "application/json");
        request.addHeaders("Accept-Language", AppUtils.getLanguageCode(context));
        request.addJSONObjectBody(jObjBody);
        request.addHeaders("Authorization",
                "Bearer " + session.getUser().getApiToken());
        request.setTag("notify_payments");
        request.setPriority(Priority.MEDIUM);

        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {

                timber.log.Timber.e(anError);

                String message;

                // Only 406 and 500 bodies are read as Token for their message. Other codes show
                // the error's own message in the details text.
                if(anError.getErrorCode() == 406 || anError.getErrorCode() == 500) {

                    Token token = anError.getErrorAsObject(Token.class);
                    // A body that does not read as the error model has no message: the generic text stands.
                    if (token != null) {
                        message = token.getMessage();
                    } else {
                        message = getString(R.string.oops_error);
                    }

                } else {

                    message = String.format(getString(R.string.oops_error_details),
                            anError.getMessage());
                }
                showResult(false, message);
            }

            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Progress is cleared here because this path reaches showSuccessDialog, not
                    // showResult.
                    progressBar.setVisibility(View.INVISIBLE);
                    proceedButton.setVisibility(View.VISIBLE);


                    int orderId = response.getInt("order_id");
                    String title = response.getString("title");
                    String message = response.getString("message");
                    String created_at = response.getString("created_at");
                    String updated_at = response.getString("updated_at");

                    // The order keeps the server's order id and timestamps, and "GPAY" as its
                    // channel.
                    Order order = new Order(orderId,
                            issue.getSku(),
                            transactionId,
                            amount, "success",
                            "GPAY",
                            issue.getTitle() + " (" + issue.getLanguage()
                                    + ")", created_at,
                            updated_at);
                    database.getOrderDao().insert(order);
                    showSuccessDialog(title, message);

                } catch (JSONException e) {
                    timber.log.Timber.e(e);
                    showResult(false, e.getMessage());
                }
            }

        });
    }

    /**
     * A one-shot delay of 5000 ms. Ticks every 1000 ms do nothing, and the single check runs on
     * finish. For example, two pending answers then success make three requests with about ten
     * seconds of waiting.
     */
    private void schedulePaymentCheck(final String paymentId,
                                      final String paymentChannelName,
                                      final double price) {

        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                checkMonetbilPayment(paymentId, paymentChannelName, price);
            }
        }.start();
    }

    /**
     * Shared reporter for both payment paths. It does nothing once the fragment is detached,
     * because the views and getString need it attached.
     */
    private void showResult(boolean success, String message) {

        if (!isAdded()) {
            return;
        }

        resultCard.setVisibility(View.VISIBLE);

        if (success) {

            progressBar.setVisibility(View.INVISIBLE);
            resultText.setText(message);
            resultCard.setCardBackgroundColor(
                    ContextCompat.getColor(context, R.color.green_grass_overlay));

        } else {

            // Failure hides the payment link and wraps the message in the error-details format.
            resultLink.setVisibility(View.GONE);
            progressBar.setVisibility(View.INVISIBLE);
            resultText.setText(String.format(getString(R.string.oops_error_details), message));
            resultCard.setCardBackgroundColor(
                    ContextCompat.getColor(context, R.color.red_wine));
        }

        // The proceed button comes back in both cases, so the user can retry or open the issue.
        proceedButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

        // Handle errors here.
        if (errorCode == 1) {
            // Handle an error caused by a user cancelling the purchase flow.

            Toast.makeText(context, getString(R.string.user_canceled_action), Toast.LENGTH_SHORT).show();

        } else {
            // Handle any other error codes.

            timber.log.Timber.e(error);
        }
    }

    /**
     * A successful order for this issue already present locally skips the backend report and opens
     * the reader.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        timber.log.Timber.e("PRODUCT PURCHASED %s", details.toString());

        // The lookup uses the issue's own sku, not productId, which is the lowercased form sent to
        // purchase.
        if(database.getOrderDao().findSuccessfulBySku(issue.getSku()) == null) {

            progressBar.setVisibility(
                    View.VISIBLE);
            proceedButton.setVisibility(
                    View.INVISIBLE);

            // The amount reported is the raw issue price, and productId becomes item_ref.
            notifyGooglePayment(productId,
                    issue.getPrice(),
                    details.purchaseInfo.purchaseData.developerPayload);

        } else {

            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putSerializable("issue", new Gson().toJson(issue));
            fragmentArgs.putBoolean("preview", false);
            Fragment fragment = new PdfIssueFragment();
            fragment.setArguments(fragmentArgs);
            openFragment(fragment, true);
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

        timber.log.Timber.e("This item don already be bought");
        // Restoring history makes the processor reload owned purchases from Google.
        googlePay.loadOwnedPurchasesFromGoogle();
    }

    @Override
    public void onBillingInitialized() {

        timber.log.Timber.e("Google pay is initialized!");
    }

    @Override
    public void onDestroy() {

        // The processor is created only in onCreateView, so it can be null here.
        if (googlePay != null) {

            googlePay.release();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {

        // The billing processor gets the result first. Only results it does not handle reach the
        // default handling.
        if (!googlePay.handleActivityResult(requestCode, responseCode, data)) {
            super.onActivityResult(requestCode, responseCode, data);
        }
    }
}
