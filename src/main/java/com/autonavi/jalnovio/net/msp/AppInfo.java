/*
 * Describes one downloadable application and stores it through DbContext in the ApkDownloader
 * table, keyed by package name. Fields marked DbField are stored; the bitmaps, install-state
 * strings and image id live only in memory. The icon comes from the installed package when there
 * is one, and otherwise from image bytes that downloadBmpImage fetches and saves with saveData.
 * Install-state codes map to display titles, and AppType converts between stored ints and enum
 * values.
 */
package com.autonavi.jalnovio.net.msp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.autonavi.baselib.db.DbContext;
import com.autonavi.baselib.db.DbRTException;
import com.autonavi.baselib.db.anno.DbField;
import com.autonavi.baselib.db.anno.DbTable;
import com.autonavi.baselib.util.InputStreamHelper;
import com.autonavi.jalnovio.net.HttpTaskFactoryOM;

import java.io.IOException;
import java.net.SocketException;

@DbTable(name = "ApkDownloader")
public class AppInfo {

	/**
	 * XML tag names for the fields of an application entry.
	 */
	public static final String TAG_APP_INFO = "AppInfo";
	public static final String TAG_APP_NAME = "AppName";
	public static final String TAG_APP_SVN = "AppSVN";
	public static final String TAG_APP_PKG_NAME = "AppPkgName";
	public static final String TAG_APP_DOWN_URL = "AppDownURL";
	public static final String TAG_APP_IMAGE_URL = "AppImageURL";
	public static final String TAG_APP_ID = "AppID";
	public static final String TAG_APP_TYPE_ID = "AppTypeId";
	public static final String TAG_APP_TYPE_NAME = "AppTypeName";
	public static final String TAG_UPDATE_TIME = "UpdateTime";
	public static final String TAG_APPLICATION = "Application";
	public static final String TAG_APP_PKG_SIGN = "AppPkgSign";

	@DbField(isDbKey = true, name = "apk_name")
	private String appPkgName;

	// 需要保存
	@DbField(name = "appName")
	private String appName;
	@DbField(name = "appType")
	private AppType appType;
	@DbField(name = "appSVN")
	private String appSvn;

	@DbField(name = "appDownUrl")
	private String appDownURL;
	@DbField(name = "appImageURL")
	private String appImageURL;
	@DbField(name = "appTypeID")
	private String appTypeId;
	@DbField(name = "appTypeName")
	private String appTypeName;
	@DbField(name = "appInfo")
	private String appInfo;
	@DbField(name = "appID")
	private String appId;
	@DbField(name = "updateTime")
	private Long updateTime;
	@DbField(name = "bitmap")
	private byte[] appImageBitmap = null;
	@DbField(name = "appPkgSign")
	private String appPkgSign;

	/**
	 * bitmap caches the decoded stored bytes, and active_bitmap caches the installed package's
	 * icon.
	 */
	private Bitmap bitmap = null;
	private Bitmap active_bitmap = null;
	public int appImgId = 0;
	public String appStateOfInstall, appStateOfInstallTitle;

	public int getAppImgId() {
		return appImgId;
	}

	public void setAppImgId(int id) {
		appImgId = id;
	}

	// 图片是否正在下载的标志
	private boolean mBmpImgDownloading = false;
	/**
	 * Used for saving and as the source of the Context for package lookups.
	 */
	private DbContext mDbContext;

	public AppInfo(DbContext dbContext) {
		mDbContext = dbContext;
	}

