/*
 * Handles Firebase Cloud Messaging data messages and token refreshes for the app.
 * onMessageReceived reads title, message, category, cat_value and image from the data map and sets
 * the database and session fields. It can download a large icon into notificationImage, then posts
 * a notification through showNotification. The category then picks a local delete or a server
 * fetch that rewrites a stored comic, issue, kongossa, banner or zebratar. Each fetch sends the
 * logged-in user's bearer token and stores the parsed data object through the DAOs, while
 * onNewToken reloads the session and posts the new token to the server.
 */
package com.telvonor.ub.zebracomics.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.androidnetworking.error.ANError;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telvonor.ub.zebracomics.HomeActivity;
import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.WelcomeActivity;
import com.telvonor.ub.zebracomics.connectivity.AppUtils;
import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.model.Comic;
import com.telvonor.ub.zebracomics.model.ComicDetails;
import com.telvonor.ub.zebracomics.model.Kongossa;
import com.telvonor.ub.zebracomics.model.User2;
import com.telvonor.ub.zebracomics.session.SessionManager;

import timber.log.Timber;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends FirebaseMessagingService {
    /**
     * Set on each message in onMessageReceived; the delete helpers and the response callbacks all
     * read it, so they depend on a message having arrived first.
     */
    private ZebraComicDatabase database;
    /**
     * Set in onMessageReceived and onNewToken; each network helper sends no request when it is
     * null or holds no user.
     */
    private SessionManager session;

    /**
     * Handed from onMessageReceived to showNotification; null means the bundled home_banner is
     * used as the large icon.
     */
    Bitmap notificationImage = null;

    private void deleteIssue(String sku) {
        // Order rows with this sku go before the issue row, the same order deleteComic follows.
        database.getOrderDao().deleteBySku(sku);
        database.getIssueDao().deleteBySku(sku);
        Timber.d("Issue successfully deleted with sku - (%s)", sku);
    }

    private void deleteKongossa(String slug) {
        database.getKongossaDao().deleteBySlug(slug);
        Timber.d("Kongossa successfully deleted - (%s)", slug);
    }

    private void deleteBanner(String order) {
        database.getBannerDao().deleteByOrder(order);
        Timber.d("Banner successfully deleted - (%s)", order);
    }

    /**
     * A slug with no stored comic has nothing to delete, so nothing is done. Issue rows are
     * read before anything is deleted so their orders can still be matched. Orders go first,
     * then the issues, and the comic row last.
     */
    private void deleteComic(String slug) {
        Comic comic = database.getComicDao().findBySlug(slug);
        if (comic == null) {
            return;
        }

        List<ComicDetails> comicDetails = database.getIssueDao().findByComicId(comic.getId());

//        Delete all comic's issues.
        for (Iterator<ComicDetails> iterator = comicDetails.iterator(); iterator.hasNext(); ) {
//            Delete all orders assigned to issues.
            ComicDetails issue = iterator.next();
            // Each issue's sku is the key into the order table, the same link deleteIssue uses.
            database.getOrderDao().deleteBySku(issue.getSku());
        }

        database.getIssueDao().deleteByComicId(comic.getId());
        database.getComicDao().delete(comic);

        Timber.d("Comic successfully deleted %s", slug);
    }

    private void deleteZebratar(String order) {
        // order arrives as text from the message; a non-numeric value makes parseInt throw
        // NumberFormatException, which leaves onMessageReceived with nothing deleted, after the
        // notification was already posted.
        database.getZebratarDao().deleteByOrder(Integer.parseInt(order));
        Timber.d("Zebratar successfully deleted with order - (%s)", order);
    }

    /**
     * Builds and posts one notification. A tap opens WelcomeActivity, or HomeActivity when a user
     * is logged in; body is always passed as the message extra.
     */
    private void showNotification(String title, String body, String type, String value) {
        Intent intent = new Intent(this, WelcomeActivity.class);
        Bundle extras = new Bundle();

        System.out.println(title);
        System.out.println(body);
        System.out.println(value);
        System.out.println(type);

        extras.putString("message", body);

        // type and value are attached only for a logged-in user, so WelcomeActivity only ever
        // receives the message text.
        if (session != null && session.isLoggedIn()) {
            extras.putString("notification_type", type);
            extras.putString("notification_value", value);
            intent = new Intent(this, HomeActivity.class);
        }

        intent.putExtras(extras);

        // The request code is the current time in whole seconds modulo Integer.MAX_VALUE:
        // 1,700,000,000,123 ms gives 1,700,000,000, below the 2,147,483,647 bound, so it passes
        // unchanged. Different seconds give different codes, so FLAG_UPDATE_CURRENT does not
        // overwrite the extras of an earlier notification's intent, and FLAG_IMMUTABLE keeps them
        // from being changed by whoever fires it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                (int) (new Date().getTime() / 1000 % Integer.MAX_VALUE), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Decoded on every call, then replaced when a downloaded image exists.
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.home_banner);

        if (notificationImage != null) {
            icon = notificationImage;
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String channelId = getString(R.string.default_notification_channel_id);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist only from Android O; creating one again with the same id keeps the
        // existing channel and the importance the user set for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "channel_name", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//Lollipop
            notificationBuilder.setSmallIcon(R.drawable.notification_logo);
            notificationBuilder.setColor(getColor(R.color.colorPrimary));
        } else {//Pre-Lollipop
            notificationBuilder.setSmallIcon(R.drawable.zebra_notification_icon);
        }

        notificationBuilder.setContentTitle(title);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentText(body);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setLargeIcon(icon);
        notificationBuilder.setNumber(5);
        notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setChannelId(channelId);

        // Same seconds-based value as the request code, so a second notification posted within the
        // same second reuses the id and replaces the first on screen.
        int notificationId = (int) (new Date().getTime() / 1000 % Integer.MAX_VALUE);

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Posts deviceId as JSON under the logged-in user's API token; with no session or no user
     * nothing is sent. Of the response, only its message field is logged.
     */
    private void sendDeviceToken(String deviceId) {
        if (session != null) {
            User2 user = session.getUser();

            if (user != null) {
                String url = "https://backend.example/api/v2/s3cr3t_4pi/users/simulate/update-device";
                JSONObject params = new JSONObject();
                try {
                    params.put("device_id", deviceId);
                } catch (JSONException e) {
                    Timber.e(e);
                }

                ANRequest.PostRequestBuilder request = AndroidNetworking.post(url);
                request.addHeaders("Accept", "application/json");
                request.addHeaders("Content-Type", "application/json");
                request.addHeaders("Accept-Language", AppUtils.getLanguageCode(this));
                request.addHeaders("Authorization", "Bearer " + session.getUser().getApiToken());
                request.addJSONObjectBody(params);
                request.setTag("register_login");
                request.setPriority(Priority.MEDIUM);
                request.build().getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onError(ANError error) {
                        Timber.e(error);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("Response: " + response);

                        try {
                            // getString throws when message is absent, and that is only logged.
                            String message = response.getString("message");
                            Timber.d(message);
                        } catch (JSONException e) {
                            Timber.e(e);
                        }
                    }
                });
            }
        }
    }

    // Update Comic
    private void updateComic(String slug) {
        // Fetches one comic by slug and inserts it from the response's data object; any missing or
        // mistyped field throws JSONException, which is logged, and nothing is stored.
        if (session != null) {
            User2 user = session.getUser();
            if (user != null) {

                //Create Url
                String url = "https://backend.example/api/v2/s3cr3t_4pi/comics/{slug}";

                //Create Request
                ANRequest.GetRequestBuilder request = AndroidNetworking.get(url);
                request.addHeaders("Accept", "application/json");
                request.addHeaders("Content-Type", "application/json");
                request.addHeaders("Accept-Language", AppUtils.getLanguageCode(this));
                // Fills the {slug} placeholder in the url.
                request.addPathParameter("slug", slug);
                request.addHeaders("Authorization", "Bearer " + session.getUser().getApiToken());
                request.setTag("get_kongossa" + slug);
                request.setPriority(Priority.MEDIUM);

                request.build().getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onError(ANError error) {
                        Timber.e(error);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject data = response.getJSONObject("data");
                            int id = data.getInt("id");
                            String name = data.getString("name");
                            // Inside this callback the slug from the response hides the method
                            // argument and is the one stored.
                            String slug = data.getString("slug");
                            String img = data.getString("img");
                            String category = data.getString("category");
                            String description = data.getString("description");
                            String rate = data.getString("rate");
                            int issueCount = data.getInt("issue_count");
                            String createdAt = data.getString("created_at");
                            String updatedAt = data.getString("updated_at");

                            Comic comic = new Comic(id, name, slug, img, category, description, rate, issueCount, createdAt, updatedAt);
                            database.getComicDao().insert(comic);
                        } catch (JSONException e) {
                            Timber.e(e);
                        }
                    }

                });
            }
        }
    }

    // Update Issue
    private void updateIssue(String slug) {
        // Fetches one issue by slug and inserts it; the issue is tied to its comic only through
        // comic_id from the response.
        if (session != null) {
            User2 user = session.getUser();
            if (user != null) {

                //Create Url
                String url = "https://backend.example/api/v2/s3cr3t_4pi/issues/retrieve/{slug}";

                //Create Request
                ANRequest.GetRequestBuilder request = AndroidNetworking.get(url);
                request.addHeaders("Accept", "application/json");
                request.addHeaders("Content-Type", "application/json");
                request.addHeaders("Accept-Language", AppUtils.getLanguageCode(this));
                request.addPathParameter("slug", slug);
                request.addHeaders("Authorization", "Bearer " + session.getUser().getApiToken());
                request.setTag("get_issue_" + slug);
                request.setPriority(Priority.MEDIUM);

                request.build().getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onError(ANError error) {
                        Timber.e(error);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject data = response.getJSONObject("data");
                            int id = data.getInt("id");
                            int comicId = data.getInt("comic_id");
                            String issueName = data.getString("issue_name");
                            String issueSlug = data.getString("issue_slug");
                            String sku = data.getString("sku");
                            String imgLink = data.getString("img_link");
                            String pdfLink = data.getString("pdf_link");
                            double price = data.getDouble("price");
                            int discountPercent = data.getInt("discount_percent");
                            boolean isFree = data.getBoolean("is_free");
                            String description = data.getString("description");
                            String issueContributors = data.getString("issue_contributors");
                            String issueTags = data.getString("issue_tags");
                            String rate = data.getString("rate");
                            String lang =  data.getString("lang");
                            String createdAt = data.getString("created_at");
                            String updatedAt = data.getString("updated_at");

                            ComicDetails issue = new ComicDetails(id, comicId, issueName, issueSlug, sku,
                                    imgLink, pdfLink, price, discountPercent, isFree, description, issueContributors,
                                    issueTags, rate, false, lang, createdAt, updatedAt);
                            // Reached only when every field above was present with the right type;
                            // otherwise JSONException is logged and nothing is inserted.
                            database.getIssueDao().insert(issue);

                            Timber.d("Issue %s(%s) updated with success", issueName, lang);
                        } catch (JSONException e) {
                            Timber.e(e);
                        }
                    }

                });
            }
        }
    }

    // Update Kongossa
    private void updateKongossa(String slug) {
        // The url is built before the session check, but no request is sent without a logged-in
        // user.
        String url = "https://backend.example/api/v2/s3cr3t_4pi/kongossa/{slug}";

        if (session != null) {
            User2 user = session.getUser();
            if (user != null) {

                ANRequest.GetRequestBuilder request = AndroidNetworking.get(url);
                request.addHeaders("Accept", "application/json");
                request.addHeaders("Content-Type", "application/json");
                request.addHeaders("Accept-Language", AppUtils.getLanguageCode(this));
                request.addPathParameter("slug", slug);
                request.addHeaders("Authorization", "Bearer " + session.getUser().getApiToken());
                request.setTag("get_kongossa" + slug);
                request.setPriority(Priority.MEDIUM);

                request.build().getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onError(ANError error) {
                        Timber.e(error);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject data = response.getJSONObject("data");
                            int id = data.getInt("id");
                            String name = data.getString("name");
                            // Stored under the slug in the response, which can differ from the
                            // slug that was requested.
                            String newSlug = data.getString("slug");
                            String img = data.getString("img");
                            String pdfLink = data.getString("pdf_link");
                            String description = data.getString("description");
                            String createdAt = data.getString("created_at");
                            String updatedAt = data.getString("updated_at");

                            Kongossa kongossa = new Kongossa(id, name, newSlug, img, pdfLink, description, createdAt, updatedAt);
                            database.getKongossaDao().insert(kongossa);

                            Timber.d("Kongossa %s successfully updated!", newSlug);
                        } catch (JSONException e) {
                            Timber.e(e);
                        }
                    }
                });
            }
        }
    }

    /**
     * Downloads and decodes an image on the calling thread, blocking until done. Returns null on
     * any exception, such as a bad url or failed connection, and decodeStream itself gives null
     * for data it cannot decode; showNotification then falls back to the bundled icon.
     */
    public Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();

            // The stream is closed and the connection let go once the image is read, or failed.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Only the data payload is read; the title and body of a notification payload are not used
        // here.
        Map<String, String> data = remoteMessage.getData();

        String title = data.get("title");
        String body = data.get("message");
        String type = data.get("category");
        String value = data.get("cat_value");
        String notificationImageUrl = data.get("image");

        // Refreshed on each message so the helpers below see the current database and session.
        database = ZebraComicDatabase.getDatabase(this);
        session = SessionManager.getInstance(this);

        // A message with no title is dropped entirely: no notification and no action.
        if (title != null) {
            if (body == null) {
                body = "";
            }
            // A message without an image does not show the one of the message before.
            notificationImage = null;
            // An empty string counts as no image.
            if (notificationImageUrl != null && !notificationImageUrl.equalsIgnoreCase("")) {
                notificationImage = downloadBitmap(notificationImageUrl);
            }

            // Without a category the notification is posted with type general; with a category but
            // no value the value is empty. In both cases no data action runs.
            if (type != null) {
                if (value != null) {
                    // Posted before the action, with the value the tap opens. The user has therefore
                    // already been notified even if the action is skipped or throws.
                    showNotification(title, body, type, value);

                    // Reached after the notification, so a missing database only skips the action.
                    if (database == null) {
                        return;
                    }

                    // type selects the action and value is passed on as the helper's argument.
                    switch (type) {
                        case "delete-banner":  //Delete banner
                            deleteBanner(value);
                            break;
                        // update-comic, insert-update-issue and update-kongossa start asynchronous
                        // fetches, while the deletes change the database before this method
                        // returns.
                        case "update-comic":  //Update comic
                            updateComic(value);
                            break;
                        case "delete-comic":  //Delete comic
                            deleteComic(value);
                            break;
                        case "insert-update-issue": //Update issue
                            updateIssue(value);
                            break;
                        case "update-kongossa":  //Update kongossa
                            updateKongossa(value);
                            break;
                        case "delete-kongossa":  //Delete kongossa
                            deleteKongossa(value);
                            break;
                        case "delete-issue":    //Delete Issue|Banner
                            deleteIssue(value);
                            break;
                        case "delete-zebratar":
                            // value must be a whole number; see deleteZebratar.
                            deleteZebratar(value);
                            break;
                        default:
                            showNotification(title, body, type, value);
                            break;
                    }
                } else {
                    showNotification(title, body, type, "");
                }
            } else {
                showNotification(title, body, "general", "");
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        // A token that arrives while no user is logged in is not sent.
        // A new token can reach a fresh service, before any message has set the session.
        session = SessionManager.getInstance(this);
        sendDeviceToken(token);
    }
}
