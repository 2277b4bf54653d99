package com.melridex.mbsmap;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Downloads one logo for an image view. The view's tag points at the task while it runs, so a
 * newer request for the same view can cancel it.
 */
final class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
	String url = null;
	private final MBSImageDownloader downloader;
	private final WeakReference<ImageView> imageViewRef;

	ImageDownloadTask(MBSImageDownloader downloader, ImageView imageView) {
		this.downloader = downloader;
		this.imageViewRef = new WeakReference<ImageView>(imageView);
		if (imageView != null) {
			imageView.setTag(this);
		}
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		url = params[0];
		return downloader.downloadBitmap(url);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (downloader.pendingTasks != null) {
			downloader.pendingTasks.remove(this);
		}
		if (isCancelled()) {
			return;
		}
		ImageView imageView = imageViewRef.get();
		if (imageView != null && imageView.getTag() == this) {
			imageView.setTag(null);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
		if (downloader.callbackListener != null) {
			downloader.callbackListener.onImageDownloaded(url, bitmap);
		}
	}
}
