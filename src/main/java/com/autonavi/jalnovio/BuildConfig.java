package com.autonavi.jalnovio;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
