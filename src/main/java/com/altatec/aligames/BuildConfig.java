package com.altatec.aligames;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
