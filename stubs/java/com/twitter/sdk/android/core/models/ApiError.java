package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for Twitter Kit 3.3.0's models.ApiError: an error body's code and message, read with
 * Gson.
 */
public class ApiError {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    public ApiError(String message, int code) {
        this.message = message;
        this.code = code;
    }
}
