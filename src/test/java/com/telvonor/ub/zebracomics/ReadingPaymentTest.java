/*
 * Robolectric tests drive HomeActivity through reading comic issues, paying for them with MTN,
 * Orange or Google Play, and listing past orders. Results are checked against the fake server's
 * recorded requests and tables, the app's Room database, PDF files under files/issues, and the
 * dialogs and toasts shown. Each test chains the private helpers: comic() opens a comic's issue
 * list, tapIssue() taps one issue, methods() accepts the payment offer, and reader() waits for the
 * PDF. Asynchronous answers are awaited with waitFor(), or with poll(), which moves the main
 * looper's clock forward so the app's delayed payment checks fire. The inherited context and
 * server, and the session user, are shared by all steps of a test.
 */
package com.telvonor.ub.zebracomics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.fragments.EditProfileFragment;
import com.telvonor.ub.zebracomics.fragments.IssuesFragment;
import com.telvonor.ub.zebracomics.fragments.PaymentFragment;
import com.telvonor.ub.zebracomics.fragments.PaymentMethodsFragment;
import com.telvonor.ub.zebracomics.fragments.PdfIssueFragment;
import com.telvonor.ub.zebracomics.fragments.TransactionsFragment;
import com.telvonor.ub.zebracomics.model.User2;
import com.telvonor.ub.zebracomics.session.GeneralPrefs;
import com.telvonor.ub.zebracomics.session.SessionManager;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Reading and paying from the app's start: the PDF reader, payment methods, payment, transactions. */
public class ReadingPaymentTest extends AppTestCase {

    // ---- job 1: the reader ----------------------------------------------------------------------

    /** A free and a bought issue download once into files/issues, then open from that copy offline. */
    @Test
    public void readsFreeAndBoughtIssuesDownloadedOnceThenOffline() {
        // comic() returns the same activity once its title has become the comic's name, which
        // means that comic's issue list is showing.
        HomeActivity activity = comic(home(), "Zebra Rising");
        tapIssue(activity, "Zebra Rising #1");
        reader(activity);
        // The stored copy is named after the issue's sku, ZR001EN, so the file's presence shows
        // the download finished and was kept.
        assertTrue(new File(context.getFilesDir(), "issues/ZR001EN.pdf").exists());
        // The flag is tested with a bit mask because the window carries other flags too; a set
        // FLAG_SECURE keeps the reader out of screenshots.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        // Going offline before the second tap makes the app meet an issue it has not stored yet,
        // which it cannot download.
        online(false);
        back(activity);
        tapIssue(activity, "Zebra Rising #2");
        // The tap still opens a screen; the offline notice and the refresh_pdf button are both on
        // it, not in a dialog.
        View screen = current(activity).requireView();
        assertTrue(screenText(screen).contains("You are offline. Connect to the internet to download Zebra Rising #2(en)."));
        online(true);
        // Once back online, the refresh button retries the download on the same screen, so the
        // issue is not tapped again.
        screen.findViewById(R.id.refresh_pdf).performClick();
        reader(activity);
        assertTrue(new File(context.getFilesDir(), "issues/ZR002EN.pdf").exists());

        // Offline again, issue #1 must now come from its stored copy.
        online(false);
        back(activity);
        tapIssue(activity, "Zebra Rising #1");
        assertFalse(screenText(reader(activity).requireView()).contains("offline"));
        // One request for ZR001EN's PDF over the whole test shows the offline reopen read the file
        // and did not fetch it again.
        assertEquals(1, server.requests().stream().filter(r -> r.endsWith("/files/ZR001EN.pdf")).count());
    }

