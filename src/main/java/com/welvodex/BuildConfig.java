package com.welvodex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
