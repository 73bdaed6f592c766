package com.androidnetworking;

/**
 * Stand-in for Fast Android Networking's AndroidNetworking under its real name: the calls the
 * code makes on it (d = get, f = post, a = cancel) are inherited from the obfuscated c.a.a_2.
 */
public class AndroidNetworking extends c.a.a_2 {
    private AndroidNetworking() {
    }
}
