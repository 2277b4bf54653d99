/*
 * Keeps quality records in a file named after the subscriber id and uploads them. writeQualityInfo
 * appends "type,status,value;" text on one background HandlerThread. upLoadQualityInfoFile gzips
 * the file on that same thread and sends it through QualityInfoRequester; on a "success" reply it
 * removes the uploaded byte prefix, again on that thread. Appends and removals run in the order
 * they were posted to that one thread, so records written while an upload is in flight are kept.
 * isUploading and mUploadRequester are shared between the caller, the worker thread and the
 * request callbacks.
 */
package com.autonavi.jalnovio.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;

import com.autonavi.baselib.os.TelephonyManagerEx;
import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.net.ap.requester.quality_info.QualityInfoRequester;
import com.autonavi.common.jni.JniNative;
import com.autonavi.minimap.MapStatic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.apache.http.util.EncodingUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QualityMonitoringManager {
	private static final String LOG_TAG = QualityMonitoringManager.class
			.getSimpleName();
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

	private static final QualityMonitoringManager instance = new QualityMonitoringManager();
	/**
	 * The request in flight. The callbacks compare themselves against it to ignore replies from
	 * requests that a newer upload or an abort has replaced.
	 */
	private QualityInfoRequester mUploadRequester = null;

	/**
	 * Blocks a second upload while one is being prepared. It is cleared when the posted task
	 * finishes, not in the request callbacks.
	 */
	private boolean isUploading = false;

	public static QualityMonitoringManager instance() {
		return instance;
	}

	private QualityMonitoringManager(){
	}
	/**
	 * Directory below the storage root; the subscriber id is appended after it as the file name.
	 */
	private static final String INFO_FILE_NAME = "/jalnovio/qualityInfo/";

	// 获取imsi号
	private String getFileImsiName(Context context) {
		// The subscriber id names the record file, so records are kept separately per id.
		return TelephonyManagerEx.instance().getSubscriberId();
	}

	/**
	 * 检测文件是否存在
	 * 
	 * @param path
	 * @return
	 */
	private File detectionFileExist(String path) {
		File info_file = new File(path);
		if (!info_file.exists()) {
			return null;
		} else {
			return info_file;

		}
	}

	/**
	 * 创建信息记录文件夹和文件
	 */
	private File createInfoFile(String path) {
		logger.debug("createInfoFile :" + path);
		File info_file = new File(path);
		// mkdirs creates both missing directory levels. If that fails, createNewFile throws an
		// IOException and the method returns null.
		File p_info_file = info_file.getParentFile();
		if (!p_info_file.exists()) {
			boolean bool = p_info_file.mkdirs();
		}
		try {
			info_file.createNewFile();
		} catch (IOException e) {
			logger.debug(e.getMessage());
			return null;
		}
		return info_file;
	}

	/**
	 * 删除文件
	 * 
	 * @param path
	 */
	private void deleteFile(String path) {
		logger.debug("deleteFile :" + path);
		File info_file = new File(path);
		if (info_file.exists()) {
			info_file.delete();
		}

	}

	/**
	 * 文件绝对路径(imsi文件名)
	 * 
	 * @param str
	 * @return
	 */
	private String getInfoFileAbsolutePath(String str) {
		// Uses the app's files directory when external storage is not mounted. Writes and uploads
		// must resolve the same path, or an upload will not find the records.
		String sdcard = android.os.Environment.getExternalStorageState();
		String dirPath = null;
		if (sdcard.equals(android.os.Environment.MEDIA_MOUNTED))
			// 获取sdcard的地址
			dirPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		else
			// 获取应用files目录的地址
			dirPath = MapStatic.app.getFilesDir().getAbsolutePath();
		// E.g. dirPath "/sdcard" and IMSI "X" give "/sdcard/jalnovio/qualityInfo/X".
		return dirPath + INFO_FILE_NAME + str;
	}

	public void writeQualityInfo(final Context context,final int type, final int status, final String timeSpeed) {
		// All file work is posted to the upload thread, so it stays off the caller's thread and
		// runs in order with uploads and record removals.
		QualityUploadThread.getInstance().postRunnable(new Runnable() {
			@Override
			public void run() {
				String imsi = getFileImsiName(context);
				String filePath = getInfoFileAbsolutePath(imsi);
				File file = detectionFileExist(filePath);
				// Creating the file first also creates the parent directories, which FileWriter
				// would not create on its own.
				if (file == null) {
					file = createInfoFile(filePath);
				}

				// One record per call, e.g. type 4, status 0 and value "1" give "4,0,1;".
				String data = type + "," + status + "," + timeSpeed + ";";
				writeFile(filePath, data);
			}
		});
	}

	/**
	 * 追加文件内容
	 * 
	 * @param path
	 *            文件路径
	 * @param data
	 *            内容
	 */
	private void writeFile(String path, String data) {
		FileWriter writer = null;
		try {
			// Append mode adds each record after the earlier ones instead of overwriting the file.
			writer = new FileWriter(path, true);
			writer.write(data);
		} catch (IOException e) {

		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					logger.debug(e.getMessage());
				}
			}
		}
		readFileStr(path);
	}

	public void upLoadQualityInfoFile(final Context context) {
		// Returns at once while a previous upload is still being prepared on the worker thread.
		if (isUploading) {
			return;
		}
		isUploading = true;
		
		// Resolves the same path that writeQualityInfo uses. The check runs on the caller's
		// thread, so it sees only the appends the worker has already finished.
		final String fileName = getInfoFileAbsolutePath(getFileImsiName(context));
		final File file = detectionFileExist(fileName);
		if (file == null) {
			logger.debug("there is not a file");
			isUploading = false;
			return;
		}
		String fileData = readFileStr(fileName);
		
		QualityUploadThread.getInstance().postRunnable(new Runnable() {
			@Override
			public void run() {
				FileInputStream in = null;
				GZIPOutputStream gos = null;
				try {
					in = new FileInputStream(file);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					gos = new GZIPOutputStream(bos);
					byte[] b = new byte[1024];
					int count = 0;
					int n = 0;
					// count is the uncompressed length read, which removeUploadedRecords later
					// cuts from the front of the file. Appends posted after this task run later
					// and land beyond that length.
					while ((n = in.read(b)) > -1) {
						count += n;
						gos.write(b, 0, n);
					}
					gos.flush();
					// finish writes the gzip trailer, so bos holds a complete stream before
					// toByteArray.
					gos.finish();
					byte[] data = bos.toByteArray();
					JniNative.getBufCid(data);
					final int sent = count;
					// Any earlier request is aborted and dropped, so only the newest upload's
					// reply can remove records.
					if (mUploadRequester != null) {
						mUploadRequester.abort();
						mUploadRequester = null;
					}

					logger.debug("QualityInfoUploadRequester begin");
					final QualityInfoRequester requester = new QualityInfoRequester(context, data);
					mUploadRequester = requester;
					mUploadRequester
							.request(new HttpTaskAp.ApListener<String>() {

								@Override
								public void onStart() {
								}

								@Override
								public void onFinished(
										HttpResponseAp<String> response) {
									if (response != null
											&& response.getInput() != null) {
										// The uploaded records are removed only on an exact "success" body
										// for the current request; a newer upload already resends them.
										// Otherwise its records stay and are resent, together with
										// newer ones, on the next upload.
										if (response.getInput().equals(
												"success") && mUploadRequester == requester) {
											// Removal is posted back to the upload thread, so it
											// runs in order with appends and cannot interleave
											// with a write.
											QualityUploadThread.getInstance().postRunnable(new Runnable() {
												@Override
												public void run() {
													removeUploadedRecords(fileName, sent);
												}
											});
										}
									}
								}

								@Override
								public void onError(Exception error,
										int errorCode) {

								}

								@Override
								public void onEnd() {
									// Clears the shared field only if no newer request has
									// replaced it, so a later upload's requester is not lost.
									if (mUploadRequester == requester) {
										mUploadRequester = null;
									}
								}

							});
				} catch (IOException e) {
					if (e != null)
						logger.debug(e.getMessage());
					isUploading = false;
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							logger.debug(e.getMessage());
						}
					}
					if (gos != null) {
						try {
							gos.close();
						} catch (IOException e) {
							logger.debug(e.getMessage());
						}
					}
				}
				// Cleared once the request has been handed off, whether or not a reply has
				// arrived. The requester check in onFinished stops an older reply from removing
				// records.
				isUploading = false;
			}
		});
	}
	
	private String readFileStr(String path) {
        String res = "";
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(path);
            // The buffer is sized by available(), which for a file stream is the number of bytes
            // remaining. Any exception, such as a missing file, leaves the result as the empty
            // string.
            int length = fin.available();
            byte[] buf = new byte[length];
            fin.read(buf);
            res = EncodingUtils.getString(buf,"UTF-8");
        } catch (Exception e) {
            logger.debug(e.getMessage());
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                }
            }
        }
        return res;
    }

	/**
	 * Removes the first count bytes (the uploaded records) and keeps records appended later.
	 */
	private void removeUploadedRecords(String path, int count) {
		try {
			// Works on UTF-8 bytes because count is a byte length. The upload read whole records,
			// so cutting at count ends on the last uploaded record.
			byte[] all = readFileStr(path).getBytes("UTF-8");
			// If the file is shorter than the uploaded length, it is left unchanged, since the
			// uploaded prefix cannot be cut from it.
			if (all.length < count) {
				return;
			}
			// Deleting and appending the remainder rewrites the file. For example, a 30-byte file
			// with count 20 keeps its last 10 bytes; with exactly 20 bytes no file remains until
			// the next write recreates it.
			deleteFile(path);
			if (all.length > count) {
				writeFile(path, EncodingUtils.getString(all, count, all.length - count, "UTF-8"));
			}
		} catch (IOException e) {
			logger.debug(e.getMessage());
		}
	}

	/**
	 * Abort leaves isUploading alone. With the field now null, the requester check in onFinished
	 * ignores any late reply.
	 */
	public void abortUploadQualityInfoFile() {
		if (mUploadRequester != null) {
			mUploadRequester.abort();
			mUploadRequester = null;
		}
	}

	/**
	 * Builds the same "type,status,value;" record as bytes, converting each part with
	 * ConvertHelper.getBstrData and joining the parts in that order.
	 */
	private byte[] getDataBytes(int types, int status,String timeSpeed) {
		String typeStr = String.valueOf(types) + ",";
		byte[] typeBytes = ConvertHelper.getBstrData(typeStr);
		int typeBytesLength = typeBytes.length;

		String statusStr = String.valueOf(status) + ",";
		byte[] statusBytes = ConvertHelper.getBstrData(statusStr);
		int statusBytesLength = statusBytes.length;
		
		String timeSpeedStr = String.valueOf(timeSpeed) + ";";
		byte[] timeSpeedBytes = ConvertHelper.getBstrData(timeSpeedStr);
		int timeSpeedBytesLength = timeSpeedBytes.length;
		
		byte[] dataBytes = new byte[typeBytesLength + statusBytesLength+timeSpeedBytesLength];
		int index = 0;
		System.arraycopy(typeBytes, 0, dataBytes, index, typeBytesLength);
		index += typeBytesLength;
		System.arraycopy(statusBytes, 0, dataBytes, index, statusBytesLength);
		index += statusBytesLength;
		System.arraycopy(timeSpeedBytes, 0, dataBytes, index, timeSpeedBytesLength);
		index += timeSpeedBytesLength;
		return dataBytes;
	}


	/**
	 * One shared HandlerThread, started on the first post, runs the file and upload tasks in the
	 * order they were posted.
	 */
	static class QualityUploadThread extends HandlerThread {
		private static QualityUploadThread instance = new QualityUploadThread("QualityUploadThread");
		private Handler mHandler;

		private QualityUploadThread(String name) {
			super(name);
		}
		
		public static QualityUploadThread getInstance(){
			return instance;
		}
		private void init(){
			// Starts the thread on first use; later calls find it alive and do nothing.
			if (!isAlive())
				start();
		}
		
		@Override
		protected void onLooperPrepared() {
			if (mHandler == null) {
				mHandler = new Handler(getLooper());
			}
		}

		private Handler getHandler() {
			// The handler may be created here before onLooperPrepared runs. getLooper waits until
			// the looper exists, so either way the handler is bound to this thread.
			if (mHandler == null) {
				mHandler = new Handler(getLooper());
			}
			return mHandler;
		}

		public boolean postRunnable(Runnable r) {
			init(); 
			return getHandler().post(r);
		}

	}
	
}
