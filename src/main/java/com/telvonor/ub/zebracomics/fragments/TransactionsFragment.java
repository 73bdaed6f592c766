/*
 * Lists the stored orders in a RecyclerView with dividers, showing a shimmer placeholder until
 * they load. onCreateView sets up the list with an adapter over an empty list, then
 * loadTransactions observes the order DAO's getAll result. Each result stops the shimmer and shows
 * either the list, filled through setTransactions, or the empty-state text.
 */
package com.telvonor.ub.zebracomics.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.home.TransactionAdapter;
import com.telvonor.ub.zebracomics.model.Order;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class TransactionsFragment extends Fragment
{
	private TextView emptyText;
	private List<Order> transactions;
	private RecyclerView transactionsList;
	private ShimmerFrameLayout shimmerLayout;
	private Context context;
	private ZebraComicDatabase database;
	private TransactionAdapter transactionsAdapter;

	/**
	 * This must run after onCreateView has assigned the views, database and adapter, because the
	 * observer uses all of them. Binding the observer to getViewLifecycleOwner stops updates once
	 * the view is destroyed and keeps a recreated view from stacking observers.
	 */
	private void loadTransactions()
	{
		database.getOrderDao()
				.getAll().observe(getViewLifecycleOwner(), orders -> {
					// A null result and an empty list both lead to the empty state.
					if (orders != null && orders.size()>0) {
						emptyText.setVisibility(View.GONE);
						transactionsList.setVisibility(View.VISIBLE);

						shimmerLayout.stopShimmer();
						shimmerLayout.setVisibility(View.GONE);
						// Each result hands its whole list of orders to the adapter.
						transactionsAdapter.setTransactions(orders);
					} else {
						transactionsList.setVisibility(View.GONE);
						emptyText.setVisibility(View.VISIBLE);

						shimmerLayout.stopShimmer();
						shimmerLayout.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View layout = inflater.inflate(R.layout.transaction_layout, container, false);
		requireActivity().setTitle(getString(R.string.transactions));

		shimmerLayout = layout.findViewById(R.id.issues_shimmer);
		transactionsList = layout.findViewById(R.id.transactions);
		emptyText = layout.findViewById(R.id.no_transactions_found);

		LinearLayout ordersPresent = layout.findViewById(R.id.orders_present);

		context = getContext();

		// The shimmer keeps running until the observer in loadTransactions receives its first
		// result.
		shimmerLayout.startShimmer();

		database = ZebraComicDatabase.getDatabase(context);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		transactionsList.setLayoutManager(layoutManager);
		transactionsList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
		// Red dividers whose thickness and side margins come from dimension resources.
		transactionsList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).color(Color.RED).sizeResId(R.dimen.padd_pt5).marginResId(R.dimen.padd_20, R.dimen.padd_20).build());
		transactions = new ArrayList<>();
		transactionsAdapter = new TransactionAdapter(context, transactions);
		transactionsList.setAdapter(transactionsAdapter);

		loadTransactions();

		return layout;
	}
}
