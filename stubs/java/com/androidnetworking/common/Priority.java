package com.androidnetworking.common;

/** Stand-in for Fast Android Networking's Priority (also reached as c.a.c.e_2). Requests ignore it. */
public enum Priority {
    MEDIUM,
    HIGH
}
