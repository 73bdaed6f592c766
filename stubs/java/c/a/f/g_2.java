package c.a.f;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

/** Stand-in for Fast Android Networking's JSONObjectRequestListener (obfuscated): a = onError, b = onResponse. */
public interface g_2 {
    void a(ANError error);

    void b(JSONObject response);
}
