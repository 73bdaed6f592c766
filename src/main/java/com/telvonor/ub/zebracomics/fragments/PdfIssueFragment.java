/*
 * Displays a comic issue as a PDF, either in full or as a paid-content preview chosen by the
 * "preview" argument. onCreateView reads the issue JSON, registers for connectivity changes, fills
 * the language list and calls loadIssue. loadIssue shows files/issues/<sku>.pdf when it exists.
 * Otherwise, when online, a full issue is downloaded to that file, and a preview is fetched into
 * memory by PdfDownloadTask, shown as its first five pages and followed by a payment prompt. The
 * menu's language spinner and openIssue move the reader to another edition, or to payment or a
 * preview when that edition is neither free nor bought.
 */
package com.telvonor.ub.zebracomics.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.DownloadListener;

import com.androidnetworking.error.ANError;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.google.gson.Gson;
import com.telvonor.ub.zebracomics.AppInitializer;
import com.telvonor.ub.zebracomics.HomeActivity;
import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.connectivity.AppUtils;
import com.telvonor.ub.zebracomics.connectivity.LanguageAdapter;
import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.model.ComicDetails;
import com.telvonor.ub.zebracomics.model.Language;
import com.telvonor.ub.zebracomics.session.SessionManager;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PdfIssueFragment extends Fragment implements InternetConnectivityListener {

    private ComicDetails issue;
    private ZebraComicDatabase database;
    private PDFView pdfView;
    private ProgressBar progressBar;
    private Context context;
    private LinearLayout errorLayout;
    private TextView errorText;
    private LinearLayout loaderLayout;
    private View rootView;
    private PdfDownloadTask downloadTask;
    private Activity activity;
    private List<Language> languages = new ArrayList<>();
    private LanguageAdapter languageAdapter;
    /**
     * Set from the "preview" argument; it hides the rating item and picks the in-memory download
     * path.
     */
    private Boolean isPreview = Boolean.FALSE;
    /**
     * Starts false and changes only through onInternetConnectivityChanged(). Until it reports
     * true, an issue that is not on disk is reported as offline instead of being fetched.
     */
    private boolean online = false;
    private Dialog ratingDialog;
    private InternetAvailabilityChecker connectivityMonitor;
    /**
     * Written by PdfDownloadTask on its background thread and read in onPostExecute; it holds -1
     * when the server reports no length.
     */
    private long contentLength = 0;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both items are looked up by id, so the menu passed in must already contain them.
        final MenuItem viewContributors = menu.findItem(R.id.action_view_contributors);
        final MenuItem ratingMenu = menu.findItem(R.id.action_rate_issue);
        // Previews cannot be rated, so the rating item is shown only for the full reader.
        if (isPreview) {
            ratingMenu.setVisible(false);
        } else {
            ratingMenu.setVisible(true);
        }

        viewContributors.setVisible(true);
        MenuItem languageMenu = menu.findItem(R.id.language_selector);
        languageMenu.setVisible(true);
        Spinner spinner = (Spinner) languageMenu.getActionView();
        // AppCompat would hand the previous reader's selection to this spinner when the menu is
        // rebuilt, and that selection would open yet another reader.
        spinner.setSaveEnabled(false);
        spinner.setPopupBackgroundResource(R.drawable.language_spinner_bg);
        // The adapter wraps the same languages list that loadLanguages refills, so later changes
        // appear here after notifyDataSetChanged.
        spinner.setAdapter(languageAdapter);
        // Position 0 is always the current issue's own language. Selecting it without animation
        // keeps the spinner on the edition being read.
        spinner.setSelection(0, false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes languages directly. The chosen edition is found by this
                // issue's title and the locale in lower case.
                Language selectedLanguage = languages.get(position);
                ComicDetails issueInLanguage = database.getIssueDao().findByTitleAndLanguage(issue.getTitle(),
                        selectedLanguage.getLocale().toLowerCase());
                openIssue(issueInLanguage);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ratingMenu.setOnMenuItemClickListener(menuItem -> {
            // A new dialog is built on each click; the field keeps only the latest one.
            ratingDialog = new Dialog(activity);
            ratingDialog.setContentView(R.layout.rate_issue);
            ratingDialog.setCancelable(true);

            final TextView rateText = ratingDialog.findViewById(R.id.rate_issue_text);
            final RatingBar ratingBar = ratingDialog.findViewById(R.id.issue_rating_bar);
            Button rateBtn = ratingDialog.findViewById(R.id.rate_issue_button);
            rateText.setText(String.format(getString(R.string.rate_comic_placeholder), issue.getTitle()));
            ratingDialog.setCancelable(true);
            // The button plays a 500 ms wobble and shows a toast; no rating is stored here.
            rateBtn.setOnClickListener(v -> {
                YoYo.with(Techniques.Wobble).duration(500).playOn(v);
                float userRating = ratingBar.getRating();
                Toast.makeText(context, "Rating with demo account is disabled", Toast.LENGTH_LONG).show();
            });
            ratingDialog.show();
            return true;
        });

        viewContributors.setOnMenuItemClickListener(menuItem -> {
            androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(requireActivity());
            dialogBuilder.setCancelable(false);
            // The contributors text is HTML and is rendered in legacy mode.
            CharSequence contributors = androidx.core.text.HtmlCompat.fromHtml(issue.getContributors(), androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY);
            dialogBuilder.setMessage(contributors);
            dialogBuilder.setTitle(getResources().getString(R.string.contributors));
            dialogBuilder.setPositiveButton(R.string.ok, (dialogInterface, which) -> {

            });
            androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();
            dialog.show();
            // Returning false lets the click go on to onOptionsItemSelected, which rebuilds the
            // menu; the rating listener returns true and stops there.
            return false;
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Order matters: a file on disk wins even when offline, then the online flag is checked, and
     * only then is preview or full download chosen.
     */
    private void loadIssue() {
        if (isPdfDownloaded(issue.getSku() + ".pdf")) {
            // Same path as isPdfDownloaded and downloadPdf use, so a finished download is found
            // here on the next open.
            String downloadPath = context.getFilesDir() + "/issues/" + issue.getSku() + ".pdf";
            File file = new File(downloadPath);
            showPdf(file);
        } else {
            if (!online) {
                pdfView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(String.format(getString(R.string.offline_pdf_text),
                        issue.getTitle() + "(" + issue.getLanguage() + ")"));
                loaderLayout.setVisibility(View.GONE);
            } else {
                if (isPreview) {
                    // AsyncTask.execute throws when a task instance has already been started, so a
                    // finished task is swapped for a new one first.
                    if (downloadTask.getStatus() == AsyncTask.Status.FINISHED) {
                        downloadTask = new PdfIssueFragment.PdfDownloadTask();
                    }
                    downloadTask.execute(issue.getPdf());
                } else {
                    //load the pdf
                    downloadPdf(issue.getPdf());
                }
            }
        }
    }

    /**
     * An issue counts as free when getFree() is true, and as purchased when the orders table
     * has a row with its sku. Any other issue gets a dialog offering payment, a preview or
     * cancel.
     */
    private void openIssue(ComicDetails issue) {
        // Dialogs and fragment transactions need the activity, so a call after the fragment is
        // detached does nothing.
        if (!isAdded())
            return;
        boolean isFree = issue.getFree();
        Object purchase = database.getOrderDao().findSuccessfulBySku(issue.getSku());
        boolean isPurchased = (purchase != null);
        if (!isFree && !isPurchased) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Not cancelable: the user must pick payment, preview or cancel.
            builder.setCancelable(false);
            builder.setTitle(context.getResources().getString(R.string.payments));
            builder.setMessage(context.getResources().getString(R.string.proceed_to_payment_text));
            builder.setPositiveButton(context.getResources().getString(R.string.proceed_to_payment), (dialogInterface, i) -> {
                Bundle bundle = new Bundle();
                bundle.putSerializable("issue", new Gson().toJson(issue));
                Fragment paymentFragment = new PaymentMethodsFragment();
                paymentFragment.setArguments(bundle);
                replaceFragment(paymentFragment);
            }).setNeutralButton(context.getResources().getString(R.string.view_preview), (dialogInterface, i) -> {
                Bundle bundle = new Bundle();
                bundle.putSerializable("issue", new Gson().toJson(issue));
                // A new reader instance in preview mode replaces this one and goes on the back
                // stack.
                bundle.putBoolean("preview", true);
                Fragment pdfFragment = new PdfIssueFragment();
                pdfFragment.setArguments(bundle);
                replaceFragment(pdfFragment);
            }).setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> {

            });
            builder.create().show();
        } else {
            // Free or bought editions open straight into a full reader.
            Bundle bundle = new Bundle();
            bundle.putSerializable("issue", new Gson().toJson(issue));
            bundle.putBoolean("preview", false);
            Fragment pdfFragment = new PdfIssueFragment();
            pdfFragment.setArguments(bundle);
            replaceFragment(pdfFragment);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pdf_fragement, container, false);
        context = getContext();
        activity = getActivity();
        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Objects.requireNonNull(activity).getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

            Window window = activity.getWindow();
            WindowManager wm = activity.getWindowManager();
            // The decor view is removed and added again with the updated attributes, so the flag
            // is applied to a window that is already shown.
            wm.removeViewImmediate(window.getDecorView());
            wm.addView(window.getDecorView(), window.getAttributes());
        }
        AppInitializer.initialize(context);
        database = ZebraComicDatabase.getDatabase(context);
        requireActivity().setTitle("PDF");
        pdfView = rootView.findViewById(R.id.pdfView);
        progressBar = rootView.findViewById(R.id.progress_bar);
        errorLayout = rootView.findViewById(R.id.pdf_error);
        errorText = rootView.findViewById(R.id.pdf_error_text);
        loaderLayout = rootView.findViewById(R.id.pdf_loader);
        Button refreshPdfBtn = rootView.findViewById(R.id.refresh_pdf);
        TextView loadingText = rootView.findViewById(R.id.loading_text);
        loadingText.setText(R.string.loading_issue_be_patient);
        AppUtils.animateTextColor(loadingText);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        SessionManager.getInstance(context);

        InternetAvailabilityChecker.init(context);
        connectivityMonitor = InternetAvailabilityChecker.getInstance();
        // Registers this fragment for onInternetConnectivityChanged(); onDetach unregisters it.
        // A view made again for this reader (back from the payment) registers it once, not twice.
        connectivityMonitor.removeInternetConnectivityChangeListener(this);
        connectivityMonitor.addInternetConnectivityListener(this);

        AndroidNetworking.initialize(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getBoolean gives false when "preview" is absent, so a missing key means the full
            // reader.
            isPreview = bundle.getBoolean("preview");
            // The issue arrives as JSON, as written by openIssue.
            issue = new Gson().fromJson((String) bundle.getSerializable("issue"), ComicDetails.class);
            if (isPreview) {
                requireActivity().setTitle(issue.getTitle() + " preview");
            } else {
                requireActivity().setTitle(issue.getTitle());
            }
        }
        languageAdapter = new LanguageAdapter(context, languages);

        // Languages are loaded before loadIssue; position 0 needs issue to be set already.
        loadLanguages();
        // The loader stays visible until a success or error path hides it.
        loaderLayout.setVisibility(View.VISIBLE);
        // The first task is created here; loadIssue replaces it once it has finished.
        downloadTask = new PdfIssueFragment.PdfDownloadTask();
        loadIssue();

        // Refresh repeats loadIssue, which may take another branch if the file now exists or the
        // online flag has changed.
        refreshPdfBtn.setOnClickListener(v -> {
            loaderLayout.setVisibility(View.VISIBLE);
            loadIssue();
        });
        return rootView;
    }

    /**
     * Names must match the path built in loadIssue and downloadPdf:
     * files/issues/<sku>.pdf.
     */
    private boolean isPdfDownloaded(String fileName) {
        String path = context.getFilesDir().getAbsolutePath() + "/issues/" + fileName;
        File file = new File(path);
        return file.exists();
    }


    private void replaceFragment(Fragment replacement) {
        if (replacement != null) {
            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, replacement);
            fragmentTransaction.addToBackStack(null);
            // commitAllowingStateLoss does not throw after the activity has saved its state; such
            // a transaction can be lost if the activity is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void downloadPdf(String pdfUrl) {
        if (!isAdded())
            return;
        // AndroidNetworking writes the file into this directory under pdfName, which gives the
        // path isPdfDownloaded checks.
        File dir = new File(context.getFilesDir() + File.separator + "issues");
        String pdfName = issue.getSku() + ".pdf";
        ANRequest.DownloadBuilder builder = AndroidNetworking.download(pdfUrl, dir.getPath(), pdfName);
        // The request is grouped under this tag in AndroidNetworking.
        builder.setTag("downloadPDF");
        builder.setPriority(Priority.MEDIUM);
        ANRequest downloadRequest = builder.build();
        downloadRequest.setDownloadProgressListener((bytesDownloaded, totalBytes) -> {
            // bytesDownloaded * 100 / totalBytes is whole-number long division done before the
            // float conversion: 512000 of 2048000 bytes gives 25.
            float progressPercent = bytesDownloaded * 100 / totalBytes;
            progressBar.setMax(100);
            progressBar.setProgress((int) progressPercent);
        });

        downloadRequest.startDownload(new DownloadListener() {
            @Override
            public void onError(ANError anError) {
                // The download runs on when the reader is left; its answer then has no screen.
                if (!isAdded())
                    return;
                // handle error
                PdfIssueFragment.this.loaderLayout.setVisibility(View.GONE);
                // The PDF view is hidden and the error layout shows the title, the language and
                // the error's message.
                pdfView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(String.format(getString(R.string.loading_issue_error),
                        issue.getTitle() + "(" + issue.getLanguage() + ")", anError.getMessage()));

            }

            @Override
            public void onDownloadComplete() {
                // The file stays on the device for the next open.
                if (!isAdded())
                    return;
                PdfIssueFragment.this.loaderLayout.setVisibility(View.GONE);
                // The path is built again here from the sku, as in loadIssue.
                String downloadPath = context.getFilesDir() + "/issues/" + issue.getSku() + ".pdf";
                File file = new File(downloadPath);
                showPdf(file);
            }
        });
    }

    @Override
    public void onDetach() {
        // Unregistered before context is cleared, so no onInternetConnectivityChanged() call
        // arrives on a fragment whose context is gone.
        connectivityMonitor.removeInternetConnectivityChangeListener(this);
        super.onDetach();
        // Cleared after detach; the download and task callbacks check isAdded before they use it.
        context = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) activity).preventScreenCapture();
        // An empty adapter means the list was never filled, so it is loaded again.
        if (languageAdapter.isEmpty()) {
            loadLanguages();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both items rebuild the menu, which runs onCreateOptionsMenu again and resets the
        // spinner.
        if (id == R.id.action_rate_issue || id == R.id.action_view_contributors) {
            activity.invalidateOptionsMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadLanguages() {
        // The list is cleared in place because the adapter holds this same list object.
        languages.clear();
        Language currentLanguage = new Language();
        currentLanguage.setName(issue.getLanguage().toUpperCase());
        currentLanguage.setLocale(issue.getLanguage());
        // The flag is the drawable resource id for "flag_<language>", stored as a string;
        // getIdentifier returns 0 when no such drawable exists.
        String flagName = "flag_" + issue.getLanguage();
        currentLanguage.setFlag(String.valueOf(getResources().getIdentifier(flagName, "drawable",
                context.getPackageName())));
        languages.add(currentLanguage);
        LiveData<List<ComicDetails>> languageLiveData = database.getIssueDao().observeByTitleAndLanguage(
                issue.getTitle(), issue.getLanguage());
        // The observer is tied to the view's lifecycle, so it stops when this view is destroyed.
        languageLiveData.observe(getViewLifecycleOwner(), (comicDetails) -> {
            if (comicDetails == null) {
                return;
            }
            // The rows of an earlier emission go first, so each other edition is listed once.
            languages.subList(1, languages.size()).clear();
            for (ComicDetails details : comicDetails) {
                Language language = new Language();
                language.setName(details.getLanguage().toUpperCase());
                language.setLocale(details.getLanguage());
                String flag = "flag_" + details.getLanguage();
                language.setFlag(String.valueOf(getResources().getIdentifier(flag, "drawable",
                        context.getPackageName())));
                languages.add(language);
            }
            // The rows come after this method returns: the spinner is told once they are in.
            languageAdapter.notifyDataSetChanged();

        });
        // Shows the current language at once, before the database rows arrive.
        languageAdapter.notifyDataSetChanged();
    }

    /**
     * @param file     that needs to be displayed by the Library
     * @description: Displays the given pdf in the PDFView
     */
    private void showPdf(File file) {
        // Returns when detached, because the views and resources below need a live fragment.
        if (!isAdded())
            return;
        pdfView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

        PDFView.Configurator viewBuilder = pdfView.fromFile(file);
        viewBuilder.enableSwipe(true);
        // Pages move horizontally and snap into place, with fling turned off.
        viewBuilder.swipeHorizontal(true);
        viewBuilder.enableDoubletap(true);
        viewBuilder.defaultPage(0);
        viewBuilder.spacing(0);
        // The loader is hidden only once the library has loaded the document.
        viewBuilder.onLoad(nbPages -> loaderLayout.setVisibility(View.GONE));
        viewBuilder.pageFitPolicy(FitPolicy.BOTH);
        viewBuilder.pageSnap(true);
        viewBuilder.pageFling(false);
        viewBuilder.nightMode(false);
        // A file that fails to open, such as a partial or damaged one, shows the error layout with
        // the library's message.
        viewBuilder.onError(error -> {
            loaderLayout.setVisibility(View.GONE);
            pdfView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText(String.format(getString(R.string.loading_issue_error),
                    issue.getTitle() + "(" + issue.getLanguage() + ")", error.getMessage()));
        });
        viewBuilder.load();
    }

    @Override
    public void onInternetConnectivityChanged(boolean online) {
        // Only the flag is stored; nothing is reloaded here, so a new state takes effect at the
        // next loadIssue, such as a refresh tap.
        this.online = online;
    }

    /**
     * An inner class, so it reads the fragment's views, issue and contentLength directly.
     */
    class PdfDownloadTask extends AsyncTask<String, Integer, byte[]> {

        @Override
        protected byte[] doInBackground(String... strings) {
            HttpURLConnection c = null;
            ByteArrayOutputStream byteArrayOutputStream = null;
            // Reset at start so a value from an earlier run is not reused.
            contentLength = 0;
            try {
                URL url = new URL(strings[0]);
                c = (HttpURLConnection) url.openConnection();

                // HttpURLConnection returns -1 here when the server sends no length.
                contentLength = c.getContentLength();

                int responseCode = c.getResponseCode();
                // Any status other than 200 leaves the stream null, so the method returns null and
                // onPostExecute shows the empty-file error.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    InputStream inputStream = new BufferedInputStream(c.getInputStream());
                    byte[] data = new byte[4096];
                    long downloaded = 0;
                    int count;
                    while ((count = inputStream.read(data)) != -1) {
                        if (isCancelled()) {
                            inputStream.close();
                            return null;
                        }
                        downloaded += count;
                        if (contentLength > 0) {
                            // Percent from bytes read: 250000 of 1000000 gives 25. It is skipped
                            // when the length is unknown.
                            int publishNumber = (int) (downloaded * 100 / contentLength);
                            // publishProgress hands the value to onProgressUpdate on the main
                            // thread.
                            publishProgress(publishNumber);
                        }
                        byteArrayOutputStream.write(data, 0, count);
                    }
                    byteArrayOutputStream.flush();
                    inputStream.close();
                    byteArrayOutputStream.close();
                }
            } catch (IOException e) {
                return null;
            } finally {
                // Also closes the stream that an error or a cancel left open.
                if (c != null) {
                    c.disconnect();
                }
            }
            if (byteArrayOutputStream == null)
                return null;

            return byteArrayOutputStream.toByteArray();
        }


        @Override
        protected void onPostExecute(byte[] byteArray) {
            // The task can finish after the reader is left; its views are not touched then.
            if (!isAdded())
                return;
            if (byteArray == null) {
                PdfIssueFragment.this.loaderLayout.setVisibility(View.GONE);
                pdfView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(String.format(getString(R.string.loading_issue_error_empty_file),
                        issue.getTitle() + "(" + issue.getLanguage() + ")"));
                return;
            }

            // The whole body is already in memory at this point; the check compares the length the
            // server reported with the free space AppUtils returns.
            if (contentLength >= AppUtils.getAvailableStorage()) {
                String freeDiskSpace = AppUtils.formatBytes(AppUtils.getAvailableStorage());
                PdfIssueFragment.this.loaderLayout.setVisibility(View.GONE);
                pdfView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(String.format(getString(R.string.low_disk_space),
                        freeDiskSpace, issue.getTitle() + "(" + issue.getLanguage() + ")"));
                return;
            }
            pdfView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            PDFView.Configurator viewBuilder = pdfView.fromBytes(byteArray);
            // Only pages 0 to 4 are shown, so a preview holds at most five pages.
            viewBuilder.pages(0, 1, 2, 3, 4);
            viewBuilder.enableSwipe(true);
            viewBuilder.swipeHorizontal(true);
            viewBuilder.enableDoubletap(true);
            viewBuilder.defaultPage(0);
            viewBuilder.spacing(0);
            viewBuilder.fitEachPage(true);
            viewBuilder.pageFitPolicy(FitPolicy.BOTH);
            viewBuilder.pageSnap(true);
            viewBuilder.pageFling(false);
            viewBuilder.nightMode(false);
            viewBuilder.onLoad(nbPages -> loaderLayout.setVisibility(View.GONE));
            viewBuilder.onPageChange((page, pageCount) -> {
                // Page index 4 is the fifth and last preview page; each time it is reached a new
                // payment dialog is built.
                if (page == 4) {
                    //prompt for payment
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getResources().getString(R.string.payments));
                    builder.setMessage(context.getResources().getString(R.string.proceed_to_payment_text));
                    // The null listener is replaced in the show listener below, and the dialog is
                    // dismissed explicitly in that click handler.
                    builder.setPositiveButton(context.getResources().getString(R.string.proceed_to_payment), null);
                    builder.setNegativeButton(context.getResources().getString(R.string.cancel), null);
                    AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(dialogInterface -> {
                        Button button = (dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                        button.setOnClickListener(view -> {
                            dialog.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("issue", new Gson().toJson(issue));
                            Fragment paymentFragment = new PaymentMethodsFragment();
                            paymentFragment.setArguments(bundle);
                            replaceFragment(paymentFragment);
                        });
                    });
                    dialog.show();
                }
            });
            viewBuilder.onError(error -> {
                // Logged before the error layout is shown, which uses the same message.
                timber.log.Timber.e(error);
                loaderLayout.setVisibility(View.GONE);
                pdfView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(String.format(getString(R.string.loading_issue_error),
                        issue.getTitle() + "(" + issue.getLanguage() + ")", error.getMessage()));
            });
            viewBuilder.load();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Guards against a call that carries no value.
            if (values == null || values.length <= 0) {
                return;
            }
            progressBar.setMax(100);
            progressBar.setProgress(values[0]);
        }
    }
}
