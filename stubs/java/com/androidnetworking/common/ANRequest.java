package com.androidnetworking.common;

/**
 * Stand-in for Fast Android Networking's ANRequest under its real name. The request and its GET
 * builder (ANRequest.k_2, inherited) live in c.a.c.a_2; this spelling adds PostRequestBuilder,
 * which is the obfuscated POST builder c.a.c.a_2.m under its real name.
 */
public class ANRequest extends c.a.c.a_2 {
    private ANRequest() {
        super(null, null);
    }

    public static class PostRequestBuilder extends c.a.c.a_2.m {
        public PostRequestBuilder(String method, String url) {
            super(method, url);
        }
    }
}
