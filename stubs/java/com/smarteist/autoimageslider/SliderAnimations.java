package com.smarteist.autoimageslider;

/** Stand-in for autoimageslider's SliderAnimations; the stand-in SliderView does not animate. */
public enum SliderAnimations {
    FADETRANSFORMATION
}
