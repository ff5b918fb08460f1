package com.pelmevex.android.api.unity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
