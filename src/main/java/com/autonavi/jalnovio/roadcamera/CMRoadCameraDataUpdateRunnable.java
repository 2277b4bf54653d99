/*
 * Asks the configured base URL whether the city database needs an update and downloads it when it
 * does. run deletes any old nearbycity.db.tmp, appends the URL-encoded text version=<current
 * version> to the base URL and reads the RoadVersion response header. A value of 0 means the body
 * is the new database and is saved to the tmp file; 3 means no update; any other value or a
 * non-200 status is a failure. Results are posted through a Handler on the looper chosen in
 * setOnUpdateListener, and the listener receives the tmp file path to move into place.
 */
package com.autonavi.jalnovio.roadcamera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.jalnovio.net.HttpRequester;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

/**
 * @brief 道路监控更新更新线程
 *
 */
public class CMRoadCameraDataUpdateRunnable implements Runnable {

	private CMRoadCameraDataUpdateListener mPrepareListener;

	private Context mContext;
	private String mDataDirectory;
	private String mDataVersion; 	/**< 数据版本号 */
	private String mDataBaseUrl; 
	private Handler mHandler; 	/**< 回调所在线程的Handler，默认在主UI线程中运行  */
	private HttpRequester mRequester;

	/**
	 * Download target inside mDataDirectory; the tool renames it to nearbycity.db after
	 * onUpdateFinished.
	 */
	private static final String TEMFILE = "nearbycity.db.tmp";
	private static final String UPDATE_COMMAND = "version=";

	/**
	 * @brief 构造函数
	 *
	 * @param context 上下文件
	 * @param dataDirectory 数据存放地址 
	 * @param version 数据版本号，如果版本号不存在，会影响最终的更新结果 
	 * @param dataBaseUrl database 请求的 initurl 
	 */
	public CMRoadCameraDataUpdateRunnable(Context context, String dataDirectory, String version, String dataBaseUrl) {
		mContext = context;
		mDataDirectory = dataDirectory;
		// A null version becomes an empty string, so the request still carries the version=
		// command with nothing after it.
		if (version == null) {
			mDataVersion = "";	
		} else {
			mDataVersion = version;
		}

		mDataBaseUrl = dataBaseUrl;
	}

	/**
	 * @brief 设置回调设置以及回调时启用在哪个looper
	 *
	 * @param listener 回调设置
	 * @param looper 回调时启用在哪个looper。如果为null， 则启用在主线程
	 */
	public void setOnUpdateListener(CMRoadCameraDataUpdateListener listener, Looper looper) {
		// A null listener also clears the handler, so every later callback is skipped; a null
		// looper selects the main thread.
		mPrepareListener = listener;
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
		FileOutputStream fos = null;
		InputStream inputStream = null;

		// 临时下载文件
		String fileName = mDataDirectory + File.separator + TEMFILE;
		File tmpFile = new File(fileName);
		if (tmpFile.exists()) {
			tmpFile.delete();
		}

		// 更新指令
		String surl = mDataBaseUrl + URLEncoder.encode(UPDATE_COMMAND + mDataVersion);
		// The whole command, equals sign included, goes through the one-argument
		// URLEncoder.encode, which uses the platform default charset; e.g. version 2.1 gives base
		// URL + version%3D2.1.
		mRequester = new HttpRequester(mContext, surl);
		try {
			IHttpResponse ihttpres = mRequester.request();
			int statusCode = ihttpres.getStatusCode();
			if (statusCode == 200) {
				// string 类型
				String roadDataCode = ihttpres.getHeader().get("RoadVersion");
				// A missing header is a failure; a non-numeric header makes parseInt throw
				// NumberFormatException, which the catch also reports as a failure.
				if (TextUtils.isEmpty(roadDataCode)) {
					throw new IOException("string code is " + roadDataCode);
				}

				// int 类型
				int code = Integer.parseInt(roadDataCode);

				switch (code) {
				case 0:
					// 更新数据库
					inputStream = ihttpres.getInputStream();
					// The tmp file is only written for code 0; the delete at the start of run
					// ensures no earlier tmp file is still present.
					fos = new FileOutputStream(fileName);
					byte[] byteReads = new byte[2048];
					int lens = 0;
					while ((lens = inputStream.read(byteReads)) != -1) {
						fos.write(byteReads, 0, lens);
					}
					fos.flush();
					fos.close();
					fos = null;

					// The finished callback is posted only after the file is flushed and closed,
					// so the listener gets a complete download.
					onUpdateFinished(fileName);
					break;

				case 3:
					// 不需要更新
					onNoUpdate();
					break;

				default:
					throw new IOException("int code is " + code);
				}
			} else {
				throw new IOException("statusCode is " + statusCode);
			}
		} catch (Exception e) {
			// Every exception, including parse errors and IO errors during the copy, becomes one
			// onUpdateFailed post; a partly written tmp file stays until the next run deletes it.
			onUpdateFailed(e);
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
	}

	/**
	 * @brief 放弃更新
	 */
	public void cancelRunnable() {
		// Does nothing until run has created its requester.
		if (mRequester != null) {
			mRequester.abort();
		}
	}

	private void onUpdateFinished(final String fileName) {
		if (mPrepareListener != null) {
			// Posting moves the callback off the worker thread onto the looper chosen in
			// setOnUpdateListener.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mPrepareListener.onUpdateFinished(fileName);
				}
			});
		}
	}

	private void onUpdateFailed(final Exception e) {
		if (mPrepareListener != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mPrepareListener.onUpdateFailed(e);
				}
			});
		}
	}

	private void onNoUpdate() {
		if (mPrepareListener != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mPrepareListener.onNoUpdate();
				}
			});
		}
	}
	/**
	 * onUpdateFinished receives the path of the downloaded tmp file, not the final database path.
	 */
	public interface CMRoadCameraDataUpdateListener{
		void onUpdateFinished(String fileNames);
		void onNoUpdate();
		void onUpdateFailed(Exception e);
	}
}
