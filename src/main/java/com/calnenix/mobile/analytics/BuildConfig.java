package com.calnenix.mobile.analytics;

public final class BuildConfig {
    public static final boolean enabled = Boolean.parseBoolean("true");
}
