/*
 * Shows each Language as a row with its flag image and name, using the same row layout for the
 * selected item and the drop-down list. Rows are inflated from item_language_flag once and then
 * recycled. Each row's child views are cached in a ViewHolder stored as the row's tag.
 */
package com.telvonor.ub.zebracomics.connectivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.model.Language;

import java.util.List;

/**
 * This custom adapter is used to display a list of languages to the user
 *
 */
public class LanguageAdapter extends ArrayAdapter<Language> {

    private List<Language> languages;
    public LanguageAdapter(Context context, List<Language> languages) {
        // Layout id 0 is passed because getView inflates its own layout; the same list is kept
        // here so getCount and getView read what the base class holds.
        super(context, 0, languages);
        this.languages = languages;
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Language language = languages.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_language_flag, parent, false);
            holder = ViewHolder.createHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            // A recycled row already carries the holder set when it was first inflated, so
            // findViewById runs only once per row.
            holder = (ViewHolder)convertView.getTag();
        }

        holder.countryName.setText(language.getName());
        // The flag value is turned into an Integer and used as a drawable resource id.
        holder.flagImage.setImageResource(Integer.valueOf(language.getFlag()));
        return convertView;
    }

    private static class ViewHolder {
        public ImageView flagImage;
        public TextView countryName;

        public static ViewHolder createHolder(View view) {
            ViewHolder holder = new ViewHolder();
            holder.flagImage = view.findViewById(R.id.imgFlag);
            holder.countryName = view.findViewById(R.id.textCountry);
            return holder;
        }
    }
}
