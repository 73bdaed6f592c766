package com.telvonor.ub.zebracomics.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import c.a.c.a_2;
import c.a.c.e_2;
import c.a.f.d_2;
import c.e.a.b_2;

import com.androidnetworking.error.ANError;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;
import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.model.Kongossa;
import com.telvonor.ub.zebracomics.connectivity.AppUtils;

import java.io.File;

public class KongossaFragment2 extends Fragment implements c.e.a.c_2 {
    private PDFView pdfView;
    private TextView errorText;
    private LinearLayout errorLayout;
    private ProgressBar progressBar;
    private Context context;
    private LinearLayout loaderLayout;
    private boolean online = false;
    private Kongossa comic;
    private b_2 connectivityMonitor;
    private String pdfPath;

    public KongossaFragment2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pdf_fragement, container, false);
        context = getContext();
        requireActivity().setTitle("Kongossa 789");

        pdfView = view.findViewById(R.id.pdfView);
        errorLayout = view.findViewById(R.id.pdf_error);
        errorText = view.findViewById(R.id.pdf_error_text);
        Button refreshButton = view.findViewById(R.id.refresh_pdf);
        progressBar = view.findViewById(R.id.progress_bar);
        loaderLayout = view.findViewById(R.id.pdf_loader);

        TextView loadingText = view.findViewById(R.id.loading_text);
        loadingText.setText(R.string.loading_kongossa);
        AppUtils.styleTextView(loadingText);

        // Enables the options menu for this fragment.
        setHasOptionsMenu(true);

        b_2.i(context);
        connectivityMonitor = b_2.h();
        // A view made again for this screen (back from another) registers it once, not twice.
        connectivityMonitor.l(this);
        connectivityMonitor.g(this);

        c.a.a_2.e(context);

        Bundle comicBundle = getArguments();
        if (comicBundle != null) {
            comic = new Gson().fromJson((String)comicBundle.getSerializable("kongossa"), Kongossa.class);
            requireActivity().setTitle(comic.getName());

            // Must match the folder and file name that downloadPdf writes to, so a finished
            // download is found here as a cached file next time.
            pdfPath = context.getFilesDir() + "/kongossa/" + comic.getId() + ".pdf";
        }

        loaderLayout.setVisibility(View.VISIBLE);
        // The loader is shown before loadPdf, and every outcome of loadPdf hides it again.
        loadPdf();

        refreshButton.setOnClickListener(v -> {
            loaderLayout.setVisibility(View.VISIBLE);
            loadPdf();
        });

        return view;
    }

    private void downloadPdf(String pdfUrl) {
        // Same "kongossa" folder under getFilesDir() as pdfPath, and the file is named by comic
        // id, so each comic has one file.
        File pdfFolder = new File(context.getFilesDir() + File.separator + "kongossa");

        String fileName = comic.getId() + ".pdf";

        a_2.j_2 builder = c.a.a_2
                .b(pdfUrl, pdfFolder.getPath(), fileName);
        builder.p("downloadKongossa");
        builder.o(e_2.MEDIUM);
        a_2 downloadRequest = builder.n();
        downloadRequest.N((bytesDownloaded, totalBytes) -> {
            progressBar.setMax(100);
            // Percent of the download so far. For example, 512000 of 2048000 bytes gives 25.
            progressBar.setProgress((int) ((bytesDownloaded * 100)/totalBytes));
        });
        downloadRequest.T(new d_2() {
            @Override
            public void a(ANError anError) {
                // The download runs on when the reader is left; its answer then has no screen.
                if (!isAdded()) {
                    return;
                }
                loaderLayout.setVisibility(View.GONE);
                pdfView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                // An HTTP error answer has no message, only its status code.
                errorText.setText(String.format(getString(R.string.loading_issue_error), comic.getName(), anError.getMessage() != null ? anError.getMessage() : "HTTP " + anError.c()));
            }

            @Override
            public void b() {
                if (!isAdded()) {
                    return;
                }
                loaderLayout.setVisibility(View.GONE);

                // Rebuilds the same path as pdfPath, so both must change together.
                String dest = context.getFilesDir() + "/kongossa/" + comic.getId() + ".pdf";
                File pdf = new File(dest);
                showPdf(pdf);
            }
        });

    }

    private void showPdf(File pdf) {
        pdfView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

        PDFView.b_2 config = pdfView.v(pdf);
        config.c(true);
        config.o(true);
        config.b(true);
        config.a(0);
        config.n(0);
        // The loader is hidden only here, once the document reports its page count, or in the
        // error lambda below.
        config.h(nbPages -> {
            loaderLayout.setVisibility(View.GONE);
            pdfView.setVisibility(View.VISIBLE);
        });
        config.j(com.github.barteksc.pdfviewer.m.b_2.BOTH);
        config.l(true);
        config.k(false);
        config.f(false);
        // Render failures use the same error layout and message format as a failed download.
        config.g(t -> {
            loaderLayout.setVisibility(View.GONE);
            pdfView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText(String.format(getString(R.string.loading_issue_error), comic.getName(), t.getMessage()));
        });
        config.e();
    }

    private void loadPdf() {
        // A cached file is shown even when offline. Only a missing file needs the network.
        if (AppUtils.fileExists(pdfPath)) {
            File pdf = new File(pdfPath);
            showPdf(pdf);
        }
        else if (!online) {
            pdfView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText(String.format(getString(R.string.offline_pdf_text), comic.getName()));
            loaderLayout.setVisibility(View.GONE);
        }
        else {
            downloadPdf(comic.getPdf());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Paired with the g(this) call in B0. context is cleared only after it.
        connectivityMonitor.l(this);
        super.onDetach();
        context = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void r(boolean isOnline) {
        online = isOnline;
    }
}
