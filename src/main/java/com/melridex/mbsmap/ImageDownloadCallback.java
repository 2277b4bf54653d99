package com.melridex.mbsmap;

import android.graphics.Bitmap;

/**
 * Told when a logo download has finished; bitmap is null when it failed.
 */
public interface ImageDownloadCallback {
	void onImageDownloaded(String url, Bitmap bitmap);
}