    /**
     * An unpaid issue: the preview shows five of its six pages, page index 4 offers payment, nothing is
     * stored; its other language, whose order failed, is not opened but offered for payment.
     */
    @Test
    public void previewOfUnpaidIssueShowsFivePagesThenOffersPayment() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 100, 100); // a device with free space
        HomeActivity activity = comic(home(), "Savanna Knights");
        tapIssue(activity, "Savanna Knights #1");
        // Tapping an unpaid issue shows a framework AlertDialog with the payment text instead of
        // opening the reader.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.proceed_to_payment_text), shadowOf(offer).getMessage().toString());
        // The neutral button takes the preview; methods() further down uses the positive button to
        // go to payment.
        offer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        PdfIssueFragment preview = reader(activity);
        // The title's "preview" suffix is what tells this reader apart from the reader of a bought
        // issue.
        assertEquals("Savanna Knights #1 preview", activity.getTitle().toString());

        // The language selector is the action view of a menu item, so it is reached through the
        // rebuilt options menu.
        Spinner languages = (Spinner) menu(activity).findItem(R.id.language_selector).getActionView();
        assertEquals(2, languages.getAdapter().getCount());
        // The listener is called directly with position 1, the second language, so the selection
        // callback runs at once.
        languages.getOnItemSelectedListener().onItemSelected(languages, null, 1, 1);
        idle();
        // A second, distinct payment offer appears, and the identity check next shows the preview
        // was not replaced by a reader of the other language.
        AlertDialog locked = newPaymentOffer(offer);
        assertTrue(current(activity) == preview);

        PDFView pdf = preview.requireView().findViewById(R.id.pdfView);
        pdf.jumpTo(5); // the sixth page is not loaded: the view stays on index 4, the last one
        idle();
        // Reaching the last loaded page raises a third offer, distinct from the one shown for the
        // language change.
        AlertDialog pay = newPaymentOffer(locked);
        // The preview leaves no file behind, so an unpaid issue cannot be opened offline later.
        assertFalse(new File(context.getFilesDir(), "issues/SK001EN.pdf").exists());
        // The positive button of this offer leads on to the payment methods.
        pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(current(activity) instanceof PaymentMethodsFragment);
    }

    /**
     * The menu: contributors, the rate dialog, and the issue in its other language, opened once as it is
     * free; back reaches the list, whose refresh the readers left behind do not disturb.
     */
    @Test
    public void readerMenuShowsContributorsRatingAndOtherLanguage() {
        HomeActivity activity = comic(home(), "Zebra Rising");
        tapIssue(activity, "Zebra Rising #1");
        reader(activity);
        Menu menu = menu(activity);
        menu.performIdentifierAction(R.id.action_view_contributors, 0);
        idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The dialog lists each contributor on its own line as "Role: Name".
        assertEquals("Writer: A. Writer\nArtist: B. Artist", message.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        menu.performIdentifierAction(R.id.action_rate_issue, 0);
        idle();
        android.app.Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals("How would you rate Zebra Rising #1?",
                ((TextView) rate.findViewById(R.id.rate_issue_text)).getText().toString());
        rate.findViewById(R.id.rate_issue_button).performClick();
        // For the demo account, the rate button only shows this toast.
        assertEquals("Rating with demo account is disabled", ShadowToast.getTextOfLatestToast());
        rate.dismiss();

        Spinner languages = (Spinner) menu.findItem(R.id.language_selector).getActionView();
        // labels() joins the text of each adapter row; each label in the expected string is
        // followed by a newline.
        assertEquals("EN\nFR\n", labels(languages));
        // Another edition pushed while reading is listed once, and the spinner has it.
        JsonObject german = server.table("issues").get(0).getAsJsonObject();
        german.addProperty("id", 11);
        german.addProperty("issue_slug", "zebra-rising-1-de");
        german.addProperty("sku", "ZR001DE");
        german.addProperty("lang", "de");
        server.upsert("issues", german);
        // The pushed message carries the category and the new slug, as the app's push handling
        // expects.
        deliver("title", "New issue", "category", "insert-update-issue", "cat_value", "zebra-rising-1-de");
        // Counting exactly one row for ZR001DE checks that the push did not insert the edition
        // twice.
        waitFor("the German edition", () -> count("SELECT * FROM issues WHERE sku = ?", "ZR001DE") == 1);
        settle();
        // Both the labels and the spinner's own count must include the German edition.
        assertEquals("EN\nFR\nDE\n", labels(languages));
        assertEquals(3, languages.getCount());
        // The back stack depth is noted so that choosing French can be shown to add exactly one
        // reader.
        int readers = activity.getSupportFragmentManager().getBackStackEntryCount();
        languages.setSelection(1);
        // The menu is rebuilt five times, and each rebuild reattaches the spinner with its
        // selection; if that re-fired the selection, extra readers would be pushed and the depth
        // check would fail.
        for (int i = 0; i < 5; i++) {
            settle();
            menu(activity);
        }
        reader(activity);
        assertEquals(readers + 1, activity.getSupportFragmentManager().getBackStackEntryCount());
        // The fragment's "issue" argument is a string that contains the sku of the opened edition.
        assertTrue(current(activity).getArguments().getString("issue").contains("ZR001FR"));
        assertTrue(new File(context.getFilesDir(), "issues/ZR001FR.pdf").exists());

        // Two pops leave the French reader, then the English one, and return to the issue list.
        back(activity);
        back(activity);
        assertTrue(current(activity) instanceof IssuesFragment);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.pullToRefresh);
        // Pulling to refresh after the readers are gone must still end, with the indicator
        // stopped.
        pull(refresh);
        waitFor("the refreshed issues", () -> !refresh.isRefreshing());
    }

    // ---- jobs 2 and 3: payment methods and payment ------------------------------------------------

    /**
     * From the issue card: Google is refused, MTN shows the issue and its price in the chosen currency,
     * the payment is placed and polled every 5 s until marked paid; then a successful order opens it.
     */
    @Test
    public void mtnPaymentIsPolledUntilPaidThenOpensTheIssue() {
        // The currency preference makes the price appear in dollars.
        GeneralPrefs.getInstance(context).putString("default_currency", "USD");
        HomeActivity activity = methods(comic(home(), "Savanna Knights"), "Savanna Knights #1");
        GridLayout grid = current(activity).requireView().findViewById(R.id.mainGrid);
        // Grid children are, by index, MTN (0), Orange (1) and Google Play (2), as the tests below
        // use them.
        grid.getChildAt(2).performClick();
        idle();
        assertTrue(current(activity) instanceof PaymentMethodsFragment);
        // The refusal text is found in the whole window's text while the methods screen stays
        // current.
        assertTrue(screenText(grid.getRootView()).contains(context.getString(R.string.gplay_not_supported_by_device)));
        grid.getChildAt(0).performClick();
        idle();

        View screen = current(activity).requireView();
        TextView price = screen.findViewById(R.id.price);
        waitFor("the price", () -> price.getText().length() > 0);
        // Traced: 1.067 EUR × 1.1285 ≈ 1.204 USD, shown with two decimals as $1.20.
        assertEquals("$1.20", price.getText().toString()); // 700 FCFA = 1.067 EUR, at 1.1285 USD per EUR
        assertEquals("Pay $1.20 for Savanna Knights #1 with MTN Mobile Money.",
                ((TextView) screen.findViewById(R.id.payment_method_text)).getText().toString());
        screen.findViewById(R.id.proceed_payment).performClick();
        // checks() counts checkPayment calls; the first one comes once the payment has been
        // placed.
        waitFor("the pending payment", () -> checks() == 1);
        JsonObject payment = server.payments().get(0);
        // The session's phone, +237670000000, is sent without its country code.
        assertEquals("670000000", payment.get("phonenumber").getAsString());
        assertEquals("SK001EN", payment.get("item_ref").getAsString());
        TextView result = screen.findViewById(R.id.result_text);
        assertEquals("Dial *126# on your phone to confirm the payment for Savanna Knights #1.", result.getText().toString());
        // poll() advances the clock a second at a time, so the app's 5 s timer makes a second
        // check while the payment is still pending and no order exists.
        poll("the second check", () -> checks() == 2);
        assertNull(database().getOrderDao().findSuccessfulBySku("SK001EN"));

        // Status "1" marks the payment paid; the next test uses "0" for failed and "-1" for
        // cancelled.
        server.markPayment(server.lastPaymentId(), "1");
        poll("the paid answer", () -> database().getOrderDao().findSuccessfulBySku("SK001EN") != null);
        // Three checks in total show that polling stopped after the paid answer.
        assertEquals(3, checks());
        // The confirmation is an androidx dialog, and its positive button opens the bought issue.
        androidx.appcompat.app.AlertDialog done = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        reader(activity);
        assertTrue(new File(context.getFilesDir(), "issues/SK001EN.pdf").exists());
    }

    /** A failed, then a cancelled payment: each writes a failed order, says so, and the issue stays locked. */
    @Test
    public void failedAndCancelledPaymentsKeepTheIssueLocked() {
        HomeActivity activity = methods(comic(home(), "Savanna Knights"), "Savanna Knights #1");
        GridLayout grid = current(activity).requireView().findViewById(R.id.mainGrid);
        grid.getChildAt(0).performClick();
        idle();
        View screen = current(activity).requireView();
        TextView result = screen.findViewById(R.id.result_text);
        // Each pair holds the server status to set and the text the result view must then show.
        String[][] cases = {{"0", "The transaction failed. Please try again later."},
                {"-1", "The transaction was cancelled."}};
        for (String[] c : cases) {
            // The count is taken before the click, so each round waits for its own new payment and
            // not for the previous one.
            int placed = server.payments().size();
            screen.findViewById(R.id.proceed_payment).performClick();
            waitFor("the payment", () -> server.payments().size() == placed + 1 && result.getText().length() > 0);
            server.markPayment(server.lastPaymentId(), c[0]);
            poll("the answer", () -> result.getText().toString().contains(c[1]));
        }
        // A failed payment and a cancelled one are both stored as "failed" orders for the sku.
        assertEquals(List.of("failed", "failed"), orderStatuses("SK001EN"));
        assertTrue(current(activity) instanceof PaymentFragment);

        // The loop pops screens until the issue list shows, whatever the current back stack depth.
        while (!(current(activity) instanceof IssuesFragment)) {
            back(activity);
        }
        // The last dialog is kept so that newPaymentOffer() can prove the tap raised a new offer.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tapIssue(activity, "Savanna Knights #1");
        newPaymentOffer(before);
        // The issue list stays current, so the locked issue was not opened.
        assertTrue(current(activity) instanceof IssuesFragment);
    }

    /**
     * Before paying: a bought issue opens the reader at once; Orange with an MTN number, or a placeholder
     * number, leads to EditProfileFragment. Nothing is placed with Monetbil.
     */
    @Test
    public void proceedOpensBoughtIssueOrAsksForTheRightPhone() {
        HomeActivity activity = methods(comic(home(), "Savanna Knights"), "Savanna Knights #1");
        GridLayout grid = current(activity).requireView().findViewById(R.id.mainGrid);
        // The Orange tile is chosen while the session phone has an MTN number, so the app asks to
        // update it.
        grid.getChildAt(1).performClick();
        idle();
        current(activity).requireView().findViewById(R.id.proceed_payment).performClick();
        confirm("+237670000000 is not an Orange number. Please update your number.");
        assertTrue(current(activity) instanceof EditProfileFragment);

        // The session user is replaced by one with a placeholder number; the id and token stay
        // those of the seeded reader.
        saveUser("+237600000000");
        // The two pops leave the profile editor and the payment screen, which returns to the
        // payment methods.
        back(activity);
        back(activity);
        // The grid is looked up again because the methods screen's view was rebuilt after the
        // pops.
        grid = current(activity).requireView().findViewById(R.id.mainGrid);
        grid.getChildAt(0).performClick();
        idle();
        current(activity).requireView().findViewById(R.id.proceed_payment).performClick();
        confirm("Your phone number +237600000000 is a placeholder. Please update it before paying.");
        assertTrue(current(activity) instanceof EditProfileFragment);

        // Zebra Rising #2 is already bought, so Proceed opens the reader instead of placing a
        // payment.
        open(activity, payment("Zebra Rising #2", "mtn")).requireView().findViewById(R.id.proceed_payment).performClick();
        idle();
        assertTrue(current(activity) instanceof PdfIssueFragment);
        // Over all three attempts, no payment reached the server.
        assertTrue(server.payments().isEmpty());
    }

    /**
     * A new account from the sign-in saves its profile (the session keeps the server's id for it), pays with
     * MTN and leaves the payment screen while the payment is pending: once paid, its order is written.
     */
    @Test
    public void newAccountSavesProfileThenPaysAndLeavesWhilePending() {
        HomeActivity activity = signInOnWelcome("new.reader@example.com", "New Reader");
        drawer(activity, R.id.nav_profile);
        activity.findViewById(R.id.edit_user_profile).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.phone_number)).setText("670000009");
        ((EditText) activity.findViewById(R.id.input_city)).setText("Douala");
        ((EditText) activity.findViewById(R.id.input_address)).setText("3 Main Street");
        activity.findViewById(R.id.btn_save_profile).performClick();
        // The session user's id becoming 2, the second users row, shows that the saved profile
        // took the server's id.
        waitFor("the saved profile", () -> SessionManager.getInstance(context).getUser().getId() == 2);
        JsonObject account = server.table("users").get(1).getAsJsonObject();
        // Three server fields are joined so that one assertion checks them together.
        assertEquals("+237670000009 New Reader 3 Main Street", account.get("phone").getAsString() + " "
                + account.get("full_name").getAsString() + " " + account.get("address_one").getAsString());

        // The server knows the e-mail the reader signed in with, and answers it with the account.
        back(activity);
        String profile = screenText(current(activity).requireView());
        // The message of the first assertion is the profile's text, so a failure shows what was on
        // screen.
        assertTrue(profile, profile.contains("new.reader@example.com") && !profile.contains("null"));
        back(activity);
        RecyclerView grid = activity.findViewById(R.id.myList);
        // The grid is awaited before navigating, because comic() taps cards by position.
        waitFor("the comics grid", () -> grid.getAdapter().getItemCount() == 3);
        methods(comic(activity, "Savanna Knights"), "Savanna Knights #1");
        ((GridLayout) current(activity).requireView().findViewById(R.id.mainGrid)).getChildAt(0).performClick();
        idle();
        current(activity).requireView().findViewById(R.id.proceed_payment).performClick();
        waitFor("the pending payment", () -> checks() == 1);
        // The payment carries the new account's number without its prefix and the e-mail used to
        // sign in.
        assertEquals("670000009", server.payments().get(0).get("phonenumber").getAsString());
        assertEquals("new.reader@example.com", server.payments().get(0).get("email").getAsString());
        // The payment screen is left while the payment is pending; the order must still be written
        // once it is paid.
        back(activity);
        server.markPayment(server.lastPaymentId(), "1");
        poll("the paid answer", () -> database().getOrderDao().findSuccessfulBySku("SK001EN") != null);
        // The server's order is tied to the new account's id, 2.
        assertTrue(server.table("orders").toString().contains("\"user_id\":2,\"issue_sku\":\"SK001EN\""));
    }

    /** Google Play: the billing library answers nothing here; only its purchase callback notifies and unlocks. */
    @Test
    public void googlePurchaseCompletesOnlyThroughTheBillingCallback() {
        HomeActivity activity = home();
        PaymentFragment payment = open(activity, payment("Savanna Knights #1", "google"));
        payment.requireView().findViewById(R.id.proceed_payment).performClick();
        idle();
        // The billing library answers nothing here, so Proceed alone writes no order.
        assertNull(database().getOrderDao().findSuccessfulBySku("SK001EN"));
        // A purchase flow's result reaches the activity (request 32459); the host hands it to the billing library.
        shadowOf(activity).callOnActivityResult(32459, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        // A RESPONSE_CODE of 1 is Play Billing's user-cancelled code, and the app shows its cancel
        // toast for it.
        assertEquals(context.getString(R.string.user_canceled_action), ShadowToast.getTextOfLatestToast());

        // The purchase JSON's developerPayload is what later appears as the order's
        // transaction_id, and its productId is the lower-case sku.
        PurchaseInfo info = new PurchaseInfo("{\"orderId\":\"GPA.1234\",\"productId\":\"sk001en\","
                + "\"purchaseTime\":1600000000000,\"purchaseState\":0,\"developerPayload\":\"inapp:sk001en:1\","
                + "\"purchaseToken\":\"token-1\"}", "signature");
        // Calling the purchase callback directly is the only route by which the purchase completes
        // here.
        payment.onProductPurchased("sk001en", new TransactionDetails(info));
        waitFor("the order", () -> database().getOrderDao().findSuccessfulBySku("SK001EN") != null);
        // A POST ending in /notify under /cpanel/ shows that the app reported the purchase to the
        // server.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /cpanel/") && r.endsWith("/notify")));
        assertTrue(server.table("orders").toString().contains("\"issue_sku\":\"SK001EN\",\"transaction_id\":\"inapp:sk001en:1\""));
        androidx.appcompat.app.AlertDialog done = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Thank you for buying Savanna Knights #1 (en)",
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
    }

    // ---- job 4: transactions --------------------------------------------------------------------

    /** The drawer's Transactions: the orders newest first, a failed one styled, details on a tap; else the empty text. */
    @Test
    public void transactionsListOrdersNewestFirstWithDetails() {
        // Two orders are in the seeded data for the signed-in reader.
        HomeActivity activity = home();
        TransactionsFragment transactions = drawerTransactions(activity);
        RecyclerView list = transactions.requireView().findViewById(R.id.transactions);
        waitFor("the orders", () -> list.getAdapter().getItemCount() == 2);
        // Row 0 is the failed French order, the newer of the two.
        View failed = row(list, 0);
        assertTrue(screenText(failed).toUpperCase().contains("SAVANNA KNIGHTS #1 (FR)"));
        TextView status = failed.findViewById(R.id.transaction_status);
        assertEquals("failed", status.getText().toString());
        // Only a failed status gets a background; the successful row's status has none.
        assertNotNull(status.getBackground());
        assertNull(row(list, 1).findViewById(R.id.transaction_status).getBackground());
        failed.performClick();
        idle();
        android.app.Dialog details = ShadowDialog.getLatestDialog();
        // The details dialog shows the transaction id and the status in upper case.
        assertEquals("TX-SEED-2", ((TextView) details.findViewById(R.id.transaction_id_value)).getText().toString());
        assertEquals("FAILED", ((TextView) details.findViewById(R.id.transaction_status_value)).getText().toString());
        // The failed order's row reused for the successful one looks as that one's row does.
        TextView plain = row(list, 1).findViewById(R.id.transaction_status);
        // Binding position 1 onto the failed row's holder checks that the adapter clears the
        // failed styling when it reuses a row.
        rebind(list, list.getChildViewHolder(failed), 1);
        assertEquals("success", status.getText().toString());
        assertNull(status.getBackground());
        // The text size is a float, so it is compared within a small tolerance.
        assertEquals(plain.getTextSize(), status.getTextSize(), 0.01);
        assertEquals(plain.getPaddingTop(), status.getPaddingTop());

        // After logout, a different user with id 2 and no seeded orders is saved and a fresh
        // activity is started.
        drawer(activity, R.id.nav_logout);
        SessionManager.getInstance(context).saveUser(new User2(2, "New Reader", "new_reader", "new@example.com",
                "+237670000001", null, null, true, null, "new-token", "2 Main Street", null, "Douala", 0,
                null, null, null));
        HomeActivity fresh = startHome();
        waitFor("the comics grid", () -> ((RecyclerView) fresh.findViewById(R.id.myList)).getAdapter().getItemCount() == 3);
        View empty = drawerTransactions(fresh).requireView();
        // With no orders, the empty text shows and the list is hidden.
        waitFor("the empty text", () -> empty.findViewById(R.id.no_transactions_found).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.transactions).getVisibility());
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** Taps the Home grid's cards until the comic's issues are shown (the cards show no title). */
    private static HomeActivity comic(HomeActivity activity, String name) {
        // The cards show no title, so the loop opens them in order and checks the activity title
        // after each tap.
        RecyclerView grid = activity.findViewById(R.id.myList);
        // For each card, the back stack is popped first so that a wrongly opened comic returns to
        // the grid; with an empty stack the pop does nothing. For example, if the comic is the
        // second card, step 0 opens the first comic, whose title differs, and step 1 pops back and
        // opens the second.
        for (int i = 0; !name.contentEquals(activity.getTitle()); i++) {
            activity.getSupportFragmentManager().popBackStackImmediate();
            row(grid, i).findViewById(R.id.thumbnail).performClick();
            idle();
        }
        return activity;
    }

    private static void tapIssue(HomeActivity activity, String name) {
        RecyclerView issues = activity.findViewById(R.id.issues);
        // find() returns null until the list and its adapter exist and a row holds the name.
        waitFor("issue " + name, () -> find(issues, name) != null);
        // The row is looked up again for the click, since the laid-out rows may have changed while
        // waiting.
        find(issues, name).performClick();
        idle();
    }

    /** The issue's card, Proceed to payment: the payment methods. */
    private static HomeActivity methods(HomeActivity activity, String issue) {
        tapIssue(activity, issue);
        // The positive button of the payment offer goes to the payment methods.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(current(activity) instanceof PaymentMethodsFragment);
        return activity;
    }

    /** PaymentFragment with the bundle PaymentMethodsFragment builds for the stored issue. */
    private PaymentFragment payment(String issue, String method) {
        Bundle bundle = new Bundle();
        // The issue is passed as a Gson JSON string of the stored English edition under the
        // "issue" key.
        bundle.putSerializable("issue", new Gson().toJson(database().getIssueDao().findByTitleAndLanguage(issue, "en")));
        bundle.putString("payment_method", method);
        PaymentFragment fragment = new PaymentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /** Waits until the current screen is the reader showing its PDF. */
    private static PdfIssueFragment reader(HomeActivity activity) {
        // All four must hold at once: the fragment is the reader, its view exists, the PDF view is
        // visible and the loader is gone.
        waitFor("the reader", () -> current(activity) instanceof PdfIssueFragment
                && current(activity).getView() != null
                && current(activity).requireView().findViewById(R.id.pdfView).getVisibility() == View.VISIBLE
                && current(activity).requireView().findViewById(R.id.pdf_loader).getVisibility() == View.GONE);
        return (PdfIssueFragment) current(activity);
    }

    private static void back(HomeActivity activity) {
        // Popping immediately and then idling lets the revealed screen finish its work before the
        // next step.
        activity.getSupportFragmentManager().popBackStackImmediate();
        idle();
    }

    private void online(boolean on) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network means online; a null active network means offline.
        NetworkInfo network = on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf(manager).setActiveNetworkInfo(network);
        // The connectivity broadcast lets the app's receivers react to the change at once.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** Lets the app's timers run, 1 s at a time, until the condition holds (network answers come from other threads). */
    private static void poll(String what, BooleanSupplier condition) {
        // The limit is ten seconds of real time, not of the looper's clock.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each step advances the main looper by one second, so a 5 s timer fires after about
            // five steps; the short sleep lets answers from network threads arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private long checks() {
        // Requests are recorded as method plus path, so only exact checkPayment POSTs are counted.
        return server.requests().stream().filter(r -> r.equals("POST /payment/v1/checkPayment")).count();
    }

    private ZebraComicDatabase database() {
        return ZebraComicDatabase.getDatabase(context);
    }

    private List<String> orderStatuses(String sku) {
        List<String> out = new ArrayList<>();
        // The cursor is closed by try-with-resources, and statuses are collected in the order the
        // query returns them.
        try (Cursor cursor = database().query("SELECT status FROM orders WHERE issue_sku = ?", new Object[]{sku})) {
            while (cursor.moveToNext()) {
                out.add(cursor.getString(0));
            }
        }
        return out;
    }

    private void saveUser(String phone) {
        // Reuses the seeded reader's id, token and address, so only the phone number changes.
        SessionManager.getInstance(context).saveUser(new User2(1, "Test Reader", "test_reader", "reader@example.com",
                phone, null, null, true, null, "seed-token-1", "1 Main Street", null, "Douala", 0, null, null, null));
    }

    /** The latest dialog, a new one since {@code previous}, offering payment. */
    private AlertDialog newPaymentOffer(AlertDialog previous) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Identity comparison ensures a new dialog was shown and the old one was not just found
        // again.
        assertTrue(dialog != previous);
        assertEquals(context.getString(R.string.proceed_to_payment_text), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /** Checks the latest (androidx) dialog's message and presses its positive button. */
    private static void confirm(String message) {
        // ShadowDialog.getLatestDialog() is used because these dialogs are androidx AlertDialogs.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static TransactionsFragment drawerTransactions(HomeActivity activity) {
        return (TransactionsFragment) drawer(activity, R.id.nav_transactions);
    }

    private static String labels(Spinner spinner) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Each row is built through the adapter with no view to reuse, so the labels are read
            // without opening the dropdown.
            out.append(screenText(spinner.getAdapter().getView(i, null, spinner)));
        }
        return out.toString();
    }

    /** The laid-out row showing the text, or null. */
    private static View find(RecyclerView list, String text) {
        // Either may still be null while the screen is being built, and the waiting caller then
        // retries.
        if (list == null || list.getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (screenText(row).contains(text)) {
                return row;
            }
        }
        return null;
    }
}
