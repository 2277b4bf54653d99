/*
 * Describes one downloadable APK (upgrade type, version, size, checksum, URL) and drives its
 * download through a task obtained from HttpDownloadManager. The task is created lazily by the
 * first registerTaskListener or startDownloadTask call from the decoded download URL, a save path
 * named after apk_name, and fileSize. Pause and destroy act only once a task exists, and destroy
 * clears it so the next start creates a fresh one. Size queries combine the declared size, the
 * task's total and the length of the file on disk.
 */
package com.autonavi.jalnovio.more;

import android.os.Environment;

import com.autonavi.baselib.db.DbContext;
import com.autonavi.baselib.net.http.download.HttpDownloadTask;
import com.autonavi.baselib.net.http.download.TaskListener;
import com.autonavi.jalnovio.net.download.HttpDownloadManager;
import com.autonavi.jalnovio.upgrade.UpgradeInfoManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ApkDownloader {
	private DbContext mDbContext2;
	/**
	 * Computed once at class load, then overwritten by every getSavePath call; the static field is
	 * shared by all instances.
	 */
	private static String PATH_DOWNLOAD_TEMP = getDataRootPath() + "/";

	private UpgradeInfoManager.UpgradeType type;
	private String version;
	private Long fileSize;
	private Integer blockSize;
	private String desc;
	private String webUrl;
	private String appDownUrl;
	private String md5;
	private String apk_name;

	private HttpDownloadTask downloadTask;
	private Boolean isUnPrompt;

	/**
	 * With storage mounted it uses the public Downloads directory, keeping the plain external
	 * storage path if that lookup throws NoSuchFieldError; unmounted, it falls back to the system
	 * download cache directory.
	 */
	private static String getDataRootPath() {
		String SDPath = android.os.Environment.getExternalStorageDirectory()
				.getPath();
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			try {
				SDPath = android.os.Environment.getExternalStoragePublicDirectory(
					android.os.Environment.DIRECTORY_DOWNLOADS)
					.getPath();
			} catch (NoSuchFieldError e) {
			}
		} else {
			SDPath = Environment.getDownloadCacheDirectory().getPath();
		}
		return SDPath;
	}

	public String getSavePath() {
		// Recomputed on each call so the path follows the current storage mount state; for
		// apk_name "nav" the result is the chosen root plus "/nav.apk".
		PATH_DOWNLOAD_TEMP = getDataRootPath() + "/";
		return PATH_DOWNLOAD_TEMP + this.apk_name+".apk";
	}

	private String appID;
	private String appTypeID;
	private String appSVN;
	private String appTypeName;	
	private String appName;
	private String appPkgSign;
	private String appImageURL;
	private String updateTime;
	private String appInfo;
	
	
	public ApkDownloader(){
		super();
	}

	/**
	 * The URL is stored URL-decoded, so a later createTask receives the decoded form.
	 */
	public ApkDownloader(DbContext mDbContext,String appName,String appDownloadUrl) {
		this.mDbContext2 = mDbContext;
		this.apk_name = appName;
		this.setDownloadUrl(appDownloadUrl);
	}
	
	/**
	 * Double-checked creation under the instance lock, so concurrent first callers share a single
	 * task; fileSize may still be null when the task is created.
	 */
	public void registerTaskListener(TaskListener listener) {
		if (null == this.downloadTask) {
			synchronized (this) {
				if (null == this.downloadTask) {
					this.downloadTask = HttpDownloadManager.getInstance(
							mDbContext2).createTask(this.appDownUrl,
							getSavePath(), this.fileSize);
				}
			}
		}
		this.downloadTask.registerTaskListener(listener);
	}

	public void unregisterTaskListener(TaskListener listener) {
		if (null != this.downloadTask) {
			this.downloadTask.unregisterTaskListener(listener);
		}
	}

	/**
	 * Reuses a task already made by registerTaskListener, so listeners registered earlier receive
	 * this download's events.
	 */
	public synchronized void startDownloadTask() {
		if (null == this.downloadTask) {
			this.downloadTask = HttpDownloadManager.getInstance(mDbContext2)
					.createTask(this.appDownUrl, getSavePath(), this.fileSize);
		}
		this.downloadTask.startDownload();
	}

	public synchronized void pauseDownloadTask() {
		if (null != this.downloadTask) {
			this.downloadTask.pauseDownload();
		}
	}

	/**
	 * The field is cleared before the manager destroys the task, so later calls see no task and
	 * start or register against a new one.
	 */
	public synchronized void destoryDownloadTask() {
		if (null != this.downloadTask) {
			HttpDownloadTask downloadTask = this.downloadTask;
			this.downloadTask = null;
			HttpDownloadManager.getInstance(mDbContext2).destroyTask(
					downloadTask);
		}
	}

	public UpgradeInfoManager.UpgradeType getType() {
		return type;
	}

	public void setType(UpgradeInfoManager.UpgradeType type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	public Integer getBlockSize() {
		return blockSize;
	}

	public void setBlockSize(Integer blockSize) {
		this.blockSize = blockSize;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getDownloadUrl() {
		return appDownUrl;
	}

	/**
	 * Decoding turns "%20" and "+" into spaces; if the charset is rejected the raw string is kept
	 * unchanged.
	 */
	public void setDownloadUrl(String appDownUrl) {
		try {
			this.appDownUrl = URLDecoder.decode(appDownUrl, "utf-8");
		} catch (UnsupportedEncodingException e) {
			this.appDownUrl = appDownUrl;
		}
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public File getFile() {
		return new File(getSavePath());
	}

	/**
	 * Prefers the declared fileSize, then the task's total size, and returns null when neither
	 * exists.
	 */
	public Long getTotalSize() {
		return null != this.fileSize ? this.fileSize
				: (null != this.downloadTask ? this.downloadTask.getTotalSize()
						: null);
	}

	/**
	 * Reports bytes already written by reading the saved file's length, or null before the file
	 * exists.
	 */
	public Long getCurrentSize() {
		File file = getFile();
		return file.exists() ? Long.valueOf(file.length()) : null;
	}

	/**
	 * Returns null until setUnPrompt has been called.
	 */
	public Boolean isUnPrompt() {
		return isUnPrompt;
	}

	public void setUnPrompt(boolean isUnPrompt) {
		this.isUnPrompt = isUnPrompt;
	}
}
