/*
 * Holds the pages of a tabbed story pager as three parallel lists of fragment, title and icon.
 * addFragment extends all three together, so one position indexes each of them. getPageTitle
 * returns null, so tab labels come from the views built by getTabView and getSelectedTabView.
 */
package com.telvonor.ub.zebracomics.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telvonor.ub.zebracomics.R;

import java.util.ArrayList;
import java.util.List;

public class StoryTabAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<Integer> icons = new ArrayList<>();
    private Context context;
    public StoryTabAdapter(FragmentManager fm, Context context){
        super(fm);
        this.context = context;
    }
    @Override
    public int getCount() {
        return fragments.size();
    }
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // No title text reaches an attached tab layout from here; the labels must come from the
        // custom views.
        return null;
    }
    /**
     * Keeps the three lists the same length; pages must be added before the pager reads getCount.
     */
    public void addFragment(Fragment fragment, String tabTitle, int tabIcon){
        fragments.add(fragment);
        titles.add(tabTitle);
        icons.add(tabIcon);
    }
    /**
     * Normal tab: the title in dusk_yellow with its icon. A position past the number of added
     * pages throws IndexOutOfBoundsException.
     */
    public View getTabView(int position){
        View view = LayoutInflater.from(context).inflate(R.layout.custom_story_tab, null);
        TextView text = view.findViewById(R.id.storyTabViewText);
        text.setText(titles.get(position));
        text.setTextColor(ContextCompat.getColor(context, R.color.dusk_yellow));
        ImageView image = view.findViewById(R.id.storyTabViewImage);
        image.setImageResource(icons.get(position));
        return view;
    }
    /**
     * Selected tab: the same layout with a 16sp title and no icon set, so the image keeps whatever
     * the layout gives it.
     */
    public View getSelectedTabView(int position){
        View view = LayoutInflater.from(context).inflate(R.layout.custom_story_tab, null);
        TextView text = view.findViewById(R.id.storyTabViewText);
        text.setText(titles.get(position));
        text.setTextSize(16);
        text.setTextColor(ContextCompat.getColor(context, R.color.dusk_yellow));
        return view;
    }
}
