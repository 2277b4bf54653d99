/*
 * Keeps one stored upgrade record for each DbContext, together with the download of its package.
 * getInstance caches one manager per DbContext in a concurrent map, and the constructor loads the
 * stored UpgradeInfo row. updateUpgradeInfo swaps a new record in for the current one and tears
 * down the old record's download task. UpgradeInfo creates its HttpDownloadTask lazily through
 * HttpDownloadManager, saves the file to a path built from version and type, and writes itself
 * back to the database whenever the task is created or destroyed or the prompt flag changes.
 */
package com.autonavi.jalnovio.upgrade;

import android.os.Environment;

import com.autonavi.baselib.db.DbContext;
import com.autonavi.baselib.db.DbRTException;
import com.autonavi.baselib.db.anno.DbField;
import com.autonavi.baselib.db.anno.DbTable;
import com.autonavi.baselib.net.http.download.HttpDownloadTask;
import com.autonavi.baselib.net.http.download.TaskListener;
import com.autonavi.jalnovio.net.download.HttpDownloadManager;

import java.io.File;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpgradeInfoManager {
	private static final String LOG_TAG = "UpgradeInfoManager";
	private final static Logger logger = LoggerFactory.getLogger(LOG_TAG);

	/**
	 * Built once at class load from the external storage root, which ends in "/".
	 */
	private final static String PATH_DOWNLOAD_TEMP = UpgradeInfoManager
			.getDataRootPath() + "jalnovio/download/temp/";

	private DbContext mDbContext;
	private UpgradeInfo mUpgradeInfo;
	/* mDbContext作为key */
	private final static Map<DbContext, UpgradeInfoManager> instanceMap = new ConcurrentHashMap<DbContext, UpgradeInfoManager>();

	private UpgradeInfoManager(DbContext dbContext) {
		if (dbContext == null) {
			throw new IllegalArgumentException(
					"the argument 'dbContext' can`t be null, it is necessary for this Class");
		}
		inintManager(dbContext);
	}

	/**
	 * The first lookup takes no lock. Creation happens inside the lock after a second check, so
	 * two threads racing on the same DbContext still end up sharing one manager. A null dbContext
	 * fails in ConcurrentHashMap.containsKey with a NullPointerException before the constructor's
	 * check is reached.
	 */
	public static UpgradeInfoManager getInstance(DbContext dbContext) {

		UpgradeInfoManager instance;
		if (instanceMap.containsKey(dbContext)) {
			instance = instanceMap.get(dbContext);
		} else {
			synchronized (UpgradeInfoManager.instanceMap) {

				if (instanceMap.containsKey(dbContext)) {
					instance = instanceMap.get(dbContext);
				} else {
					instance = new UpgradeInfoManager(dbContext);
					instanceMap.put(dbContext, instance);
				}

			}
		}

		return instance;
	}

	public UpgradeInfo getUpgradeInfo() {
		return mUpgradeInfo;
	}

	/**
	 * A new record starts with isUnPrompt false. If add succeeds, the previous record's row is
	 * deleted and its task destroyed. If add throws DbRTException, the previous isUnPrompt value
	 * is copied over, the old task is destroyed, and the row is updated in place. mUpgradeInfo is
	 * replaced only when no exception escapes. Otherwise the error is logged and the old record
	 * stays current.
	 */
	public void updateUpgradeInfo(UpgradeInfo upgradeInfo) {
		upgradeInfo.isUnPrompt = false;
		try {
			try {
				mDbContext.add(upgradeInfo);
				// 新添加,并且，之前有数据，则删除之前数据
				if (mUpgradeInfo != null) {
					mDbContext.delete(mUpgradeInfo);
					mUpgradeInfo.destoryDownloadTask();
				}
			} catch (DbRTException e) {
				if (mUpgradeInfo != null) {
					upgradeInfo.isUnPrompt = mUpgradeInfo.isUnPrompt();
					mUpgradeInfo.destoryDownloadTask();
				}
				mDbContext.update(upgradeInfo);
			}
			mUpgradeInfo = upgradeInfo;
		} catch (DbRTException e) {
			logger.error(e.getMessage(), e);
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Reads the stored row matching an empty UpgradeInfo template. If the read fails, mUpgradeInfo
	 * stays null and getUpgradeInfo returns null.
	 */
	private void inintManager(DbContext dbContext) {
		mDbContext = dbContext;
		try {
			mUpgradeInfo = mDbContext.get(new UpgradeInfo());
		} catch (DbRTException e) {
			logger.error(e.getMessage(), e);
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
		}
	}

	public static enum UpgradeType {
		NO_UPGRADE(0), S_MAN_UPGRADE(1), S_AUTO_UPGRADE(2), S_FORCE_UPGRADE(3);

		private int value;

		UpgradeType(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}

		/**
		 * Does a linear scan by numeric value. For example, 2 gives S_AUTO_UPGRADE, and an unknown
		 * code such as 5 gives null.
		 */
		public static UpgradeType getInstance(int code) {
			UpgradeType result = null;
			for (UpgradeType version : UpgradeType.values()) {
				if (version.getValue() == code) {
					result = version;
				}
			}
			return result;
		}
	}

	@DbTable(name = "UpgradeInfo")
	public static class UpgradeInfo {

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		private String title;

		@DbField(isDbKey = true, name = "version")
		private String version;

		private UpgradeType type;
		private Long fileSize;
		private Integer blockSize;
		private String desc;
		private String webUrl;
		private String downloadUrl;
		private String md5;
		private HttpDownloadTask downloadTask;
		@DbField(name = "isUnPrompt")
		private Boolean isUnPrompt;
		private DbContext mDbContext;

		private UpgradeInfo() {

		}

		/**
		 * The DbContext passed here is the one the download and prompt methods use for
		 * HttpDownloadManager and for writing the record back.
		 */
		UpgradeInfo(DbContext dbContext) {
			mDbContext = dbContext;
		}

		/**
		 * Uses the enum name, not its value. For example, version "2.1" with S_FORCE_UPGRADE gives
		 * ".../jalnovio/download/temp/v_2.1_S_FORCE_UPGRADE.apk". Changing version or type
		 * afterwards makes getFile point at a different file.
		 */
		private String getSavePath() {
			return PATH_DOWNLOAD_TEMP + "v_" + version + "_" + type + ".apk";
		}

		/**
		 * On first use, creates the task from downloadUrl, the save path and fileSize, and
		 * persists the record before registering the listener.
		 */
		public synchronized void registerTaskListener(
				TaskListener taskListener) {
			if (downloadTask == null) {
				synchronized (this) {
					if (downloadTask == null) {
						downloadTask = HttpDownloadManager.getInstance(
								mDbContext).createTask(downloadUrl,
								getSavePath(), fileSize);
						mDbContext.update(this);
					}
				}
			}
			downloadTask.registerTaskListener(taskListener);
		}

		public void unregisterTaskListener(
				TaskListener taskListener) {
			if (downloadTask != null) {
				downloadTask.unregisterTaskListener(taskListener);
			}
		}

		public synchronized void startDownloadTask() {
			if (downloadTask == null) {
				downloadTask = HttpDownloadManager.getInstance(mDbContext)
						.createTask(downloadUrl, getSavePath(), fileSize);
				// 数据库更新
				mDbContext.update(this);
			}
			downloadTask.startDownload();

		}

		public synchronized void pauseDownloadTask() {
			if (downloadTask != null) {
				downloadTask.pauseDownload();
			}
		}

		/**
		 * Clears the field and persists that before destroying the task, so the stored row no
		 * longer refers to it.
		 */
		public synchronized void destoryDownloadTask() {
			if (downloadTask != null) {
				HttpDownloadTask temp = downloadTask;
				downloadTask = null;
				// 数据库更新
				mDbContext.update(this);
				HttpDownloadManager.getInstance(mDbContext).destroyTask(temp);
			}
		}

		public UpgradeType getType() {
			return type;
		}

		public void setType(UpgradeType type) {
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
			return downloadUrl;
		}

		public void setDownloadUrl(String downloadUrl) {
			// Decodes once when set, using the single-argument URLDecoder, so getDownloadUrl
			// returns the decoded form. For example, "%20" becomes a space.
			this.downloadUrl = URLDecoder.decode(downloadUrl);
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
		 * Prefers the advertised fileSize, then the task's total, and returns null if neither is
		 * known.
		 */
		public Long getTotalSize() {
			if (fileSize != null) {
				return fileSize;
			} else if (downloadTask != null) {
				return downloadTask.getTotalSize();
			}

			return null;
		}

		/**
		 * Measures the file at the save path on disk rather than asking the task. Returns null
		 * until that file exists.
		 */
		public Long getCurrentSize() {
			File downloadFile = getFile();
			if (downloadFile.exists()) {
				Long downloadSize = Long.valueOf(downloadFile.length());
				return downloadSize;
			} else {
				return null;
			}
		}

		public Boolean isUnPrompt() {
			return isUnPrompt;
		}

		/**
		 * Writes to the database right away, so the flag survives restarts and updateUpgradeInfo
		 * can carry it over.
		 */
		public void setUnPrompt(boolean isUnPrompt) {
			this.isUnPrompt = isUnPrompt;
			mDbContext.update(this);
		}
	}

	private static String getDataRootPath() {

		return Environment.getExternalStorageDirectory().getPath() + "/";
	}
}
