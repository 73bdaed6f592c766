/*
 * Feeds banner images to an auto image slider: each Episode supplies an image URL that Picasso
 * loads into its slide, with default_banner shown while loading or on failure. setBanners replaces
 * the list and redraws the slides.
 */
package com.telvonor.ub.zebracomics.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.model.Episode;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderViewHolder> {
    /**
     * Starts empty, so getCount returns 0 before setBanners is called.
     */
    private List<Episode> banners = new ArrayList<>();
    private Context context;
    public SliderAdapter(Context context){
        this.context = context;
    }
    public void setBanners(List<Episode> banners){
        this.banners = banners;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return banners.size();
    }
    @Override
    public void onBindViewHolder(SliderViewHolder holder, int index) {
        Episode banner = banners.get(index);
        RequestCreator requestCreator = Picasso.with(context).load(banner.getImage());
        requestCreator.placeholder(R.drawable.default_banner);
        requestCreator.fit();
        requestCreator.error(R.drawable.default_banner);
        requestCreator.into(holder.image);
    }
    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Inflating with a null parent drops the layout parameters declared on the item's root
        // view.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderViewHolder(view);
    }
    static class SliderViewHolder extends ViewHolder {
        ImageView image;
        public SliderViewHolder(View view){
            super(view);
            image = view.findViewById(R.id.iv_auto_image_slider);
        }
    }
}
