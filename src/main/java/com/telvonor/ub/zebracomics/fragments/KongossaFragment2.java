/*
 * Shows one kongossa as a swipeable PDF, built from a JSON string passed in the fragment
 * arguments. onCreateView reads the item and works out its cache path, then loadPdf picks one of
 * three paths: a cached file goes straight to showPdf, an offline device gets an error panel, and
 * otherwise downloadPdf fetches the file into that same path and hands it to showPdf when done.
 * The refresh button reruns loadPdf. The online flag is fed by the connectivity listener that
 * onCreateView registers and onDetach removes.
 */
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

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.DownloadListener;

import com.androidnetworking.error.ANError;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.google.gson.Gson;
import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.model.Kongossa;
import com.telvonor.ub.zebracomics.connectivity.AppUtils;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import java.io.File;

public class KongossaFragment2 extends Fragment implements InternetConnectivityListener {
    private PDFView pdfView;
    private TextView errorText;
    private LinearLayout errorLayout;
    private ProgressBar progressBar;
    private Context context;
    private LinearLayout loaderLayout;
    /**
     * Only onInternetConnectivityChanged sets this, so until the checker reports being online,
     * loadPdf takes the offline branch instead of downloading.
     */
    private boolean online = false;
    private Kongossa kongossa;
    private InternetAvailabilityChecker connectivityMonitor;
    /**
     * Cache location of this item's PDF, filesDir/kongossa/<id>.pdf; for id 12 it ends in
     * kongossa/12.pdf. Stays null when no arguments were passed.
     */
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
        AppUtils.animateTextColor(loadingText);

        // Enables the options menu for this fragment.
        setHasOptionsMenu(true);

        InternetAvailabilityChecker.init(context);
        connectivityMonitor = InternetAvailabilityChecker.getInstance();
        // A view made again for this screen (back from another) registers it once, not twice.
        connectivityMonitor.removeInternetConnectivityChangeListener(this);
        connectivityMonitor.addInternetConnectivityListener(this);

        AndroidNetworking.initialize(context);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument is stored as a serializable String holding JSON, which Gson turns into
            // the model; its name then replaces the fixed title set above.
            kongossa = new Gson().fromJson((String)bundle.getSerializable("kongossa"), Kongossa.class);
            requireActivity().setTitle(kongossa.getName());

            pdfPath = context.getFilesDir() + "/kongossa/" + kongossa.getId() + ".pdf";
        }

        // The loader is shown before loadPdf because each branch hides it again: the offline
        // branch at once, the download on error, and showPdf once the document loads or fails.
        loaderLayout.setVisibility(View.VISIBLE);
        loadPdf();

        refreshButton.setOnClickListener(v -> {
            loaderLayout.setVisibility(View.VISIBLE);
            loadPdf();
        });

        return view;
    }

    private void downloadPdf(String pdfUrl) {
        // Same "kongossa" folder under getFilesDir() as pdfPath, and the file is named by kongossa
        // id, so each kongossa has one file.
        File pdfFolder = new File(context.getFilesDir() + File.separator + "kongossa");

        String fileName = kongossa.getId() + ".pdf";

        // The library writes the body to pdfFolder/fileName, the same file pdfPath names, so a
        // later loadPdf finds it in the cache.
        ANRequest.DownloadBuilder builder = AndroidNetworking
                .download(pdfUrl, pdfFolder.getPath(), fileName);
        builder.setTag("downloadKongossa");
        builder.setPriority(Priority.MEDIUM);
        ANRequest downloadRequest = builder.build();
        // Progress is a percentage, multiplied before dividing: 512 of 2048 bytes gives 51200 /
        // 2048 = 25.
        downloadRequest.setDownloadProgressListener((bytesDownloaded, totalBytes) -> {
            progressBar.setMax(100);
            progressBar.setProgress((int) ((bytesDownloaded * 100)/totalBytes));
        });
        downloadRequest.startDownload(new DownloadListener() {
            @Override
            public void onError(ANError anError) {
                // The download runs on when the reader is left; its answer then has no screen.
                if (!isAdded()) {
                    return;
                }
                loaderLayout.setVisibility(View.GONE);
                pdfView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                // An HTTP error answer has no message, only its status code.
                errorText.setText(String.format(getString(R.string.loading_issue_error), kongossa.getName(), anError.getMessage() != null ? anError.getMessage() : "HTTP " + anError.getErrorCode()));
            }

            @Override
            public void onDownloadComplete() {
                if (!isAdded()) {
                    return;
                }
                loaderLayout.setVisibility(View.GONE);

                // Rebuilt from the same parts as pdfPath, so it points at the file the download
                // just wrote.
                String dest = context.getFilesDir() + "/kongossa/" + kongossa.getId() + ".pdf";
                File pdf = new File(dest);
                showPdf(pdf);
            }
        });

    }

    private void showPdf(File pdf) {
        pdfView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

        // Pages are laid out side by side and swiped horizontally with snapping, each scaled by
        // FitPolicy.BOTH to fit the view in both directions, starting at page index 0.
        PDFView.Configurator config = pdfView.fromFile(pdf);
        config.enableSwipe(true);
        config.swipeHorizontal(true);
        config.enableDoubletap(true);
        config.defaultPage(0);
        config.spacing(0);
        config.onLoad(nbPages -> {
            loaderLayout.setVisibility(View.GONE);
            pdfView.setVisibility(View.VISIBLE);
        });
        config.pageFitPolicy(FitPolicy.BOTH);
        config.pageSnap(true);
        config.pageFling(false);
        config.nightMode(false);
        // A file that cannot be opened as a PDF ends here, showing the error panel with the
        // throwable's message in the text.
        config.onError(t -> {
            loaderLayout.setVisibility(View.GONE);
            pdfView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText(String.format(getString(R.string.loading_issue_error), kongossa.getName(), t.getMessage()));
        });
        config.load();
    }

    /**
     * Cache first: a stored file is shown even when offline, and a download starts only when there
     * is no file and online is true.
     */
    private void loadPdf() {
        if (AppUtils.fileExists(pdfPath)) {
            File pdf = new File(pdfPath);
            showPdf(pdf);
        }
        else if (!online) {
            pdfView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText(String.format(getString(R.string.offline_pdf_text), kongossa.getName()));
            loaderLayout.setVisibility(View.GONE);
        }
        else {
            downloadPdf(kongossa.getPdf());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Paired with the addInternetConnectivityListener(this) call in onCreateView. context is
        // cleared only after it.
        connectivityMonitor.removeInternetConnectivityChangeListener(this);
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
    public void onInternetConnectivityChanged(boolean isOnline) {
        online = isOnline;
    }
}
