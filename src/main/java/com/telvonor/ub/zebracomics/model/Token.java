package com.telvonor.ub.zebracomics.model;

import com.google.gson.annotations.SerializedName;

/**
 * The field is never assigned in this class, so plain construction leaves getMessage returning
 * null.
 */
public class Token {

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
