package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

/**
 * Stand-in for autoimageslider's SliderView, without animations or indicator: it holds one child
 * view per slide of its adapter and shows only the current one; startAutoCycle() moves to the
 * next slide every scrollTimeInSec seconds while autoCycle is on.
 */
public class SliderView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = this::showNext;
    private SliderViewAdapter<?> adapter;
    private int currentPosition;
    private int scrollTimeInSec = 2;
    private boolean autoCycle;
    private boolean cycling;

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        rebuild();
    }

    /**
     * Ignored in this stub, which switches slides without any transition; the library's SliderView
     * applies the chosen page animation.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    /**
     * Ignored here, as this stub draws no page indicator, whereas the library's SliderView shows
     * one in the chosen style.
     */
    public void setIndicatorAnimation(IndicatorAnimationType animation) {
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
    }

    public void startAutoCycle() {
        cycling = true;
        schedule();
    }

    public void setCurrentPagePosition(int position) {
        currentPosition = position;
        showCurrent();
    }

    void rebuild() {
        removeAllViews();
        if (adapter != null) {
            addSlides(adapter);
        }
        showCurrent();
    }

    private <VH extends SliderViewAdapter.ViewHolder> void addSlides(SliderViewAdapter<VH> slides) {
        for (int i = 0; i < slides.getCount(); i++) {
            VH holder = slides.onCreateViewHolder(this);
            slides.onBindViewHolder(holder, i);
            addView(holder.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void showCurrent() {
        if (currentPosition >= getChildCount()) {
            currentPosition = 0;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == currentPosition ? VISIBLE : GONE);
        }
    }

    private void showNext() {
        if (getChildCount() > 0) {
            currentPosition = (currentPosition + 1) % getChildCount();
            showCurrent();
        }
        schedule();
    }

    private void schedule() {
        handler.removeCallbacks(next);
        if (cycling && autoCycle && isAttachedToWindow()) {
            handler.postDelayed(next, scrollTimeInSec * 1000L);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
