package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

/** Stand-in for Fast Android Networking's JSONObjectRequestListener (real-name spelling of c.a.f.g_2). */
public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError anError);
}
