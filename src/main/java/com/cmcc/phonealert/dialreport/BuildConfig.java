package com.cmcc.phonealert.dialreport;

public final class BuildConfig {
}
