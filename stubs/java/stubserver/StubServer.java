/*
 * Serves HTTP on the loopback address from one in-memory JSON document and a few lists. The handle
 * method reads the body, logs the request and routes it while holding the object's lock, and the
 * test hooks take the same lock, so requests and hooks never run at the same time. Replies are
 * built as a Reply and written only after the lock is released. Paths are checked in a fixed
 * order, backend API paths first, and each backend path needs a Bearer token that selects or
 * creates a user row. Monetbil state is shared across calls: placePayment files a pending entry,
 * markPayment settles it and adds an order row, and GET comics then returns that order to the
 * matching user.
 */
package stubserver;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for every remote service the app calls: the publisher's backend ({@code /api/v2/<secret>/...}
 * and the Google Pay notify under {@code /cpanel/...}), Monetbil ({@code /payment/v1/placePayment},
 * {@code checkPayment}), the ECB rates document, Twitter's user timeline, Sentry's ingest endpoints and the
 * image/PDF files the rows link to ({@code /files/...}). Binds 127.0.0.1 only; state is held in memory,
 * seeded from {@code stubs/data/seed.json} (or the file named by {@code -Dzebracomics.seed}). The app's
 * networking stand-ins reach it through {@code -Dzebracomics.server} (see stubs.StubHost).
 * Monetbil payments stay pending until a test calls {@link #markPayment}.
 */
public final class StubServer {
    public static final String SEED_PROPERTY = "zebracomics.seed";
    /** Placeholder host the seed rows link files with; the server puts its own base URL in its place. */
    public static final String FILES = "https://files.example/files/";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern API = Pattern.compile("/api/v2/[^/]+/(.+?)/?");
    private static final Pattern NOTIFY = Pattern.compile("/cpanel/v2/[^/]+/monetbil/payments/[^/]+/notify/?");
    private static final Pattern SENTRY = Pattern.compile("/api/\\d+/(store|envelope)/?");
    private static final int MAX_BODY = 8 << 20;
    private static final int PDF_PAGES = 6;

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject db;
    private final Map<String, JsonObject> payments = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<JsonObject> contactMessages = new ArrayList<>();
    private final List<String> deviceTokens = new ArrayList<>();
    private final List<String> sentryEvents = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private JsonObject lastProfileUpdate;

    private record Reply(int code, String type, byte[] body) {
    }

    private StubServer(int port, String seed) throws IOException {
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 16);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        // The links it answers name the server itself, so that they load as they are.
        db = JsonParser.parseString(seed.replace(FILES, files())).getAsJsonObject();
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed data. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, readSeed());
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("StubServer listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Where the server serves the files the rows link to. */
    public String files() {
        return baseUrl() + "/files/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- test hooks -------------------------------------------------------------------------------

    /** Settles a Monetbil payment: "1" success, "-1" cancelled, "0" failed; records the order. */
    public void markPayment(String paymentId, String status) {
        markPayment(paymentId, status, status.equals("1") ? "SUCCESSFUL" : status.equals("-1") ? "CANCELLED" : "FAILED");
    }

    /** As above with Monetbil's transaction message (e.g. "TARGET_AUTHORIZATION_ERROR"). */
    public synchronized void markPayment(String paymentId, String status, String message) {
        JsonObject p = payments.get(paymentId);
        if (p == null || !status.matches("1|-1|0")) {
            throw new IllegalArgumentException(paymentId + " / " + status);
        }
        p.addProperty("status", status);
        p.addProperty("transaction_message", message);
        p.addProperty("transaction_UUID", "TX-" + paymentId);
        JsonObject issue = find("issues", "sku", str(p, "item_ref"));
        if (issue != null) {
            String user = String.valueOf(str(p, "user")).replaceFirst("\\*\\*.*", "");
            addOrder(user.matches("\\d+") ? user : "0", issue,
                    status.equals("1") ? "TX-" + paymentId : paymentId, Double.parseDouble(str(p, "amount")),
                    status.equals("1") ? "success" : "failed", str(p, "operator"));
        }
    }

    /** Monetbil payments placed so far (request body plus paymentId, channel, operator, status). */
    public synchronized List<JsonObject> payments() {
        List<JsonObject> out = new ArrayList<>();
        payments.values().forEach(p -> out.add(p.deepCopy()));
        return out;
    }

    public synchronized String lastPaymentId() {
        String last = null;
        for (String id : payments.keySet()) {
            last = id;
        }
        return last;
    }

    /** A copy of one table: users, comics, issues, banners, zebratars, kongossas, languages, orders, tweets. */
    public synchronized JsonArray table(String name) {
        return t(name).deepCopy();
    }

    /** Adds a row to a table, or replaces the row with the same id. */
    public synchronized void upsert(String table, JsonObject row) {
        JsonObject old = find(table, "id", str(row, "id"));
        if (old != null) {
            t(table).remove(old);
        }
        t(table).add(row.deepCopy());
    }

    /** Deletes the row with this id from a table, if there is one. */
    public synchronized void remove(String table, int id) {
        t(table).remove(find(table, "id", String.valueOf(id)));
    }

    public synchronized List<JsonObject> contactMessages() {
        return new ArrayList<>(contactMessages);
    }

    public synchronized List<String> deviceTokens() {
        return new ArrayList<>(deviceTokens);
    }

    /** The body of the last PUT users/{id}, or null. */
    public synchronized JsonObject lastProfileUpdate() {
        return lastProfileUpdate;
    }

    /** Uploaded profile pictures by file name (served under /files/uploads/). */
    public synchronized Map<String, byte[]> uploads() {
        return new HashMap<>(uploads);
    }

    /** Bodies posted to Sentry's store/envelope endpoints (gzip undone). */
    public synchronized List<String> sentryEvents() {
        return new ArrayList<>(sentryEvents);
    }

    /** "METHOD uri" of every request received. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    // ---- dispatch ---------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try (InputStream in = ex.getRequestBody()) {
            byte[] body = in.readNBytes(MAX_BODY);
            synchronized (this) {
                requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
                reply = route(ex, ex.getRequestMethod(), ex.getRequestURI().getPath(), body);
            }
        } catch (Exception e) {
            reply = msg(500, "Server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
        ex.close();
    }

    private Reply route(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        Matcher api = API.matcher(path);
        if (api.matches()) {
            return api(ex, method, api.group(1), body);
        }
        if (path.equals("/payment/v1/placePayment") && method.equals("POST")) {
            return placePayment(input(ex, body));
        }
        if (path.equals("/payment/v1/checkPayment") && method.equals("POST")) {
            return checkPayment(input(ex, body));
        }
        if (NOTIFY.matcher(path).matches() && method.equals("POST")) {
            JsonObject user = user(ex);
            return user == null ? unauthenticated(ex) : notifyPayment(user, input(ex, body));
        }
        // The ECB daily document is dated with the last published reference rates, which on
        // weekends and holidays is an earlier business day. Here the Cube time is always the
        // server's current date, and the rates are the seed's fixed values.
        if (path.equals("/stats/eurofxref/eurofxref-daily.xml") && method.equals("GET")) {
            return rates();
        }
        // Twitter's API v1.1 needs an OAuth-signed request and answers 401 without one. Here no
        // Authorization header is read for the timeline. A screen name is known only if the seed
        // holds at least one tweet by it, so an account with no tweets gets the code 34 reply
        // rather than an empty array.
        if (path.equals("/1.1/statuses/user_timeline.json") && method.equals("GET")) {
            return timeline(input(ex, new byte[0]));
        }
        // Sentry's ingest rejects an event that carries no project key in the X-Sentry-Auth header
        // or the sentry_key parameter. Here any POST to a store or envelope path is recorded and
        // answered 200, and the project number in the path is not checked.
        if (SENTRY.matcher(path).matches() && method.equals("POST")) {
            return sentry(ex, body);
        }
        if (path.startsWith("/files/") && method.equals("GET")) {
            return file(path.substring("/files/".length()));
        }
        return msg(404, "Not found");
    }

    private Reply api(HttpExchange ex, String method, String rest, byte[] body) throws IOException {
        String[] p = rest.split("/");
        JsonObject user = user(ex);
        if (user == null) {
            return unauthenticated(ex);
        }
        if (method.equals("POST") && rest.equals("users/simulate/update-profile")) {
            return uploadPhoto(user, ex, body);
        }
        JsonObject in = input(ex, body);
        JsonObject out = new JsonObject();
        if (method.equals("GET") && rest.equals("comics")) {
            out.addProperty("message", "Comics loaded successfully");
            out.add("data", table("comics"));
            out.add("issues", table("issues"));
            out.add("banners", table("banners"));
            out.add("zebratars", table("zebratars"));
            out.add("kongossas", table("kongossas"));
            out.add("languages", table("languages"));
            out.add("orders", where("orders", "user_id", str(user, "id")));
            return json(200, out);
        }
        if (method.equals("GET") && p.length == 3 && p[0].equals("comics") && p[2].equals("issues")) {
            JsonObject comic = find("comics", "slug", p[1]);
            if (comic == null) {
                return msg(404, "Comic not found");
            }
            out.addProperty("message", "Issues loaded successfully");
            out.add("issues", where("issues", "comic_id", str(comic, "id")));
            out.add("languages", table("languages"));
            return json(200, out);
        }
        if (method.equals("GET") && rest.equals("filter/comics/category")) {
            String missing = required(in, "category");
            if (missing != null) {
                return msg(406, missing);
            }
            out.addProperty("message", "Comics loaded successfully");
            out.add("comics", where("comics", "category", str(in, "category")));
            return json(200, out);
        }
        if (method.equals("GET") && rest.equals("kongossa")) {
            out.addProperty("message", "Kongossa loaded successfully");
            out.add("data", table("kongossas"));
            return json(200, out);
        }
        if (method.equals("GET") && p.length == 2 && p[0].equals("comics")) {
            return one(find("comics", "slug", p[1]), "Comic not found");
        }
        if (method.equals("GET") && p.length == 3 && rest.startsWith("issues/retrieve/")) {
            return one(find("issues", "issue_slug", p[2]), "Issue not found");
        }
        if (method.equals("GET") && p.length == 2 && p[0].equals("kongossa")) {
            return one(find("kongossas", "slug", p[1]), "Kongossa not found");
        }
        if (method.equals("POST") && rest.equals("contact/email")) {
            String missing = required(in, "full_name", "email", "message", "subject");
            if (missing != null) {
                return msg(406, missing);
            }
            in.add("user_id", user.get("id"));
            in.addProperty("created_at", now());
            contactMessages.add(in);
            out.addProperty("status", "success");
            out.addProperty("message", "Your message has been sent");
            return json(200, out);
        }
        if (method.equals("PUT") && p.length == 2 && p[0].equals("users")) {
            // As every other write, on the account the token names: a new account's app holds no id
            // yet (it sends 1), and learns it from this reply.
            String missing = required(in, "username", "full_name", "phone", "address", "city");
            if (missing != null) {
                return msg(406, missing);
            }
            lastProfileUpdate = in.deepCopy();
            for (String key : new String[]{"username", "full_name", "phone", "city", "country_code", "device_id"}) {
                if (in.has(key) && !in.get(key).isJsonNull()) {
                    user.addProperty(key, str(in, key));
                }
            }
            user.addProperty("address_one", str(in, "address"));
            user.addProperty("updated_at", now());
            out.addProperty("message", "Profile updated successfully");
            out.add("data", user.deepCopy());
            return json(200, out);
        }
        if (method.equals("POST") && rest.equals("users/simulate/update-device")) {
            String missing = required(in, "device_id");
            if (missing != null) {
                return msg(406, missing);
            }
            deviceTokens.add(str(in, "device_id"));
            user.addProperty("device_id", str(in, "device_id"));
            out.addProperty("message", "Device registered successfully");
            return json(200, out);
        }
        return msg(404, "Not found");
    }

    // ---- backend writes ---------------------------------------------------------------------------

    /** Multipart: file part "image", stored on the account the token names. */
    private Reply uploadPhoto(JsonObject user, HttpExchange ex, byte[] body) {
        Map<String, byte[]> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
        byte[] image = parts.get("image");
        if (image == null || image.length == 0) {
            return msg(406, "The image field is required.");
        }
        String original = parts.containsKey("image.filename") ? new String(parts.get("image.filename"), UTF_8) : "";
        String name = "profile-" + str(user, "id") + "-" + (uploads.size() + 1)
                + (original.contains(".") ? original.substring(original.lastIndexOf('.')) : ".png");
        uploads.put(name, image);
        user.addProperty("profile_pic", files() + "uploads/" + name);
        user.addProperty("updated_at", now());
        JsonObject data = user.deepCopy();
        data.add("orders", where("orders", "user_id", str(user, "id")));
        JsonObject out = new JsonObject();
        out.addProperty("message", "Profile picture updated successfully");
        out.add("data", data);
        return json(200, out);
    }

    private Reply notifyPayment(JsonObject user, JsonObject in) {
        String missing = required(in, "service", "status", "amount", "transaction_id", "user", "item_ref");
        if (missing != null) {
            return msg(406, missing);
        }
        // Matched ignoring case, as SQL's default collation does: the app sends the Play product id,
        // which is the sku in lower case.
        JsonObject issue = null;
        for (JsonElement e : t("issues")) {
            if (str(in, "item_ref").equalsIgnoreCase(str(e.getAsJsonObject(), "sku"))) {
                issue = e.getAsJsonObject();
            }
        }
        if (issue == null) {
            return msg(406, "The selected item ref is invalid.");
        }
        JsonObject order = addOrder(str(user, "id"), issue, str(in, "transaction_id"),
                Double.parseDouble(str(in, "amount")), str(in, "status"), in.has("operator") ? str(in, "operator") : "GPAY");
        JsonObject out = new JsonObject();
        out.add("order_id", order.get("id"));
        out.addProperty("title", "Payment received");
        out.addProperty("message", "Thank you for buying " + str(order, "issue_name"));
        out.add("created_at", order.get("created_at"));
        out.add("updated_at", order.get("updated_at"));
        return json(200, out);
    }

    private JsonObject addOrder(String userId, JsonObject issue, String transactionId, double amount, String status,
                                String method) {
        int id = 1;
        for (JsonElement e : t("orders")) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("user_id", Integer.parseInt(userId));
        order.addProperty("issue_sku", str(issue, "sku"));
        order.addProperty("transaction_id", transactionId);
        order.addProperty("amount", amount);
        order.addProperty("status", status);
        order.addProperty("payment_method", method);
        order.addProperty("issue_name", str(issue, "issue_name") + " (" + str(issue, "lang") + ")");
        order.addProperty("created_at", now());
        order.addProperty("updated_at", now());
        t("orders").add(order);
        return order;
    }

    // ---- Monetbil ---------------------------------------------------------------------------------

    private Reply placePayment(JsonObject in) {
        String missing = required(in, "service", "phonenumber", "amount", "item_ref");
        if (missing != null) {
            return apiError(406, missing);
        }
        String phone = str(in, "phonenumber").replaceAll("\\D", "").replaceFirst("^237(?=\\d{9}$)", "");
        int a = phone.length() > 2 ? phone.charAt(1) - '0' : -1;
        int b = phone.length() > 2 ? phone.charAt(2) - '0' : -1;
        boolean mtn = a == 7 || ((a == 5 || a == 8) && b <= 5);
        boolean orange = a == 9 || ((a == 5 || a == 8) && b >= 6);
        if (!mtn && !orange) {
            return apiError(406, "Unsupported phone number");
        }
        String id = "monetbil-" + (payments.size() + 1);
        JsonObject p = in.deepCopy();
        p.addProperty("paymentId", id);
        p.addProperty("channel", mtn ? "CM_MTNMOBILEMONEY" : "CM_ORANGEMONEY");
        p.addProperty("channel_name", mtn ? "MTN Mobile Money" : "Orange Money");
        p.addProperty("channel_ussd", mtn ? "*126#" : "#150*50#");
        p.addProperty("operator", mtn ? "MTN" : "ORANGE");
        p.addProperty("status", "pending");
        payments.put(id, p);
        JsonObject out = new JsonObject();
        out.addProperty("status", "REQUEST_ACCEPTED");
        out.addProperty("message", "payment pending");
        for (String key : new String[]{"paymentId", "channel", "channel_name", "channel_ussd"}) {
            out.add(key, p.get(key));
        }
        if (orange) {
            out.addProperty("payment_url", "https://api.monetbil.com/pay/v1/" + id);
        }
        return json(200, out);
    }

    private Reply checkPayment(JsonObject in) {
        String missing = required(in, "paymentId");
        if (missing != null) {
            return apiError(406, missing);
        }
        JsonObject p = payments.get(str(in, "paymentId"));
        if (p == null) {
            return apiError(404, "Unknown paymentId");
        }
        JsonObject out = new JsonObject();
        String status = str(p, "status");
        if (status.equals("pending")) {
            out.addProperty("message", "payment pending");
            return json(200, out);
        }
        out.addProperty("message", status.equals("1") ? "payment succeeded" : status.equals("-1") ? "payment cancelled" : "payment failed");
        JsonObject tx = new JsonObject();
        tx.addProperty("status", status);
        tx.add("message", p.get("transaction_message"));
        tx.add("mobile_operator_name_short", p.get("operator"));
        tx.add("transaction_UUID", p.get("transaction_UUID"));
        tx.addProperty("amount", str(p, "amount"));
        tx.add("item_ref", p.get("item_ref"));
        tx.add("paymentId", p.get("paymentId"));
        out.add("transaction", tx);
        return json(200, out);
    }

    // ---- ECB, Twitter, Sentry, files --------------------------------------------------------------

    private Reply rates() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gesmes:Envelope"
                + " xmlns:gesmes=\"http://www.gesmes.org/xml/2002-08-01\""
                + " xmlns=\"http://www.ecb.int/vocabulary/2002-08-01/eurofxref\">\n"
                + "\t<gesmes:subject>Reference rates</gesmes:subject>\n"
                + "\t<gesmes:Sender>\n\t\t<gesmes:name>European Central Bank</gesmes:name>\n\t</gesmes:Sender>\n"
                + "\t<Cube>\n\t\t<Cube time='" + LocalDate.now() + "'>\n");
        for (Map.Entry<String, JsonElement> r : db.getAsJsonObject("rates").entrySet()) {
            xml.append("\t\t\t<Cube currency='").append(r.getKey()).append("' rate='")
                    .append(r.getValue().getAsString()).append("'/>\n");
        }
        xml.append("\t\t</Cube>\n\t</Cube>\n</gesmes:Envelope>\n");
        return new Reply(200, "text/xml; charset=UTF-8", xml.toString().getBytes(UTF_8));
    }

    /** screen_name required; count (default 20, at most 200), since_id and max_id as in API v1.1. */
    private Reply timeline(JsonObject in) {
        String name = in.has("screen_name") ? str(in, "screen_name") : "";
        int count = in.has("count") ? Math.min(200, Math.max(1, in.get("count").getAsInt())) : 20;
        long since = in.has("since_id") ? in.get("since_id").getAsLong() : Long.MIN_VALUE;
        long max = in.has("max_id") ? in.get("max_id").getAsLong() : Long.MAX_VALUE;
        JsonArray out = new JsonArray();
        boolean known = false;
        for (JsonElement e : t("tweets")) {
            JsonObject tweet = e.getAsJsonObject();
            if (str(tweet.getAsJsonObject("user"), "screen_name").equalsIgnoreCase(name)) {
                known = true;
                long id = tweet.get("id").getAsLong();
                if (id > since && id <= max && out.size() < count) {
                    out.add(tweet.deepCopy());
                }
            }
        }
        if (!known) {
            return json(404, JsonParser.parseString(
                    "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}"));
        }
        return json(200, out);
    }

    private Reply sentry(HttpExchange ex, byte[] body) throws IOException {
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                body = in.readNBytes(MAX_BODY);
            }
        }
        String text = new String(body, UTF_8);
        sentryEvents.add(text);
        JsonObject out = new JsonObject();
        try {
            JsonElement head = JsonParser.parseString(text.split("\n", 2)[0]);
            out.add("id", head.getAsJsonObject().get("event_id"));
        } catch (RuntimeException e) {
            out.addProperty("id", "");
        }
        return json(200, out);
    }

    private Reply file(String name) throws IOException {
        if (name.startsWith("uploads/")) {
            byte[] data = uploads.get(name.substring("uploads/".length()));
            return data == null ? msg(404, "Not found") : new Reply(200, "image/png", data);
        }
        if (name.endsWith(".pdf")) {
            return new Reply(200, "application/pdf", pdf(name.substring(0, name.length() - 4), PDF_PAGES));
        }
        if (name.matches(".+\\.(png|jpe?g)")) {
            BufferedImage img = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
            int rgb = 0x404040 | (name.hashCode() & 0xbfbfbf);
            for (int i = 0; i < 60 * 90; i++) {
                img.setRGB(i % 60, i / 60, rgb);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return new Reply(200, "image/png", png.toByteArray());
        }
        return msg(404, "Not found");
    }

    /** A minimal valid PDF: one Helvetica line per page naming the file and the page number. */
    static byte[] pdf(String title, int pages) {
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        object(pdf, offsets, "<</Type/Catalog/Pages 2 0 R>>");
        object(pdf, offsets, "<</Type/Pages/Count " + pages + "/Kids[" + kids + "]>>");
        object(pdf, offsets, "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>");
        String safe = title.replaceAll("[^A-Za-z0-9 _.#-]", "_");
        for (int i = 0; i < pages; i++) {
            String text = "BT /F1 14 Tf 20 200 Td (" + safe + " - page " + (i + 1) + ") Tj ET";
            object(pdf, offsets, "<</Type/Page/Parent 2 0 R/MediaBox[0 0 300 400]/Resources<</Font<</F1 3 0 R>>>>"
                    + "/Contents " + (5 + 2 * i) + " 0 R>>");
            object(pdf, offsets, "<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(offsets.size() + 1).append("\n0000000000 65535 f \n");
        offsets.forEach(o -> pdf.append(String.format("%010d 00000 n \n", o)));
        pdf.append("trailer\n<</Size ").append(offsets.size() + 1).append("/Root 1 0 R>>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(ISO_8859_1);
    }

    private static void object(StringBuilder pdf, List<Integer> offsets, String body) {
        offsets.add(pdf.length());
        pdf.append(offsets.size()).append(" 0 obj\n").append(body).append("\nendobj\n");
    }

    // ---- helpers ----------------------------------------------------------------------------------

    private static String readSeed() throws IOException {
        String named = System.getProperty(SEED_PROPERTY);
        Path path = Paths.get(named != null ? named : "stubs/data/seed.json");
        if (named != null || Files.exists(path)) {
            return Files.readString(path);
        }
        try (InputStream in = StubServer.class.getResourceAsStream("/stubs/data/seed.json")) {
            if (in == null) {
                throw new IOException("seed not found: " + path.toAbsolutePath());
            }
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    /**
     * The user whose api_token is the Bearer token, or null. The app signs in through the sign-in
     * service and sends that account's id as its token: an id not seen before gets a new user, as a
     * backend does on a first verified sign-in.
     */
    private JsonObject user(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        if (token.isEmpty() || token.equals("null")) {
            return null;
        }
        JsonObject user = find("users", "api_token", token);
        if (user == null) {
            user = new JsonObject();
            // The columns the sign-in does not tell stay null until the profile is saved.
            for (String key : t("users").get(0).getAsJsonObject().keySet()) {
                user.add(key, JsonNull.INSTANCE);
            }
            user.addProperty("id", t("users").size() + 1);
            user.addProperty("api_token", token);
            // As a backend learns them from the sign-in service when it verifies the token.
            FirebaseUser account = FirebaseAuth.getInstance().account(token);
            if (account != null) {
                user.addProperty("email", account.getEmail());
                user.addProperty("full_name", account.getDisplayName());
            }
            user.addProperty("created_at", now());
            user.addProperty("updated_at", now());
            t("users").add(user);
        }
        return user;
    }

    /** 406 when the token is missing (or "null"), 401 when it names no user. */
    private Reply unauthenticated(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        boolean none = auth == null || auth.replaceFirst("^Bearer", "").trim().matches("|null");
        return none ? msg(406, "The Authorization header is required.") : msg(401, "Unauthenticated.");
    }

    /** Query parameters plus the body's fields: JSON object, form-urlencoded or multipart text parts. */
    private static JsonObject input(HttpExchange ex, byte[] body) {
        JsonObject in = new JsonObject();
        form(in, ex.getRequestURI().getRawQuery());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, UTF_8).trim();
        if (type.startsWith("multipart/")) {
            multipart(type, body).forEach((k, v) -> in.addProperty(k, new String(v, UTF_8)));
        } else if (text.startsWith("{")) {
            try {
                JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e -> in.add(e.getKey(), e.getValue()));
            } catch (RuntimeException e) {
                // not a JSON object: its fields count as missing
            }
        } else {
            form(in, text);
        }
        return in;
    }

    private static void form(JsonObject in, String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            in.addProperty(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    /** Parts by name; a file part's name also maps "name.filename" to its file name. */
    private static Map<String, byte[]> multipart(String type, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(type));
        if (!b.find()) {
            return parts;
        }
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) {
                continue;
            }
            String content = part.substring(split + 4);
            content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
            parts.put(name.group(1), content.getBytes(ISO_8859_1));
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
            if (file.find()) {
                parts.put(name.group(1) + ".filename", file.group(1).getBytes(ISO_8859_1));
            }
        }
        return parts;
    }

    /** The Laravel-style message for the first missing or blank key, or null. */
    private static String required(JsonObject in, String... keys) {
        for (String key : keys) {
            JsonElement v = in.get(key);
            if (v == null || !v.isJsonPrimitive() || v.getAsString().isBlank()) {
                return "The " + key.replace('_', ' ') + " field is required.";
            }
        }
        return null;
    }

    private JsonArray t(String name) {
        return db.getAsJsonArray(name);
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : t(table)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray where(String table, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : t(table)) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                out.add(e.deepCopy());
            }
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    private static Reply one(JsonObject row, String notFound) {
        if (row == null) {
            return msg(404, notFound);
        }
        JsonObject out = new JsonObject();
        out.addProperty("message", "success");
        out.add("data", row.deepCopy());
        return json(200, out);
    }

    private static Reply msg(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("message", message);
        return json(code, out);
    }

    /** Monetbil's error body: {code, message}. */
    private static Reply apiError(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        return json(code, out);
    }

    private static Reply json(int code, JsonElement body) {
        return new Reply(code, "application/json; charset=utf-8", body.toString().getBytes(UTF_8));
    }
}
