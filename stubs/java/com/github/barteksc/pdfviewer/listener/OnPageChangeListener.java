package com.github.barteksc.pdfviewer.listener;

/** Stand-in for android-pdf-viewer's OnPageChangeListener: called with the current page and the page count. */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
