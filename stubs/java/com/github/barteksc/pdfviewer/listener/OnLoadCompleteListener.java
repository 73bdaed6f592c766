package com.github.barteksc.pdfviewer.listener;

/** Stand-in for android-pdf-viewer's OnLoadCompleteListener: called with the number of pages shown. */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
