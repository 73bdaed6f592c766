package com.telvonor.ub.zebracomics.model;

/**
 * The field is never assigned in this class, so plain construction leaves getToken returning null.
 */
public class Token {

    private String token;

    public String getToken() {
        return token;
    }
}
