/*
 * Downloads one image on a background thread and gives the decoded bitmap, or null, to an optional
 * completion callback. The caller sets imageUrl and completionCallback before executing the task.
 * doInBackground checks the Optimize manager's pending-instance state, then either calls
 * downloadImage or reports null at once. The callback runs on the worker thread, not the UI
 * thread.
 */
package com.calnenix.mobile.analytics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

class WTOptTaskDownloadImage extends AsyncTask<Void, Void, Void> {

	protected URL imageUrl;
	protected ICompletionCallback completionCallback;

	@Override
	protected Void doInBackground(Void... arg0) {

        if(WTOptimizeManager.hasNoPendingInstance()) {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            downloadImage();
            return null;
        } else {
            if(completionCallback != null) {
                completionCallback.onImageDownloaded(null);
            }
            return null;
        }
    }

    protected void downloadImage() {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            // Proxy.NO_PROXY makes the connection go direct and ignore any system proxy settings.
            connection = (HttpURLConnection) imageUrl.openConnection(Proxy.NO_PROXY);

            connection.setDoInput(true);
            connection.connect();

            inputStream = connection.getInputStream();
            // decodeStream returns null when the bytes are not a decodable image, so the callback
            // can get null even without an IOException.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

            if (completionCallback != null) {
                completionCallback.onImageDownloaded(bitmap);
            }

        } catch (IOException e) {
            WTCoreLog.error("WTOptTaskDownloadImage url:" + imageUrl.toString() + ", exception:" + e.getMessage());
            if (completionCallback != null) {
                completionCallback.onImageDownloaded(null);
            }
        } finally {
            // Stream and connection are released on every path, including when the callback itself
            // throws an unchecked exception.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
	 * Callback that receives the downloaded image, or null on failure
	 */
	public class ICompletionCallback {
		/**
		 * Stored only; onImageDownloaded does nothing by default, so subclasses override it. As a
		 * non-static inner class, each callback needs an enclosing task instance to be created.
		 */
		protected Object context;

		protected ICompletionCallback(Object context) {
			this.context = context;
		}

        protected void onImageDownloaded(Bitmap bitmap) {
		}
	}
}
