/*
 * Lists the user's orders with order id, issue name and converted amount, status, relative time
 * and a payment-method icon, and shows a details dialog for an order when it is tapped. Amounts
 * are converted from XAF into the "default_currency" preference through CurrencyConverter
 * callbacks, both in the row and in the dialog. Any status other than "success", compared without
 * case, is styled as a failure. setTransactions replaces the list and redraws all rows.
 */
package com.telvonor.ub.zebracomics.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.connectivity.AppUtils;
import com.telvonor.ub.zebracomics.connectivity.TimeAgoFormatter;
import com.telvonor.ub.zebracomics.model.Order;
import com.telvonor.ub.zebracomics.session.GeneralPrefs;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import currencyconverter.CurrencyConverter;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {
    private List<Order> transactions;
    private Context context;
    private GeneralPrefs preferences;
    public TransactionAdapter(Context context, List<Order> transactions){
        this.context = context;
        this.transactions = transactions;
        this.preferences = GeneralPrefs.getInstance(context);
    }
    /**
     * The list is held by reference, and every visible row is rebound.
     */
    public void setTransactions(List<Order> transactions){
        this.transactions = transactions;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        Order transaction = transactions.get(position);
        holder.id.setText("Order id: " + transaction.getTransactionId());
        // This raw text shows until the conversion callback replaces it with the upper-cased name
        // and the price.
        holder.nameAndPrice.setText(transaction.getIssueName() + "  " + transaction.getAmount());
        holder.status.setText(transaction.getStatus());
        // A null status throws here. The comparison ignores case, so "SUCCESS" also counts as
        // success.
        if(!transaction.getStatus().equalsIgnoreCase("success")){
            holder.status.setBackgroundResource(R.drawable.text_fail_bg);
            holder.status.setPadding(15, 15, 15, 15);
            holder.status.setTextSize(12);
        } else {
            // A row that showed a failed order before is reused: it gets the layout's plain look back.
            holder.status.setBackground(null);
            holder.status.setPadding(0, 0, 0, 0);
            holder.status.setTextSize(14);
        }
        String defaultCurrency = preferences.getString("default_currency");
        // On error the upper-cased name is followed directly by the raw amount with no separator;
        // otherwise it is followed by " - " and the converted price.
        CurrencyConverter.calculate(transaction.getAmount(), "XAF", defaultCurrency, (value, error) -> {
            if (error != null) {
                holder.nameAndPrice.setText(transaction.getIssueName().toUpperCase() + "" + transaction.getAmount());
            } else {
                String formattedPrice = CurrencyConverter.formatCurrencyValue(defaultCurrency, value);
                holder.nameAndPrice.setText(transaction.getIssueName().toUpperCase() + "  - " + formattedPrice);
            }
        });
        // createdAt is parsed to epoch milliseconds and cut to seconds for TimeAgoFormatter.
        String timeAgo = TimeAgoFormatter.getRelativeTime(AppUtils.parseDateToMillis(transaction.getCreatedAt())/1000, context);
        holder.time.setText(timeAgo);
        // The icon is picked from the payment method text, case ignored. Empty or "MTN Mobile
        // Money" gives mobile_money, "orange" gives orange_money, "gpay" gives google_pay, and
        // anything else keeps home_banner. A null method throws.
        int paymentIcon = R.drawable.home_banner;
        if(transaction.getPaymentMethod().equalsIgnoreCase("") || transaction.getPaymentMethod().equalsIgnoreCase("MTN Mobile Money"))  paymentIcon = R.drawable.mobile_money;
        if(transaction.getPaymentMethod().equalsIgnoreCase("ORANGE") || transaction.getPaymentMethod().equalsIgnoreCase("Orange"))  paymentIcon = R.drawable.orange_money;
        if(transaction.getPaymentMethod().equalsIgnoreCase("GPAY"))  paymentIcon = R.drawable.google_pay;
        holder.itemView.setOnClickListener(v->{
            showDetails(transaction);
        });
        // Picasso loads the chosen drawable resource, showing banner_zebra while it loads.
        RequestCreator requestCreator = Picasso.with(context).load(paymentIcon);
        requestCreator.placeholder(R.drawable.banner_zebra);
        requestCreator.fit();
        requestCreator.into(holder.image);
    }
    @NonNull
    @Override
    public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_card, parent, false);
        return new TransactionViewHolder(view);
    }
    /**
     * Builds a fresh dialog from transaction_pop on each tap, so the failure styling below needs
     * no reset branch. The price repeats the row's conversion, with the same XAF fallback.
     */
    public void showDetails(Order transaction){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getString(R.string.transaction_details));
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.transaction_pop, null);
        TextView id = dialogView.findViewById(R.id.transaction_id_value);
        TextView issue = dialogView.findViewById(R.id.transaction_issue_value);
        TextView price = dialogView.findViewById(R.id.transaction_price_value);
        TextView method = dialogView.findViewById(R.id.transaction_method_value);
        TextView status = dialogView.findViewById(R.id.transaction_status_value);
        TextView date = dialogView.findViewById(R.id.transaction_date_value);
        id.setText(transaction.getTransactionId());
        issue.setText(transaction.getIssueName());
        String defaultCurrency = preferences.getString("default_currency");
        CurrencyConverter.calculate(transaction.getAmount(), "XAF", defaultCurrency, (value, error) -> {
            if (error != null) {
                price.setText(String.format(context.getString(R.string.format_xaf_price), Double.valueOf(transaction.getAmount())));
            } else {
                price.setText(CurrencyConverter.formatCurrencyValue(defaultCurrency, value));
            }
        });
        method.setText(transaction.getPaymentMethod());
        status.setText(transaction.getStatus().toUpperCase());
        if(!transaction.getStatus().equalsIgnoreCase("success")){
            status.setBackgroundResource(R.drawable.text_fail_bg);
            status.setPadding(15, 15, 15, 15);
            status.setTextSize(12);
        }
        // The date is shown as the raw createdAt text, not the relative time used in the row.
        date.setText(transaction.getCreatedAt());
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setPositiveButton("", null);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    @Override
    public int getItemCount(){
        return transactions.size();
    }
    /**
     * Not static, so each holder keeps a reference to its adapter.
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder {
        public TextView nameAndPrice;
        public TextView status;
        public TextView id;
        public TextView time;
        public ImageView image;
        private TransactionViewHolder(View view){
            super(view);
            image = view.findViewById(R.id.transaction_image);
            id = view.findViewById(R.id.transaction_id);
            nameAndPrice = view.findViewById(R.id.transaction_name_price);
            status = view.findViewById(R.id.transaction_status);
            time = view.findViewById(R.id.transaction_time);
        }
    }
}
