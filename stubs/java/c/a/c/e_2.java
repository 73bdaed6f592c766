package c.a.c;

import com.androidnetworking.common.Priority;

/** Stand-in for Fast Android Networking's Priority under its obfuscated name; the values are Priority's. */
public final class e_2 {
    public static final Priority MEDIUM = Priority.MEDIUM;
    public static final Priority HIGH = Priority.HIGH;

    private e_2() {
    }
}
