package c.a.f;

import com.androidnetworking.error.ANError;

/** Stand-in for Fast Android Networking's DownloadListener (obfuscated): a = onError, b = onDownloadComplete. */
public interface d_2 {
    void a(ANError error);

    void b();
}
