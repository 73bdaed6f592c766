package com.telvonor.ub.zebracomics.model;

import com.google.gson.annotations.SerializedName;

/**
 * The field is never assigned in this class, so plain construction leaves getToken returning null.
 */
public class Token {

    @SerializedName("message")
    private String token;

    public String getToken() {
        return token;
    }

    /**
     * Error bodies carry their text under "message"; the same value as getToken.
     */
    public String getMessage() {
        return token;
    }
}
