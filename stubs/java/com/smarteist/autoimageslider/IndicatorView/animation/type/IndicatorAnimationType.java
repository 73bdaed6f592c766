package com.smarteist.autoimageslider.IndicatorView.animation.type;

/** Stand-in for autoimageslider's IndicatorAnimationType; the stand-in SliderView draws no indicator. */
public enum IndicatorAnimationType {
    SWAP
}
