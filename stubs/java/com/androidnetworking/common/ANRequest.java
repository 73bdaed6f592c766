package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Fast Android Networking's ANRequest, with its builders GetRequestBuilder,
 * PostRequestBuilder (POST and PUT), MultiPartBuilder (upload) and DownloadBuilder.
 * The request runs over HttpURLConnection on a background thread and answers on the main thread
 * (posted to its Handler). Every URL goes through stubs.StubHost.rewrite.
 */
public class ANRequest {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "android-networking");
        thread.setDaemon(true);
        return thread;
    });
    private static final Set<ANRequest> RUNNING = ConcurrentHashMap.newKeySet();

    private final String method;
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> pathParameters = new LinkedHashMap<>();
    private final Map<String, String> queryParameters = new LinkedHashMap<>();
    private final Map<String, String> bodyParameters = new LinkedHashMap<>();
    private final Map<String, String> multipartParameters = new LinkedHashMap<>();
    private final Map<String, File> multipartFiles = new LinkedHashMap<>();
    private JSONObject jsonBody;
    private String tag;
    private String dirPath;
    private String fileName;
    private UploadProgressListener uploadProgressListener;
    private DownloadProgressListener downloadProgressListener;
    private volatile boolean cancelled;

    private ANRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    /** Marks every running request with this tag as cancelled: none of its callbacks runs afterwards. */
    public static void cancel(String tag) {
        // Only flags the matching requests, so their callbacks are dropped on the main thread; the
        // connection, any upload and a download's file writing still run to the end, whereas the
        // library cancels the underlying call.
        for (ANRequest request : RUNNING) {
            if (tag != null && tag.equals(request.tag)) {
                request.cancelled = true;
            }
        }
    }

    /** Runs the request; the answer body is handed over as a JSONObject. */
    public void getAsJSONObject(JSONObjectRequestListener listener) {
        execute(connection -> {
            JSONObject response = new JSONObject(readText(connection.getInputStream()));
            return () -> listener.onResponse(response);
        }, listener::onError);
    }

    public void setDownloadProgressListener(DownloadProgressListener listener) {
        downloadProgressListener = listener;
    }

    public void setUploadProgressListener(UploadProgressListener listener) {
        uploadProgressListener = listener;
    }

    /** Writes the answer body to dirPath/fileName, then calls onDownloadComplete; the file is removed on failure. */
    public void startDownload(DownloadListener listener) {
        execute(connection -> {
            File dir = new File(dirPath);
            dir.mkdirs();
            File target = new File(dir, fileName);
            long total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    progress(downloadProgressListener == null ? null : downloadProgressListener::onProgress, done, total);
                }
            } catch (IOException e) {
                target.delete();
                throw e;
            }
            return listener::onDownloadComplete;
        }, listener::onError);
    }

    private interface Answer {
        Runnable read(HttpURLConnection connection) throws Exception;
    }

    private interface Failure {
        void accept(ANError error);
    }

    private void execute(Answer answer, Failure failure) {
        RUNNING.add(this);
        EXECUTOR.execute(() -> {
            Runnable delivery;
            try {
                HttpURLConnection connection = open();
                int status = connection.getResponseCode();
                // Anything outside 200 to 299 is an error here, while the library treats a
                // response as an error only from status 400 up; so a 3xx answer that
                // HttpURLConnection does not follow itself, such as a redirect between http and
                // https, reaches onError here.
                if (status >= 200 && status < 300) {
                    delivery = answer.read(connection);
                } else {
                    ANError error = new ANError(status, readText(connection.getErrorStream()));
                    delivery = () -> failure.accept(error);
                }
                connection.disconnect();
            } catch (Exception e) {
                ANError error = new ANError(e);
                delivery = () -> failure.accept(error);
            }
            Runnable result = delivery;
            onMain(() -> {
                RUNNING.remove(this);
                if (!cancelled) {
                    result.run();
                }
            });
        });
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private interface Progress {
        void onProgress(long done, long total);
    }

    private void progress(Progress listener, long done, long total) {
        if (listener != null && total > 0) {
            onMain(() -> {
                if (!cancelled) {
                    listener.onProgress(done, total);
                }
            });
        }
    }

    private HttpURLConnection open() throws IOException {
        String target = url;
        for (Map.Entry<String, String> entry : pathParameters.entrySet()) {
            target = target.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        if (!queryParameters.isEmpty()) {
            target += (target.contains("?") ? "&" : "?") + encode(queryParameters);
        }
        HttpURLConnection connection =
                (HttpURLConnection) new URL(stubs.StubHost.rewrite(target)).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod(method);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
        byte[] body = null;
        if (!multipartFiles.isEmpty() || !multipartParameters.isEmpty()) {
            String boundary = UUID.randomUUID().toString();
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            body = multipart(boundary);
        } else if (jsonBody != null) {
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            body = jsonBody.toString().getBytes(StandardCharsets.UTF_8);
        } else if (!bodyParameters.isEmpty()) {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            body = encode(bodyParameters).getBytes(StandardCharsets.UTF_8);
        } else if (!"GET".equals(method)) {
            body = new byte[0];
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                for (int offset = 0; offset < body.length; offset += 8192) {
                    int count = Math.min(8192, body.length - offset);
                    out.write(body, offset, count);
                    progress(uploadProgressListener == null ? null : uploadProgressListener::onProgress, offset + count, body.length);
                }
            }
        }
        return connection;
    }

    private byte[] multipart(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> entry : multipartParameters.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, File> entry : multipartFiles.entrySet()) {
            File file = entry.getValue();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                    + (type != null ? type : "application/octet-stream") + "\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static String encode(Map<String, String> parameters) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return builder.toString();
    }

    private static String readText(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }

    public static class GetRequestBuilder {
        private final ANRequest request;

        public GetRequestBuilder(String url) {
            request = new ANRequest("GET", url);
        }

        public GetRequestBuilder addHeaders(String name, String value) {
            request.headers.put(name, value);
            return this;
        }

        public GetRequestBuilder addPathParameter(String name, String value) {
            request.pathParameters.put(name, value);
            return this;
        }

        public GetRequestBuilder addQueryParameter(String name, String value) {
            request.queryParameters.put(name, value);
            return this;
        }

        public GetRequestBuilder setTag(String tag) {
            request.tag = tag;
            return this;
        }

        /**
         * Priority is ignored here and in the other builders: every request goes straight onto one
         * cached thread pool, whereas the library orders its queue by priority.
         */
        public GetRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return request;
        }
    }

    /** POST and PUT builder. */
    public static class PostRequestBuilder {
        private final ANRequest request;

        public PostRequestBuilder(String method, String url) {
            request = new ANRequest(method, url);
        }

        public PostRequestBuilder addHeaders(String name, String value) {
            request.headers.put(name, value);
            return this;
        }

        public PostRequestBuilder addBodyParameter(String name, String value) {
            request.bodyParameters.put(name, value);
            return this;
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject body) {
            request.jsonBody = body;
            return this;
        }

        public PostRequestBuilder addPathParameter(String name, String value) {
            request.pathParameters.put(name, value);
            return this;
        }

        public PostRequestBuilder setTag(String tag) {
            request.tag = tag;
            return this;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return request;
        }
    }

    /** Multipart upload builder. */
    public static class MultiPartBuilder {
        private final ANRequest request;

        public MultiPartBuilder(String url) {
            request = new ANRequest("POST", url);
        }

        public MultiPartBuilder addHeaders(String name, String value) {
            request.headers.put(name, value);
            return this;
        }

        public MultiPartBuilder addMultipartFile(String name, File file) {
            request.multipartFiles.put(name, file);
            return this;
        }

        public MultiPartBuilder addMultipartParameter(String name, String value) {
            request.multipartParameters.put(name, value);
            return this;
        }

        public MultiPartBuilder setTag(String tag) {
            request.tag = tag;
            return this;
        }

        public MultiPartBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return request;
        }
    }

    public static class DownloadBuilder {
        private final ANRequest request;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            request = new ANRequest("GET", url);
            request.dirPath = dirPath;
            request.fileName = fileName;
        }

        public DownloadBuilder setTag(String tag) {
            request.tag = tag;
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return request;
        }
    }
}
