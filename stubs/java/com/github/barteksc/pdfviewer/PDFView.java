package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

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
 * listeners on the main thread. fromFile is also spelled v, and Configurator also b_2 (obfuscated).
 */
public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private int pageCount;
    private int currentPage;
    private OnPageChangeListener pageChangeListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new b_2(file, null);
    }

    /** fromFile under its obfuscated name. */
    public b_2 v(File file) {
        return new b_2(file, null);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new b_2(null, bytes);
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
     * Load settings. Letters as the code calls them: a defaultPage, b enableDoubletap, c enableSwipe,
     * d fitEachPage, e load, f nightMode, g onError, h onLoad, i onPageChange, j pageFitPolicy,
     * k pageFling, l pageSnap, n spacing, o swipeHorizontal. Only the pages, the default page and
     * the listeners have an effect here.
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

        public Configurator a(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator b(boolean enableDoubletap) {
            return this;
        }

        public Configurator c(boolean enableSwipe) {
            return this;
        }

        public Configurator d(boolean fitEachPage) {
            return this;
        }

        public Configurator f(boolean nightMode) {
            return this;
        }

        public Configurator g(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        public Configurator h(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator i(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator j(com.github.barteksc.pdfviewer.m.b_2 fitPolicy) {
            return this;
        }

        public Configurator k(boolean pageFling) {
            return this;
        }

        public Configurator l(boolean pageSnap) {
            return this;
        }

        public Configurator n(int spacing) {
            return this;
        }

        public Configurator o(boolean swipeHorizontal) {
            return this;
        }

        /** load: opens the document now and reports to the listeners through the main thread's queue. */
        public void e() {
            int shown = 0;
            Throwable failure = null;
            try {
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

    /** Configurator under its obfuscated name. */
    public class b_2 extends Configurator {
        b_2(File file, byte[] bytes) {
            super(file, bytes);
        }
    }
}