	/**
	 * Tries add first and on DbRTException falls back to update for the row keyed by package name.
	 */
	public void saveData() {
		try {
			mDbContext.add(this);
		} catch (DbRTException e) {
			mDbContext.update(this);
		}
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppSvn() {
		return appSvn;
	}

	public void setAppSvn(String appSvn) {
		this.appSvn = appSvn;
	}

	public String getAppPkgName() {
		return appPkgName;
	}

	void setAppPkgName(String appPkgName) {
		this.appPkgName = appPkgName;
	}

	public String getAppDownURL() {
		return appDownURL;
	}

	void setAppDownURL(String appDownURL) {
		this.appDownURL = appDownURL;
	}

	public String getAppImageURL() {
		return appImageURL;
	}

	void setAppImageURL(String appImageURL) {
		this.appImageURL = appImageURL;
	}

	/**
	 * The installed package's icon wins over the stored image. When the package is not installed,
	 * the lookup runs again on every call because active_bitmap stays null, but the stored bytes
	 * are decoded once and cached. Returns null when neither source is available.
	 */
	public Bitmap getAppImageBitmap() {
		if (active_bitmap == null) {
			PackageManager pm = mDbContext.getContext().getPackageManager();
			try {
				PackageInfo packageInfo = pm.getPackageInfo(appPkgName, 0);
				if (packageInfo != null) {
					active_bitmap = drawableToBitmap(packageInfo
							.applicationInfo.loadIcon(mDbContext.getContext()
							.getPackageManager()));
				}
			} catch (PackageManager.NameNotFoundException e) {

			}
		}
		if (null == active_bitmap && null == bitmap && null != appImageBitmap) {
			bitmap = BitmapFactory.decodeByteArray(appImageBitmap, 0,
					appImageBitmap.length);
		}

		return active_bitmap != null ? active_bitmap : bitmap;
	}

	/**
	 * A BitmapDrawable returns its own bitmap; any other drawable is drawn onto a new ARGB_8888
	 * bitmap of its intrinsic size.
	 */
	private static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// A drawable without an intrinsic size reports a non-positive width or height, and no
		// bitmap can be sized from that, so null is returned.
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return b;
	}

	void setAppImageBitmap(byte[] appImageBitmap) {
		this.appImageBitmap = appImageBitmap;
	}

	public String getAppInfo() {
		return appInfo;
	}

	void setAppInfo(String appInfo) {
		this.appInfo = appInfo;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	public String getAppPkgSign() {
		return appPkgSign;
	}

	void setAppPkgSign(String appPkgSign) {
		this.appPkgSign = appPkgSign;
	}

	public static enum AppType {
		recommendApp(0), publicApp(1);
		private int value;

		private AppType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Scans every constant, and an unknown value keeps the default, so 1 gives publicApp and 5
		 * gives recommendApp.
		 */
		public static AppType getInstance(int value) {
			AppType temp = recommendApp;
			for (AppType t : AppType.values()) {
				temp = t.getValue() == value ? t : temp;
			}
			return temp;
		}
	}

	public String getAppTypeId() {
		return appTypeId;
	}

	public void setAppTypeId(String appTypeId) {
		this.appTypeId = appTypeId;
	}

	public String getAppTypeName() {
		return appTypeName;
	}

	public void setAppTypeName(String appTypeId) {
		this.appTypeName = appTypeId;
	}

	public AppType getAppType() {
		return appType;
	}

	public void setAppType(AppType appType) {
		this.appType = appType;
	}

	public void setStateOfInstall(String appStateOfInstall) {
		this.appStateOfInstall = appStateOfInstall;
	}

	public String getStateOfInstall() {
		return appStateOfInstall;
	}

	public String getStateOfInstallTitle() {
		// setStateOfInstall must have been called with a non-null value first, or equals throws
		// NullPointerException; codes "0", "1" and "2" map to titles and any other code gives an
		// empty string.
		if (appStateOfInstall.equals("0")) {
			appStateOfInstallTitle = "已安装工具";
		} else if (appStateOfInstall.equals("1")) {
			appStateOfInstallTitle = "未安装工具";
		} else if (appStateOfInstall.equals("2")) {
			appStateOfInstallTitle = "精品应用";

		} else {
			appStateOfInstallTitle = "";
		}
		return appStateOfInstallTitle;
	}

	public boolean isBmpImageDownloading() {
		return mBmpImgDownloading;
	}

	private void setBmpImageDownloading(boolean mDownloading) {
		this.mBmpImgDownloading = mDownloading;
	}

	public void downloadBmpImage(final Context context) {

		// Reads the whole response synchronously on the calling thread.
		try {
			HttpTaskFactoryOM factory = HttpTaskFactoryOM.instance();
			// The flag stays true while the image is fetched, so isBmpImageDownloading reports a
			// download in progress.
			setBmpImageDownloading(true);
			setAppImageBitmap(InputStreamHelper.readToEnd(factory
					.createAutoHttpTask(context, getAppImageURL()).request()
					.getInputStream()));
			setBmpImageDownloading(false);
			// The data is saved only after a successful read; on a socket or IO failure the flag
			// is cleared and nothing is stored.
			saveData();
		} catch (SocketException e) {
			setBmpImageDownloading(false);
		} catch (IOException e) {
			setBmpImageDownloading(false);
		}
	}

}
