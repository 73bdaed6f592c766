package com.androidnetworking.common;

/** Stand-in for Fast Android Networking's Priority. Requests ignore it. */
public enum Priority {
    MEDIUM,
    HIGH
}
