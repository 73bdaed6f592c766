package com.github.barteksc.pdfviewer.m;

/** Stand-in for android-pdf-viewer's util.FitPolicy under its obfuscated name; the stand-in view ignores it. */
public enum b_2 {
    BOTH
}
