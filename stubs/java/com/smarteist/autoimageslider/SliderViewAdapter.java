package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for autoimageslider's SliderViewAdapter: makes and binds one view holder per slide;
 * notifyDataSetChanged() makes the SliderView it is set on rebuild its slides.
 */
public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {
    private SliderView sliderView;

    public abstract int getCount();

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public void notifyDataSetChanged() {
        if (sliderView != null) {
            sliderView.rebuild();
        }
    }

    void attach(SliderView view) {
        sliderView = view;
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
