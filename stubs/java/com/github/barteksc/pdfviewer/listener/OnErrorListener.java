package com.github.barteksc.pdfviewer.listener;

/** Stand-in for android-pdf-viewer's OnErrorListener: called when the document cannot be opened. */
public interface OnErrorListener {
    void onError(Throwable t);
}
