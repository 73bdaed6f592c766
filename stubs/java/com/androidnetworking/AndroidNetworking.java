package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

/** Stand-in for Fast Android Networking's AndroidNetworking: the entry points that start a request. */
public class AndroidNetworking {
    private static Context context;

    private AndroidNetworking() {
    }

    public static void cancel(String tag) {
        ANRequest.cancel(tag);
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    /**
     * Only keeps the application context, which nothing here reads; the library's initialize also
     * sets up its network client.
     */
    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder("POST", url);
    }

    public static ANRequest.PostRequestBuilder put(String url) {
        return new ANRequest.PostRequestBuilder("PUT", url);
    }

    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }
}
