package com.wellemex.antimosquito;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
