package com.melridex.mbsmap;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs one MBSConnection.asyncGet request off the UI thread. A good reply is written to the
 * page's cache file with its time stamps and then handed to the listener like a cache hit; 304
 * keeps the cached file. With returnType 3 only success or failure is reported.
 */
final class ConnectionTask extends AsyncTask<Integer, Void, Boolean> {
	private final MBSConnection connection;
	private final String path;
	private String filePath = null;

	ConnectionTask(MBSConnection connection, String path) {
		this.connection = connection;
		this.path = path;
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		String url = connection.buildRequestUrl(path);
		if (url == null) {
			return Boolean.FALSE;
		}
		FetchResult result = new FetchResult();
		InputStream stream = connection.fetchStream(url, result);
		int now = (int) (System.currentTimeMillis() / 1000L);
		if (connection.returnType == 3) {
			close(stream);
			return Boolean.valueOf(result.httpCode == 200);
		}
		filePath = connection.useCache ? connection.cacheFilePath(path) : StorageHelper.getTmpPath(path);
		if (filePath == null) {
			close(stream);
			return Boolean.FALSE;
		}
		if (result.httpCode == 304 && new File(filePath).exists()) {
			close(stream);
			connection.saveTimestampRange(filePath, now, connection.serverTime);
			return Boolean.TRUE;
		}
		if (result.httpCode != 200 || stream == null) {
			close(stream);
			return Boolean.FALSE;
		}
		MapUtils2.saveStream(filePath, stream);
		connection.saveTimestampRange(filePath, now, result.serverStamp);
		return Boolean.TRUE;
	}

	private static void close(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (connection.callbackListener == null) {
			return;
		}
		if (!ok.booleanValue()) {
			connection.callbackListener.onFailure(connection.tag);
		} else if (connection.returnType == 3) {
			connection.callbackListener.onSuccess(connection.tag);
		} else {
			connection.deliverLocalFile(filePath);
		}
	}
}
