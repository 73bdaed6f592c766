package com.androidnetworking.error;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Stand-in for Fast Android Networking's ANError: the failure handed to a request's error
 * callback. An HTTP error answer carries its status and body text (and no message); a request
 * that did not get an answer, or whose answer could not be read, carries the cause and code 0.
 */
public class ANError extends Exception {
    private final int errorCode;
    private final String errorBody;

    public ANError(int errorCode, String errorBody) {
        super((String) null);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
    }

    public ANError(Throwable cause) {
        super(cause);
        this.errorCode = 0;
        this.errorBody = null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    /** The error body read as JSON into {@code type}; null when there is no body or it is not JSON. */
    public <T> T getErrorAsObject(Class<T> type) {
        if (errorBody == null) {
            return null;
        }
        try {
            return new Gson().fromJson(errorBody, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
