package com.valvonor.www.cmsharelibrary;

public final class BuildConfig {
}
