package c.a;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

/**
 * Stand-in for Fast Android Networking's AndroidNetworking under its obfuscated name (the
 * real-name class extends it): a = cancel(tag), b = download, d = get, e = initialize,
 * f = post, g = put, h = upload.
 */
public class a_2 {
    private static Context context;

    protected a_2() {
    }

    public static void a(String tag) {
        c.a.c.a_2.cancel(tag);
    }

    public static c.a.c.a_2.j_2 b(String url, String dirPath, String fileName) {
        return new c.a.c.a_2.j_2(url, dirPath, fileName);
    }

    public static c.a.c.a_2.k_2 d(String url) {
        return new c.a.c.a_2.k_2(url);
    }

    public static void e(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static ANRequest.PostRequestBuilder f(String url) {
        return new ANRequest.PostRequestBuilder("POST", url);
    }

    public static ANRequest.PostRequestBuilder g(String url) {
        return new ANRequest.PostRequestBuilder("PUT", url);
    }

    public static c.a.c.a_2.l h(String url) {
        return new c.a.c.a_2.l(url);
    }
}
