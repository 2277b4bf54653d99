/*
 * Runnable that makes sure a text data file exists for each city in a semicolon-separated list,
 * downloading and unpacking a zip for any city whose file is missing. run splits the list, skips
 * cities while the shared database is not open, and builds each expected name as
 * directory/city_version.txt. loadData streams the download to a .zip.tmp file, renames it to
 * .zip, unzips it into the data directory, deletes the zip and renames the unpacked city.txt to
 * the versioned name. Results are posted through the Handler set by setOnPrePareListener; without
 * that call no callback is delivered.
 */
package com.autonavi.jalnovio.roadcamera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.jalnovio.net.HttpRequester;
import com.autonavi.minimap.util.ZipEncrypt;
import com.zenvivio.db.CMRoadDataDB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CMRoadCameraDataPrepareRunnable implements Runnable {

	private Context mContext;
	private String mDataDirectory;
	private String mCities;
	private String mVersion;

	private HttpRequester mRequester;

	/**
	 * 结果回调
	 */
	private CMRoadCameraDataPrepareListener mPrepareListener;

	/**
	 * 回调所在线程的Handler，默认在主UI线程中运行
	 */
	private Handler mHandler;

	/**
	 * Suffix added to each city name; e.g. version 2.1 gives "_2.1.txt", so city A maps to
	 * A_2.1.txt in the data directory.
	 */
	private String datatxtend;

	public CMRoadCameraDataPrepareRunnable(Context context,
			String dataDirectory, String cities, String version) {
		mContext = context;
		mDataDirectory = dataDirectory;
		mCities = cities;
		mVersion = version;
		datatxtend = "_" + mVersion + ".txt";
	}

	/**
	 * 设置回调处理线程
	 * @param listener
	 * @param looper
	 */
	public void setOnPrePareListener(CMRoadCameraDataPrepareListener listener,
			Looper looper) {
		mPrepareListener = listener;
		// A null listener also clears the handler, so onPrepared and onPreparedFailed skip
		// posting; a null looper means callbacks run on the main thread.
		if (mPrepareListener != null) {
			if (looper == null) {
				looper = Looper.getMainLooper();
			}
			mHandler = new Handler(looper);
		} else {
			mHandler = null;
		}
	}

	@Override
	public void run() {
		// A null or empty city list ends the run with no callback at all.
		if(TextUtils.isEmpty(mCities)){
			return;
		}
		String[] cityNames = mCities.split(";");
		ArrayList<String> filenames = new ArrayList<String>();
		for (int i = 0; i < cityNames.length; i++) {
			String curCity = cityNames[i];
			if (TextUtils.isEmpty(curCity)) {
				continue;
			}

			// Cities are silently skipped, not reported as failed, while the database is closed,
			// since the download URL is read from it.
			if (!CMRoadDataDB.getInstance().isOpen()) {
				continue;
			}

			String fileName = mDataDirectory + File.separator + curCity
					+ datatxtend;
			File file = new File(fileName);

			// An existing versioned file is reused without downloading; a city whose download
			// fails is left out of the result list.
			if (!file.exists()) {
				// 下载文件
				if (loadData(mDataDirectory + File.separator + curCity,
						CMRoadDataDB.getInstance().getDownloadUrl(curCity)))
					filenames.add(fileName);
			} else {
				filenames.add(fileName);
			}
		}
		

		// onPrepared fires only when at least one city file is ready; if none is, the listener
		// hears only the per-city failures reported by loadData, if any.
		if (filenames.size() > 0) {

			onPrepared(filenames.toArray(new String[0]));
		}

	}

	/**
	 * Removes a leftover file at path; the result is always false and the caller ignores it.
	 */
	private boolean checkfile(String path) {
		File file = new File(path);
		if (file.exists())
			file.delete();

		return false;
	}

	private void deleteFile(String path) {
		File file = new File(path);
		if (file.exists())
			file.delete();
	}

	/**
	 * filename is directory plus city name with no extension. Returns true only when download,
	 * unzip and the final rename all run without an exception; a null or empty URL returns false
	 * with no failure callback.
	 */
	private boolean loadData(String filename, String surl) {
		boolean blen = false;
		if (surl == null || surl.equals(""))
			return blen;

		String fileNameTmp = filename + ".zip" + ".tmp";
		String fileName = filename + ".zip";
		checkfile(fileNameTmp);

		mRequester = new HttpRequester(mContext, surl);

		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {
			
			fos = new FileOutputStream(fileNameTmp);
			
			IHttpResponse ihttpres = mRequester.request();
			int statusCode = ihttpres.getStatusCode();
			if (statusCode == 200) {

				inputStream = ihttpres.getInputStream();

				byte[] byteReads = new byte[2048];

				int lens = 0;

				while ((lens = inputStream.read(byteReads)) != -1) {
					fos.write(byteReads, 0, lens);
				}

				fos.flush();
				fos.close();
				fos = null;

				// The download is renamed from .tmp to .zip only after the whole stream is copied
				// and the file is closed.
				new File(fileNameTmp).renameTo(new File(fileName));
				ZipEncrypt.unZip(mDataDirectory, fileName);

				deleteFile(fileName);

				// Renaming the unpacked city.txt to city_version.txt gives it the name that run
				// and isCameraDataPrepared look for.
				new File(filename + ".txt").renameTo(new File(filename + datatxtend));
                blen = true;
			}else{
				// A non-200 status is thrown into the same catch so it produces a failure callback
				// like any other error.
				throw new IOException("status code is " + statusCode);
			}
		} catch (Exception e) {
			// Failures are reported once per city and do not stop the loop in run, so later cities
			// are still attempted.
			onPreparedFailed(e);
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}

				if (fos != null) {
					fos.close();
					fos = null;
				}
			} catch (IOException e) {
			}
		}

		return blen;
	}

	/**
	 * Acts only on the requester of the most recent download; nothing here stops the loop in run,
	 * and later cities create new requesters.
	 */
	public void cancelRunnable() {
		if (mRequester != null) {
			mRequester.abort();
		}
	}

	private void onPrepared(final String fileNames[]) {
		if (mPrepareListener != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// The listener is read again on the handler thread, so a listener cleared
					// after posting is not called.
					CMRoadCameraDataPrepareListener listener = mPrepareListener;
					if (listener != null) {
						listener.onPrepared(fileNames);
					}
				}
			});
		}
	}

	private void onPreparedFailed(final Exception e) {
		if (mPrepareListener != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					CMRoadCameraDataPrepareListener listener = mPrepareListener;
					if (listener != null) {
						listener.onPreparedFailed(e);
					}
				}
			});
		}
	}

}
