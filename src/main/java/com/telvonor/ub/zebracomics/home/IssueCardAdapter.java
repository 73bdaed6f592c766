/*
 * Binds each comic issue to a card showing its title, contributors, converted price, description,
 * tags, rating and cover, with marks for bought, free, new and highlighted issues, and decides
 * what a tap does. Ownership comes from isPurchased, which looks for a successful order with the
 * issue's SKU. Free or bought issues open the full PDF; other issues open a dialog that offers
 * payment or a preview. Prices are converted from XAF into the currency stored in preferences
 * under "default_currency". Binding resets the visibility of the paid, new, description and tag
 * views and the card colour.
 */
package com.telvonor.ub.zebracomics.home;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telvonor.ub.zebracomics.HomeActivity;
import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.connectivity.AppUtils;
import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.fragments.PaymentMethodsFragment;
import com.telvonor.ub.zebracomics.fragments.PdfIssueFragment;
import com.telvonor.ub.zebracomics.model.ComicDetails;
import com.telvonor.ub.zebracomics.session.GeneralPrefs;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Calendar;
import java.util.List;

import currencyconverter.CurrencyConverter;

public class IssueCardAdapter extends RecyclerView.Adapter<IssueCardAdapter.IssueViewHolder> {
    private List<ComicDetails> issues;
    private Context context;
    private ZebraComicDatabase database;
    /**
     * Source of the "default_currency" value, read again on every bind.
     */
    private GeneralPrefs preferences;
    public IssueCardAdapter(Context context, List<ComicDetails> issues){
        this.context = context;
        this.issues = issues;
        database = ZebraComicDatabase.getDatabase(context);
        preferences = GeneralPrefs.getInstance(context);
    }
    /**
     * True only when the order DAO returns a successful order for this SKU. It queries the
     * database on each call, and a bind makes two calls.
     */
    private boolean isPurchased(String id){
        if(database.getOrderDao().findSuccessfulBySku(id)==null){
            return false;
        }
        return true;
    }
    private void showFragment(Fragment newFragment) {
        if (newFragment != null) {
            FragmentManager fragmentManager = ((HomeActivity) context).getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Every fragment this adapter opens, the PDF view included, is tagged
            // "payment_methods". The transaction goes on the back stack so Back returns to the
            // issue list.
            ft.replace(R.id.fragment_container, newFragment, "payment_methods");
            ft.addToBackStack(null);
            ft.commit();
        }
    }
    @Override
    public void onBindViewHolder(IssueViewHolder holder, int position) {
        ComicDetails issue = issues.get(position);
        // The mark is shown for bought and for free issues; the next step picks which picture it
        // carries.
        if(isPurchased(issue.getSku()) || issue.getFree()){
            holder.paidIcon.setVisibility(View.VISIBLE);
        }else{
            // A row reused from a free or bought issue shows no mark on one still to be paid.
            holder.paidIcon.setVisibility(View.GONE);
        }
        // Bought wins over free: an issue that is both free and bought shows the paid picture, and
        // a free one not bought shows the free picture.
        if(isPurchased(issue.getSku())){
            holder.paidIcon.setImageResource(R.drawable.paid);
        }else{
            holder.paidIcon.setImageResource(R.drawable.free);
        }
        holder.title.setText(issue.getTitle());
        // The contributors text is parsed as HTML, so markup in it is rendered rather than shown
        // as literal tags.
        holder.authors.setText(HtmlCompat.fromHtml(issue.getContributors(),HtmlCompat.FROM_HTML_MODE_LEGACY));
        String defaultCurrency = preferences.getString("default_currency");
        // The price is converted from XAF into the user's currency in a callback. On error the
        // card falls back to the XAF amount formatted by format_xaf_price; otherwise it uses the
        // converter's own formatting for that currency.
        CurrencyConverter.calculate(issue.getPrice(), "XAF", defaultCurrency, (value, error) -> {
            if (error != null) {
                holder.price.setText(String.format(context.getString(R.string.format_xaf_price), Double.valueOf(issue.getPrice())));
            } else {
                holder.price.setText(CurrencyConverter.formatCurrencyValue(defaultCurrency, value));
            }
        });
        // Null, empty and the literal text "null" in any case all count as no description, and the
        // view is then removed from the layout.
        if(issue.getDescription()!=null && !issue.getDescription().isEmpty() && !issue.getDescription().equalsIgnoreCase("null")){
            holder.description.setText(issue.getDescription());
            holder.description.setVisibility(View.VISIBLE);
        }else{
            holder.description.setVisibility(View.GONE);
        }
        // Same text-to-float parse as the rating of a comic card: a null or non-numeric rating
        // throws.
        holder.ratingBar.setRating(Float.parseFloat(issue.getRating()));
        if(issue.getHighlighted()){
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.highlighted_overlay));
        }
        // issues posted within the last 21 days are marked as new
        long nowTime = Calendar.getInstance().getTimeInMillis() / 1000;
        // createdAt is parsed to epoch milliseconds, and both times are cut to seconds before they
        // are subtracted.
        long postTime = AppUtils.parseDateToMillis(issue.getCreatedAt())/1000;
        long timeDiff = nowTime - postTime;
        // The division is on longs and truncates before Math.round sees it. So 20 days and 23
        // hours gives 20 and is still new, while exactly 21 days gives 21 and is not. A creation
        // date in the future gives a negative count and is marked new as well.
        long timeDiffInDays = Math.round(timeDiff / (60 * 60 * 24));
        if(timeDiffInDays < 21){
            holder.newIcon.setVisibility(View.VISIBLE);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.highlighted_overlay_green));
        }else{
            holder.newIcon.setVisibility(View.GONE);
            // Plain white resets a card recycled from a new or highlighted issue.
            holder.cardView.setCardBackgroundColor(Color.WHITE);
        }
        // the highlighted issue keeps its colour over the new-issue one
        if(issue.getHighlighted()){
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.highlighted_overlay));
        }
        // Missing tags use INVISIBLE, not GONE, so the card keeps the space of the tag line.
        if(issue.getTags() == null || issue.getTags().isEmpty() || issue.getTags().equalsIgnoreCase("null")){
            holder.tags.setVisibility(View.INVISIBLE);
        }else {
            holder.tags.setVisibility(View.VISIBLE);
            // Tags are split on commas and joined back with ", ": "action,drama" is shown as
            // "action, drama", with any spaces already in the source kept.
            String[] tagsArray = issue.getTags().split(",");
            int index = 0;
            for (String tag : tagsArray) {
                tagsArray[index] = "" + tag + "";
                index++;
            }

            String tagsText = TextUtils.join(", ", tagsArray);
            holder.tags.setText(HtmlCompat.fromHtml(tagsText, HtmlCompat.FROM_HTML_MODE_LEGACY));
        }
        // fit() with centerCrop fills the thumbnail and crops what overflows; home_banner stands
        // in while loading and on failure.
        RequestCreator requestCreator = Picasso.with(context).load(issue.getCoverUrl());
        requestCreator.fit();
        requestCreator.centerCrop();
        requestCreator.placeholder(R.drawable.home_banner);
        requestCreator.error(R.drawable.home_banner);
        requestCreator.into(holder.thumbnail);
        holder.itemView.setOnClickListener(view -> {
            // The snapshot is taken before the highlight flag is cleared, so the copy passed on
            // still carries the original highlighted value while the listed issue loses it.
            ComicDetails selection = new ComicDetails(issue.getId(), issue.getComicId(),issue.getTitle(), issue.getSlug(), issue.getSku(), issue.getCoverUrl(), issue.getPdf(), issue.getPrice(), issue.getDiscountPercent(), issue.getFree(), issue.getDescription(), issue.getContributors(), issue.getTags(), issue.getRating(), issue.getHighlighted(), issue.getLanguage(), issue.getCreatedAt(), issue.getUpdatedAt());
            if(issue.getHighlighted()){
                // Only the in-memory issue changes; the card keeps its colour until the row is
                // bound again.
                issue.setHighlighted(false);
            }
            // Free or bought issues open the full PDF, with preview set to false.
            if (issue.getFree() || isPurchased(issue.getSku())) {
                Bundle bundle = new Bundle();
                String jsonIssue = new Gson().toJson(selection);
                bundle.putSerializable("issue", jsonIssue);
                bundle.putBoolean("preview", false);
                Fragment fragment = new PdfIssueFragment();
                fragment.setArguments(bundle);
                showFragment(fragment);
            } else {
                if (context != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getResources().getString(R.string.payments));
                    builder.setMessage(context.getResources().getString(R.string.proceed_to_payment_text));
                    builder.setPositiveButton(context.getResources().getString(R.string.proceed_to_payment), null);
                    builder.setNegativeButton(context.getResources().getString(R.string.cancel), null);
                    builder.setNeutralButton(context.getResources().getString(R.string.view_preview), null);
                    // The buttons get null listeners at build time and real ones in onShow,
                    // because getButton returns them only once the dialog is shown. The cancel
                    // button keeps the default behaviour of closing the dialog.
                    final AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(dialogInterface -> {
                        Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        Button buttonNeutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                        // Proceed closes the dialog and opens PaymentMethodsFragment with the
                        // issue JSON under "issue".
                        buttonPositive.setOnClickListener(button -> {
                            dialog.dismiss();
                            Bundle bundle = new Bundle();
                            String jsonIssue = new Gson().toJson(selection);
                            bundle.putSerializable("issue", jsonIssue);
                            Fragment fragment = new PaymentMethodsFragment();
                            fragment.setArguments(bundle);
                            showFragment(fragment);
                        });
                        // View preview opens PdfIssueFragment with the same JSON and preview set
                        // to true.
                        buttonNeutral.setOnClickListener(button -> {
                            dialog.dismiss();
                            Bundle bundle = new Bundle();
                            String jsonIssue = new Gson().toJson(selection);
                            bundle.putSerializable("issue", jsonIssue);
                            bundle.putBoolean("preview", true);
                            Fragment fragment = new PdfIssueFragment();
                            fragment.setArguments(bundle);
                            showFragment(fragment);
                        });
                    });
                    dialog.show();
                }
            }
        });
    }
    @NonNull
    @Override
    public IssueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.issue_card, parent, false);
        return new IssueViewHolder(view);
    }
    @Override
    public int getItemCount(){
        return issues.size();
    }
    public static class IssueViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView authors;
        public TextView price;
        public TextView description;
        public ImageView thumbnail;
        public ImageView paidIcon;
        public TextView tags;
        public ImageView newIcon;
        public RatingBar ratingBar;
        public CardView cardView;
        private IssueViewHolder(View view){
            super(view);
            title = view.findViewById(R.id.name);
            authors = view.findViewById(R.id.authors);
            price = view.findViewById(R.id.price);
            description = view.findViewById(R.id.description);
            thumbnail = view.findViewById(R.id.thumbnail);
            paidIcon = view.findViewById(R.id.is_paid);
            tags = view.findViewById(R.id.issue_tags);
            newIcon = view.findViewById(R.id.is_new);
            ratingBar = view.findViewById(R.id.issue_rating);
            cardView = view.findViewById(R.id.issue_card);
        }
    }
}
