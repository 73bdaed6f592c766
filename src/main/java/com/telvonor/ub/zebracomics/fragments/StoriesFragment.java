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
import androidx.viewpager.widget.a_2;

import com.google.android.material.tabs.TabLayout;
import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.home.ComicCardAdapter;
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
	/**
	 * Order matches the addFragment calls below: index 0 is the kids tab, index 1 is other
	 * stories.
	 */
	private int[] tabIcons = {R.drawable.children, R.drawable.ic_library_books_black_24dp};
	private List<Comic> comicItems;
	private Context context;
	private StoryTabAdapter pagerAdapter;
	// currently selected tab, or 0
	private int currentTab;
    KidsStoriesFragment kidsStoriesFragment;
    OtherKidsStoriesFragment otherStoriesFragment;
	private SearchView searchView = null;
	private SearchView.l queryListener;

	/**
	 * Every tab first gets its plain view, so only position ends up with the selected view. Each
	 * custom view is cleared with null before the new one is set.
	 */
	private void selectTab(int position) {
		TabLayout.g_2 section;
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			section = tabLayout.v(i);
			section.n(null);
			section.n(pagerAdapter.getTabView(i));
		}
		section = tabLayout.v(position);
		section.n(null);
		section.n(pagerAdapter.getSelectedTabView(position));

	}

	@Override
	public void x0(Bundle savedInstanceState)
	{
		super.x0(savedInstanceState);

		E1(true);
	}

	@Override
	public View B0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		RecyclerView recyclerView;
		v1().setTitle(U().getString(R.string.kids_stories));
		rootView = inflater.inflate(R.layout.fragment_stories, null);
		context = F();
		ZebraComicDatabase.getDatabase(context);

		viewPager = rootView.findViewById(R.id.stories_viewPager);
		tabLayout = rootView.findViewById(R.id.stories_tabLayout);
		comicItems = new ArrayList<>();
		new ComicCardAdapter(F(), comicItems);

		recyclerView = rootView.findViewById(R.id.myList);

		pagerAdapter = new StoryTabAdapter(Objects.requireNonNull(x()).H(), context);
		pagerAdapter.addFragment(new KidsStoriesFragment(), a0(R.string.zebra_kids), tabIcons[0]);
		pagerAdapter.addFragment(new OtherKidsStoriesFragment(), a0(R.string.other_stories), tabIcons[1]);
		// create a single adapter for all pages...
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);

		// first, then overridden by click
		selectTab(0);
		// Only the callback that takes a single position acts. It records currentTab and restyles
		// the tabs; the other two are left empty.
		viewPager.c(new ViewPager.j_2() {
			@Override
			public void a(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void c(int position) {
				currentTab = position;
				selectTab(position);
			}

			@Override
			public void b(int state) {}
		});
		return rootView;
	}

	@Override
	public void A0(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.menu_search, menu);
		MenuItem item = menu.findItem(R.id.searchBar);

		SearchManager searchManager = (SearchManager) v1().getSystemService(Context.SEARCH_SERVICE);
		// If the menu has no searchBar item, searchView keeps its earlier value, which is null the
		// first time.
		if(item != null)
		{
			searchView = (SearchView) item.getActionView();
		}
		if (searchView != null)
		{
			searchView.setSearchableInfo(searchManager
					.getSearchableInfo(x().getComponentName()));
			// Text changes and submits both run the same search and return true.
			queryListener = new SearchView.l()
			{
				@Override
				public boolean a(String newText)
				{
					applySearchQuery(newText);
					return true;
				}

				@Override
				public boolean b(String query)
				{
					applySearchQuery(query);
					return true;
				}
			};
			searchView.setOnQueryTextListener(queryListener);
		}
		super.A0(menu, inflater);
	}

	@Override
	public boolean L0(MenuItem item) {
		// The search item is not handled here. Any other item re-attaches queryListener before the
		// default handling.
		if (item.getItemId() == R.id.searchBar) {
			return false;
		}
		searchView.setOnQueryTextListener(queryListener);
		return super.L0(item);
	}

	private void applySearchQuery(String query) {
		// The query becomes a LIKE pattern: "cat" turns into "%cat%", which matches text
		// containing it anywhere. An empty query becomes "%%", which matches everything.
		query = "%"+query+"%";
		a_2 adapter = viewPager.getAdapter();
		// Only pages that pass h0() are searched. Each is sent to its own type's searchStories,
		// and the instance is kept in a field.
		for (int i=0; i < Objects.requireNonNull(adapter).e(); i++) {
			Fragment fragment = (Fragment) viewPager.getAdapter().j(viewPager, i);
			if (fragment.h0()) {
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
