package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for android-pdf-viewer's PDFView (the real one renders through a native pdfium that
 * cannot load on the JVM). It draws nothing: load() opens the document, counts its pages
 * ("/Type /Page" objects), keeps the pages asked for, and calls the load, page-change and error
 * listeners on the main thread.
 */
public class PDFView extends View {
    /**
     * Counts only pages written as plain "/Type /Page" text, such as "/Type/Page"; the lookahead
     * skips "/Type /Pages". A document whose page objects sit only in compressed object streams
     * gets "No page found" here, though pdfium, which the library uses, opens it.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private int pageCount;
    private int currentPage;
    private OnPageChangeListener pageChangeListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(null, bytes);
    }

    /** Moves to the given page (kept within the loaded pages); the page-change listener hears of a move. */
    public void jumpTo(int page) {
        int target = Math.max(0, Math.min(page, pageCount - 1));
        if (pageCount > 0 && target != currentPage) {
            currentPage = target;
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(currentPage, pageCount);
            }
        }
    }

    private static int countPages(byte[] data) throws IOException {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("File not in PDF format or corrupted.");
        }
        int pages = 0;
        Matcher matcher = PAGE.matcher(text);
        while (matcher.find()) {
            pages++;
        }
        if (pages == 0) {
            throw new IOException("No page found in the document.");
        }
        return pages;
    }

    /**
     * Load settings. Only the pages, the default page and the listeners have an effect here.
     */
    public class Configurator {
        private final File file;
        private final byte[] bytes;
        private int[] pageNumbers;
        private int defaultPage;
        private OnErrorListener onError;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;

        Configurator(File file, byte[] bytes) {
            this.file = file;
            this.bytes = bytes;
        }

        public Configurator pages(int... pageNumbers) {
            this.pageNumbers = pageNumbers;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator fitEachPage(boolean fitEachPage) {
            return this;
        }

        public Configurator nightMode(boolean nightMode) {
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy fitPolicy) {
            return this;
        }

        public Configurator pageFling(boolean pageFling) {
            return this;
        }

        public Configurator pageSnap(boolean pageSnap) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        /** Opens the document now and reports to the listeners through the main thread's queue. */
        public void load() {
            int shown = 0;
            Throwable failure = null;
            try {
                // The file is read and scanned on the calling thread, unlike the library, which
                // decodes on a background task; only the listener calls go through the main
                // thread's queue.
                int total = countPages(file != null ? Files.readAllBytes(file.toPath()) : bytes);
                if (pageNumbers == null) {
                    shown = total;
                } else {
                    for (int page : pageNumbers) {
                        if (page >= 0 && page < total) {
                            shown++;
                        }
                    }
                }
            } catch (IOException e) {
                failure = e;
            }
            int count = shown;
            Throwable error = failure;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (error != null) {
                    if (onError != null) {
                        onError.onError(error);
                    }
                    return;
                }
                pageCount = count;
                currentPage = Math.max(0, Math.min(defaultPage, count - 1));
                pageChangeListener = onPageChange;
                if (onLoad != null) {
                    onLoad.loadComplete(count);
                }
                if (onPageChange != null) {
                    onPageChange.onPageChanged(currentPage, count);
                }
            });
        }
    }
}
