/*
 * Hosts two story pages in a ViewPager with a TabLayout, plus a search action in the options menu.
 * onCreateView registers both page fragments with a StoryTabAdapter and binds the tabs to the
 * pager. On each page change it swaps the tabs' custom views so that only the selected tab has the
 * selected look. onCreateOptionsMenu wires the toolbar SearchView so that each keystroke and each
 * submit runs applySearchQuery, which hands the text to every attached page's own searchStories.
 */
package com.telvonor.ub.zebracomics.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.home.StoryTabAdapter;
import com.telvonor.ub.zebracomics.model.Comic;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class StoriesFragment extends Fragment
{
	private View rootView;
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private int[] tabIcons = {R.drawable.children, R.drawable.ic_library_books_black_24dp};
	private List<Comic> comicItems;
	private Context context;
	private StoryTabAdapter pagerAdapter;
	// currently selected tab, or 0
	private int currentTab;
    KidsStoriesFragment kidsStoriesFragment;
    OtherKidsStoriesFragment otherStoriesFragment;
	private SearchView searchView = null;
	private SearchView.OnQueryTextListener queryListener;

	/**
	 * Every tab first gets its plain view from the adapter, then only the chosen position gets the
	 * selected view. Setting null before each new view drops the old custom view first. This needs
	 * tabLayout and pagerAdapter from onCreateView, and a position inside the tab count, because
	 * getTabAt returns null for any other index.
	 */
	private void selectTab(int position) {
		TabLayout.Tab tab;
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			tab = tabLayout.getTabAt(i);
			tab.setCustomView(null);
			tab.setCustomView(pagerAdapter.getTabView(i));
		}
		tab = tabLayout.getTabAt(position);
		tab.setCustomView(null);
		tab.setCustomView(pagerAdapter.getSelectedTabView(position));

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Without this call the fragment's onCreateOptionsMenu is never invoked, so the search
		// action would never appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		RecyclerView recyclerView;
		requireActivity().setTitle(getResources().getString(R.string.kids_stories));
		rootView = inflater.inflate(R.layout.fragment_stories, null);
		context = getContext();
		ZebraComicDatabase.getDatabase(context);

		viewPager = rootView.findViewById(R.id.stories_viewPager);
		tabLayout = rootView.findViewById(R.id.stories_tabLayout);
		comicItems = new ArrayList<>();

		recyclerView = rootView.findViewById(R.id.myList);

		pagerAdapter = new StoryTabAdapter(getChildFragmentManager(), context);
		// The order of the addFragment calls sets the page positions. Position 0 is
		// KidsStoriesFragment with tabIcons[0], and position 1 is OtherKidsStoriesFragment with
		// tabIcons[1].
		pagerAdapter.addFragment(new KidsStoriesFragment(), getString(R.string.zebra_kids), tabIcons[0]);
		pagerAdapter.addFragment(new OtherKidsStoriesFragment(), getString(R.string.other_stories), tabIcons[1]);
		// create a single adapter for all pages...
		viewPager.setAdapter(pagerAdapter);
		// setupWithViewPager builds the tabs from the adapter, so it has to come after setAdapter
		// and before selectTab, which looks the tabs up by index.
		tabLayout.setupWithViewPager(viewPager);

		// first, then overridden by click
		selectTab(0);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {
				// Tab views change only when a page is selected; the scroll callbacks are left
				// empty.
				currentTab = position;
				selectTab(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.menu_search, menu);
		MenuItem item = menu.findItem(R.id.searchBar);

		SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);
		// If the menu has no searchBar item, searchView keeps its previous value, which is null on
		// first creation, and the search wiring below is skipped.
		if(item != null)
		{
			searchView = (SearchView) item.getActionView();
		}
		if (searchView != null)
		{
			// Links the SearchView to the host activity's searchable configuration through the
			// system SearchManager.
			searchView.setSearchableInfo(searchManager
					.getSearchableInfo(getActivity().getComponentName()));
			queryListener = new SearchView.OnQueryTextListener()
			{
				@Override
				public boolean onQueryTextChange(String newText)
				{
					// Returning true in both callbacks marks the event as handled, so the
					// SearchView's default submit handling does not run.
					applySearchQuery(newText);
					return true;
				}

				@Override
				public boolean onQueryTextSubmit(String query)
				{
					applySearchQuery(query);
					return true;
				}
			};
			searchView.setOnQueryTextListener(queryListener);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false for the search item leaves its action view to expand itself. Any other
		// item puts the stored query listener back on before the default handling.
		if (item.getItemId() == R.id.searchBar) {
			return false;
		}
		searchView.setOnQueryTextListener(queryListener);
		return super.onOptionsItemSelected(item);
	}

	private void applySearchQuery(String query) {
		// The query becomes a LIKE pattern: "cat" turns into "%cat%", which matches text
		// containing it anywhere. An empty query becomes "%%", which matches everything.
		// Each page does that itself, and its not-found text names the plain query.
		PagerAdapter adapter = viewPager.getAdapter();
		// Only pages that pass isAdded() are searched. Each is sent to its own type's searchStories,
		// and the instance is kept in a field.
		for (int i=0; i < Objects.requireNonNull(adapter).getCount(); i++) {
			// The cast assumes every page the adapter returns is a Fragment.
			Fragment fragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, i);
			if (fragment.isAdded()) {
				if (fragment instanceof KidsStoriesFragment) {
					kidsStoriesFragment = ((KidsStoriesFragment) fragment);
					kidsStoriesFragment.searchStories(query);
				} else if (fragment instanceof OtherKidsStoriesFragment) {
					otherStoriesFragment = ((OtherKidsStoriesFragment) fragment);
					otherStoriesFragment.searchStories(query);
				}
			}
		}
	}

}
