/*
 * Declares an empty subclass of the support-library FileProvider, so it inherits all of
 * FileProvider's behaviour unchanged.
 */
package com.autonavi.jalnovio.provider;

import android.support.v4.content.FileProvider;

public class DownloadProvider extends FileProvider {
}
