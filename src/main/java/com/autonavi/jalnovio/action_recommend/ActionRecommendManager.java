/*
 * Keeps a local cache of recommendation cells and their images in line with a server.
 * requestRecommendInfo is throttled by a configured interval and wipes the cache when the user's
 * imsi differs from the stored one. It then posts work to one shared background thread. That work
 * prunes stray image files, fetches the current id list and, if the id set changed, fetches every
 * cell's details and image, replacing the database rows only when all of them succeed. The
 * availability flag and the stored imsi live in the "SharedPreferences" file. init(DbContext) must
 * run before the first getInstance, because the constructor reads the context from it.
 */
package com.autonavi.jalnovio.action_recommend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.autonavi.baselib.db.DbContext;
import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.jalnovio.config.ActionRecommendIntervalConfig;
import com.autonavi.jalnovio.config.ActionRecommendSwitchConfig;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.HttpTaskFactoryOM;
import com.autonavi.jalnovio.net.msp.ActionRecommendIdRequester;
import com.autonavi.jalnovio.net.msp.ActionRecommendImgRequester;
import com.autonavi.jalnovio.net.msp.HttpResponseMsp;
import com.autonavi.cmccmap.net.msp.HttpTaskMsp;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionRecommendManager {
	public static final String LOG_TOG = "ActionRecommendManager ";
	public static final Logger LOGGER = LoggerFactory.getLogger(LOG_TOG);
	/**
	 * Zero means no request has been made by this instance; the value is not persisted, so the
	 * first call after a process start always goes through.
	 */
	private long mLastRequestTimeMillis = 0;
	/**
	 * Static and set only by init; until then getInstance fails in the constructor.
	 */
	private static DbContext mDbContext;
	private static ActionRecommendManager mInstance = null;
	private Context mContext;
	private static final String RECOMMEND_AVAILABLE = "recommend_available";
	private static final String RECOMMEND_IMSI = "recommend_imsi";
	private RequestInfo mRequestInfo;
	private UserInfo mUserInfo;
	/**
	 * Together with mHeight, these are the bounds that downloaded images are decoded to fit before
	 * being stored.
	 */
	private static final int mWidth = 720;
	private static final int mHeight = 1280;
	/**
	 * Side length of the square produced by centerSquareScaleBitmap.
	 */
	private int mEdgeLength = 240;
	public static synchronized ActionRecommendManager getInstance() {
		if (mInstance == null) {
			mInstance = new ActionRecommendManager();
		}
		return mInstance;
	}
	
	public static void init(DbContext dbContext){
		mDbContext = dbContext;
	}
	
	/**
	 * Either cached value may be null here; getUserInfo and getRequestInfo fetch it again on
	 * demand.
	 */
	private ActionRecommendManager() {
		mContext = mDbContext.getContext();
		mUserInfo = UserInfoManager.instance().getUserInfo();
		mRequestInfo = LoginManager.instance().getRequestInfo();
	}
	
	/*
	 * 获取链接URL
	 */
	public String getLinkUrl(){
		// An empty cell is the query template for getList. Only the first stored row's link is
		// used, and "" is returned when there are no rows.
		ActionRecommendCell cell = new ActionRecommendCell();
		List<ActionRecommendCell> cells = mDbContext.getList(cell);
		if (cells.isEmpty()) {
			return "";
		}else {
			return cells.get(0).getLinkURL();
		}
	}
	
	/*
	 * 获取显示的Cell
	 */
	public List<ActionRecommendCell> getCells(){
		List<ActionRecommendCell> cells = new ArrayList<ActionRecommendCell>();;
		// When the switch is off this returns an empty list even if rows are still stored.
		boolean switchResult = ActionRecommendSwitchConfig.getInstance().getConfig();
		if (switchResult) {
			ActionRecommendCell cell = new ActionRecommendCell();
			cells = mDbContext.getList(cell);
		}
		return cells;
	}


	/**
	 * 返回推荐活动是否可以使用。
	 */
	public boolean isAvailable() {
		SharedPreferences sharedPrefs = mContext.getSharedPreferences("SharedPreferences",0);
		// Defaults to false when the flag was never written, so nothing shows before the first
		// complete download.
		return sharedPrefs.getBoolean(RECOMMEND_AVAILABLE, false);
	}

	/**
	 * 设置推荐活动是否可以使用。
	 * @param available
	 */
	public void setAvailable(boolean available) {
		SharedPreferences sharedPrefs = mContext.getSharedPreferences("SharedPreferences",0);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(RECOMMEND_AVAILABLE, available);
		editor.commit();
	}
	
	private String getImsi(){
		SharedPreferences sharedPrefs = mContext.getSharedPreferences("SharedPreferences",0);
		// Defaults to "". A blank imsi never matches in verifyRequestReult, so the first check
		// always clears the cache.
		return sharedPrefs.getString(RECOMMEND_IMSI, "");
	}

	private void setImsi(String imsi) {
		SharedPreferences sharedPrefs = mContext.getSharedPreferences("SharedPreferences",0);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(RECOMMEND_IMSI, imsi);
		editor.commit();
	}

	private static final String FOLDERNAME = "actionRecommend";
	/**
	 * 申请推荐图片推片
	 */
	public void requestRecommendInfo() {
		boolean switchResult = ActionRecommendSwitchConfig.getInstance().getConfig();
		//推荐活动开关打开，才进行网络请求。
		if (switchResult) {
			long now = System.currentTimeMillis();
			long hours = ActionRecommendIntervalConfig.getInstance().getConfig();
			// A configured value of zero or less is treated as one hour.
			if (hours < 1) {
				hours = 1;
			}
			long interval = hours * DateUtils.HOUR_IN_MILLIS;
			// The 10 s slack lets a call that arrives slightly early still proceed. Example: with
			// a 1 h interval and the last request 3595 s ago, 3595 + 10 = 3605 s is not below 3600
			// s, so a new request starts.
			if (mLastRequestTimeMillis != 0 && (now - mLastRequestTimeMillis + 10 * DateUtils.SECOND_IN_MILLIS) < interval) {
				return;
			}
			// The timestamp is stored before any network work, so a failed request still blocks
			// retries until the interval has passed.
			mLastRequestTimeMillis = now;
			LOGGER.debug("start request recomment ids");
			// The imsi check runs first, so rows belonging to another imsi are deleted before
			// checkImageId compares ids.
			verifyRequestReult();
			requestRecommendIdImages();
		}
	}
	
	@SuppressLint("NewApi")
	private void verifyRequestReult(){
		UserInfo info = getUserInfo();
		String imis="";
		// A null imsi is treated as empty, which always clears the cached rows and stores "".
		if (info.getImsi() != null) {
			imis = info.getImsi();
		}
		//和本地存储的imsi进行比较
		String localImsi = getImsi();
		if (imis.isEmpty() || !imis.equals(localImsi)) {
			//更新数据库，赋值文件可用标志为false;删除数据库中的记录
			setAvailable(false);
			ActionRecommendCell  cell = new ActionRecommendCell();
			mDbContext.delete(cell);
			//保存成新的IMSI
			setImsi(imis);
		}
	}
	/**
	 * Once non-null the value is cached for the life of the singleton and is not fetched again.
	 */
	public UserInfo getUserInfo() {
		if (mUserInfo == null) {
			mUserInfo = UserInfoManager.instance().getUserInfo();
		}
		return mUserInfo;
	}
	public RequestInfo getRequestInfo() {
		if (mRequestInfo == null) {
			mRequestInfo = LoginManager.instance().getRequestInfo();
		}
		return mRequestInfo;
	}
	 //清理文件，保留的是数据库中的cell对应的文件
	private void verifyRequestFiles() {
		// Images are saved under their cell ID (see downLoadImage), so any file whose name matches
		// no stored ID is deleted. This also removes images left behind by earlier incomplete
		// downloads.
		String path = getImagePath();
		File fileFolder = new File(path);
		//文件夹拿到的必须是一个文件夹，且至少有一个文件
		File[] files = fileFolder.listFiles();
		// listFiles returns null when the folder does not exist yet, and then there is nothing to
		// prune.
		if (files != null && files.length != 0) {
			ActionRecommendCell  cell = new ActionRecommendCell();
			List<ActionRecommendCell> cells =  mDbContext.getList(cell);
			for (File file: files) {
				boolean containFile = false;
				for (ActionRecommendCell ActionRecommendcell : cells) {
					//文件保留
					String filename = file.getName();
					if (!TextUtils.isEmpty(filename) && filename.equals(ActionRecommendcell.getID())) {
						containFile = true;
						break;
					}
				}
				//如果没有
				if (!containFile) {
					//删除此文件
					file.delete();
				}
			}	
		}
	}
	private void requestRecommendIdImages() {
		// Every task runs serially on one background thread. Looper.myLooper() inside run is that
		// thread's looper, so the callback and the blocking requests in checkImageId also run
		// there.
		ActionRecommendThread.instance.post(new Runnable() {
			@Override
			public void run() {
				verifyRequestFiles();
				ActionRecommendIdRequester request = new ActionRecommendIdRequester(mContext,getUserInfo(),getRequestInfo());
				request.request(new HttpTaskMsp.MspListener<ArrayList<String>>() {
					@Override
					public void onFinished(HttpResponseMsp<ArrayList<String>> response) {
						ResultCode resultCode = response.getResultCode();
						ArrayList<String> result = response.getInput();
						// noDetailInfo counts as success, and a null list becomes empty. With
						// stored rows and an empty id list, the sets differ,
						// getActionRecommendInfo returns an empty list, all rows are deleted and
						// availability stays false.
						if (resultCode == ResultCode.ok||resultCode == ResultCode.noDetailInfo) {        
							ArrayList<String> idArray = result;
							if (idArray == null) {
								idArray = new ArrayList<String>();
							}
							checkImageId(idArray);
						}
					}
					@Override
					public void onIOException(IOException exception) {
						LOGGER.debug("request IOException; e = "+exception.getMessage());
					}
				}, Looper.myLooper());
			}
		});	
	}
	private void checkImageId( ArrayList<String> idArray){
		ActionRecommendCell  cell = new ActionRecommendCell();
		List<ActionRecommendCell> allCells = mDbContext.getList(cell);
		List<String>allids = new ArrayList<String>();
		for (ActionRecommendCell oldcells : allCells) {
			allids.add(oldcells.getID());
		}
		//比较老的Id和idArray中的元素是否相等
		boolean needNewCells = true;
		// Set equality checked with containsAll in both directions, so order and repeats are
		// ignored. Stored [a,b] against server [b,a,a] needs no reload, while [a] against [a,b]
		// does.
		if (idArray.containsAll(allids)&&allids.containsAll(idArray)) {
			needNewCells = false;
		}else {
			needNewCells = true;
		}

		if (needNewCells) {
			ArrayList<ActionRecommendCell> unCompletedCells = new ArrayList<ActionRecommendCell>();
			for (String string : idArray) {
				ActionRecommendCell newCell = new ActionRecommendCell();
				newCell.setID(string);
				unCompletedCells.add(newCell);
			}
			List<ActionRecommendCell> result;
			// A null result means some cell failed; the old rows and the availability flag are
			// then left untouched.
			result  =  getActionRecommendInfo(unCompletedCells);
			if (result != null) {
				// Availability is cleared before the old rows are deleted and restored only after
				// the new rows are written, so isAvailable reads false while the table is being
				// replaced.
				setAvailable(false);
				ActionRecommendCell  oldCell = new ActionRecommendCell();
				mDbContext.delete(oldCell);
				for (ActionRecommendCell actionRecommendCell : result) {
					try {
						mDbContext.add(actionRecommendCell);	
					} catch (Exception e) {
						LOGGER.debug("can not add into db, ActionRecommendCell = "+actionRecommendCell);
						mDbContext.update(actionRecommendCell);
					}	
				}
						// An empty result leaves availability false.
						if (result.size()>0)
							setAvailable(true);
			}
		}
	}
	private String getImagePath(){
		//获取目录
		File file = new File(mContext.getFilesDir(), FOLDERNAME);
		String path = file.getAbsolutePath();
		return path;
	}

	/**
	 * Requests run one after another and the result is all or nothing. The first non-ok code,
	 * failed image or exception returns null and discards the cells gathered so far. Their image
	 * files stay on disk until verifyRequestFiles prunes them.
	 */
	private List<ActionRecommendCell> getActionRecommendInfo(ArrayList<ActionRecommendCell> units){
		List<ActionRecommendCell> mlist = new ArrayList<ActionRecommendCell>();
		for (ActionRecommendCell unit : units) {
			ActionRecommendImgRequester downloadRequester = new ActionRecommendImgRequester(mContext,getUserInfo(), getRequestInfo(), unit);
			try {
				HttpResponseMsp<ActionRecommendCell> response = downloadRequester.request();
				ResultCode resultCode = response.getResultCode();
				ActionRecommendCell cell = response.getInput();
				if (resultCode == ResultCode.ok) { 
					if(downLoadImage(cell)){
						mlist.add(cell);
					}else {
						return null;
					}
				}else {
					LOGGER.debug("ActionRecommendImgRequester  ResultCode = "+resultCode.getValue()+"; id = "+cell.getID());
					return null;
				}
			} catch (Exception e) {
				return null;
			}
		}
		
		return mlist;
	}

	/**
	 * Returns true when the image already exists or was downloaded, decoded and re-encoded; in
	 * both cases the cell's local path is set.
	 */
	private boolean downLoadImage(ActionRecommendCell cell){
		boolean reslut = true;
		FileOutputStream fos = null;
		String path = getImagePath();
		File fileFolder = new File(path);
		//判断文件目录是否存在，如果不存在则新建
		if (!fileFolder.exists() || !fileFolder.isDirectory()) {
			fileFolder.mkdirs();
		}
		File imgFile = new File(fileFolder, cell.getID());
		// Both the final path and the temp path must resolve canonically inside the folder, so an
		// ID that contains separators or ".." segments is rejected before anything is written.
		if (!isInsideFolder(fileFolder, imgFile)
				|| !isInsideFolder(fileFolder, new File(fileFolder, cell.getID() + ".temp"))) {
			LOGGER.debug("invalid image id, image = " + cell);
			return false;
		}
		// An existing file is reused without downloading, so a changed image under the same ID is
		// not fetched again.
		if(!imgFile.exists()){
			String url = cell.getImageURL();
			IHttpTask task = HttpTaskFactoryOM.instance().createAutoHttpTask(mContext, url);
			IHttpResponse response;
			InputStream inputStream = null;
			try {
				response = task.request();
				if (response.getStatusCode() == 200) {
					inputStream = response.getInputStream();
					// The raw bytes go to a temp file first. The final file is written only after
					// a successful decode, so an existing file always holds a decoded image.
					File tempFile = new File(fileFolder, cell.getID()+".temp");
					fos = new FileOutputStream(tempFile);
					// 循环读出数据，写到文件中，读到-1时结束
					byte[] buf = new byte[1024*4];
					int length = 0;
					while ((length = inputStream.read(buf)) != -1) {
						fos.write(buf, 0, length);
					}
					fos.close();
					//按目标尺寸解码图片
					Bitmap downloadBitMap = null;
					FileInputStream bitMapFis = null;
			        try {
			        	String filePath = tempFile.getAbsolutePath();
			        	bitMapFis = new FileInputStream(String.valueOf(filePath));  
			            FileDescriptor fd = bitMapFis.getFD();
			            if (fd != null) {
			            	downloadBitMap = decodeSampledBitmapFromDescriptor(fd, mWidth,mHeight);
	                    }
			        } catch (FileNotFoundException e) {
			        } catch (IOException e) {
			        }  finally {
			        	if (bitMapFis != null){
			        		try {
			        			bitMapFis.close();
			        		} catch (IOException e) {}
			        	}
			        	// The temp file is deleted whether or not decoding worked.
			        	tempFile.delete();
			        }
					if (downloadBitMap != null) {
						fos = new FileOutputStream(imgFile);
						// PNG is lossless, so the quality argument has no effect. The bitmap is
						// recycled only after it has been fully written.
						downloadBitMap.compress(Bitmap.CompressFormat.PNG, 100, fos);  
						downloadBitMap.recycle();
						cell.setLocalPath(imgFile.getAbsolutePath());
					}else {
						reslut = false;
					}
				}else {
					LOGGER.debug("request imageurl error, url = "+cell.getLinkURL()+";image"+cell);
					reslut = false;
				}   
			} catch (IOException e) {
				reslut = false;
			}finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (Exception e) {}
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {}
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (Exception e2) {}
			} 
		}else{
			cell.setLocalPath(imgFile.getAbsolutePath());
			LOGGER.debug("image is exist, not need request, image = "+cell);
		}
		return reslut;
	}
	
	/**
	 * The separator is appended so that a sibling such as "actionRecommendX" does not match by
	 * prefix, and the folder itself does not count as inside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Two decode passes: the first reads only the dimensions into options, the second decodes
	 * pixels at the sample size computed from them. An out-of-memory or other decode failure
	 * yields null.
	 */
	private static Bitmap decodeSampledBitmapFromDescriptor(
			FileDescriptor res, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(res, null, options);
		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,reqHeight);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFileDescriptor(res, null, options);
		} catch (OutOfMemoryError oom) {
		} catch (Exception e) {
		}

		return bitmap;
	}

	/**
	 * Example: a 3000x4000 image with bounds 720x1280. The halving loop stops at 2 because 2000/2
	 * = 1000 is not above 1280. Pixels 12,000,000/2 = 6,000,000 exceed the cap of 1,843,200, so
	 * two more doublings give 8.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
			long totalPixels = width * height / inSampleSize;

			final long totalReqPixelsCap = reqWidth * reqHeight * 2;
			while (totalPixels > totalReqPixelsCap) {
				totalPixels /= 2;
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Scales the shorter side to mEdgeLength and crops a centred square. Example: 480x960 scales
	 * to 240x480 and is cropped at (0,120) to 240x240. If either side is already 240 or less, the
	 * input is returned as it is.
	 */
	private Bitmap centerSquareScaleBitmap(Bitmap bitmap) {
		if (bitmap == null || mEdgeLength <= 0) {
			return null;
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		if (w <= mEdgeLength || h <= mEdgeLength) {
			return bitmap;
		}


		int nw = w;
		int nh = h;
		Bitmap scaledBitmap;

		if (w > h) {
			nh = mEdgeLength;
			nw = mEdgeLength * Math.max(w, h) / Math.min(w, h);
		} else {
			nw = mEdgeLength;
			nh = mEdgeLength * Math.max(w, h) / Math.min(w, h);
		}

		try {
			scaledBitmap = Bitmap.createScaledBitmap(bitmap, nw, nh, true);
		} catch (Exception e) {
			return null;
		}

		Bitmap cutBitmap;
		int dx = (nw - mEdgeLength) / 2;
		int dy = (nh - mEdgeLength) / 2;

		try {
			cutBitmap = Bitmap.createBitmap(scaledBitmap, dx, dy, mEdgeLength, mEdgeLength);
			// The intermediate scaled bitmap is recycled here; the caller's input bitmap is not.
			scaledBitmap.recycle();
		} catch (Exception e) {
			return null;
		}
		return cutBitmap;
	}

	private Bitmap adjustBitmap(Bitmap bitmap, int adjustWidth, int adjustHeight) {
		int currentWidth = bitmap.getWidth();
		int currentHeight = bitmap.getHeight();

		// Compares aspect ratios by cross-multiplying. Example: a 1000x1000 bitmap against
		// 720x1280 gives 1,280,000 > 720,000, so x = 1000 - 562 = 438 and a 562x1000 strip is cut
		// from x = 219.
		int firstLeft = adjustHeight * currentWidth;
		int firstRight = adjustWidth * currentHeight;

		if (firstLeft > firstRight) {
			int x = firstRight / adjustHeight;
			x = currentWidth - x;
			Bitmap cutBitmap = Bitmap.createBitmap(bitmap, x / 2, 0, currentWidth - x, currentHeight);
			// The input is recycled once it is cropped, so the caller must use only the returned
			// bitmap. When the ratios already match, the input itself is returned.
			bitmap.recycle();
			bitmap = cutBitmap;
		} else if (firstLeft < firstRight) {
			int y = firstLeft / adjustWidth;
			y = currentHeight - y;
			Bitmap cutBitmap = Bitmap.createBitmap(bitmap, 0, y / 2, currentWidth, currentHeight - y);
			bitmap.recycle();
			bitmap = cutBitmap;
		}
		StringBuilder builder = new StringBuilder();
		builder.append("windom = ").append(adjustHeight).append(" x ").append(adjustWidth).append("; ");
		builder.append("download bitmap = ").append(currentHeight).append(" x ").append(currentWidth).append("; ");
		builder.append("adjust bitmap = ").append(bitmap.getHeight()).append(" x ").append(bitmap.getWidth()).append(";");
		return bitmap;
	}
	
	/**
	 * A single static instance serves every manager. It is started lazily on the first post, and
	 * tasks queue in the order they were posted.
	 */
	static class ActionRecommendThread extends HandlerThread {
		private static ActionRecommendThread instance = new ActionRecommendThread("ActionRecommendThread");
		private Handler mHandler;
		private void init() {
			if (!this.isAlive()) {
				this.start();
			}
		}
		@Override
		protected void onLooperPrepared() {
			// Creates the handler as soon as the looper is ready.
			getHandler();
		}
		public ActionRecommendThread(String name) {
			super(name);
		}
		private Handler getHandler() {
			if (mHandler == null) {
				// getLooper waits until the started thread has prepared its looper. post calls
				// init first, so this never sees a thread that was not started.
				mHandler = new Handler(this.getLooper());
			}
			return mHandler;
		}
		public boolean post(Runnable runnable) {
			init();
			return getHandler().post(runnable);
		}
	}
}
