package com.eltenix.core.data.consts;

/**
 * Holds only constants; the private constructor stops instances.
 */
public final class NetworkConsts {
    /** The analytics server; no real host is known, so a reserved name. */
    public static final String MAIN_SERVER = "https://api.eltenix.example";

    private NetworkConsts() {
    }
}
