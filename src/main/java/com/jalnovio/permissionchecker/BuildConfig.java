package com.jalnovio.permissionchecker;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
