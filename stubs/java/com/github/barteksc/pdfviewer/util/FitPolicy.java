package com.github.barteksc.pdfviewer.util;

/** Stand-in for android-pdf-viewer's util.FitPolicy; the stand-in view ignores it. */
public enum FitPolicy {
    BOTH
}
