/*
 * Records how users interact with search results as comma-separated rows, appends them to
 * record.txt, and uploads that file. searchTrack opens a search session: it builds a header row
 * under a timestamp key and stores it with ",F,0". poi adds each result the user acted on and ORs
 * an action bit into that result's code. combine rewrites the session's row with ",T,count" and
 * the per-result fields. record combines, then posts writeFile to a background HandlerThread,
 * which URL-encodes and appends every row and clears them. Session state lives in static fields
 * shared with the singleton, and most mutators are synchronized on it.
 */
package com.autonavi.jalnovio.upload;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.autonavi.jalnovio.config.MapViewConfig;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.net.ap.requester.poi_action_upload.PoiActionUploadRequester;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.navi.tools.NaviUtilTools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用户轨迹
 */
public class UserTrack {

	// ~ Fields ________________________________________________________________
	// ================================================
	private final static String LOG_TAG = "UserTrack";
	private final Logger logger = LoggerFactory.getLogger("UserTrack");

	// ~ Static Fields
	// ________________________________________________________________
	// ========================================

	public final static int POI_TYPE = 1;
	public final static int MAP_TYPE = 2;
	public final static int NAVI_TYPE = 3;
	public final static int ROUTING_TYPE = 4;

	/**
	 * Bit flags ORed into actionCode and later written as a ten-digit binary string. For example,
	 * MAP_ACTION alone (256) is written as "0100000000".
	 */
	private final static int MAP_ACTION = 0x100;
	private final static int NAVI_ACTION = 0x40;
	private final static int ROUTING_ACTION = 0x80;
	private final static int POI_ACTION = 0x200;

	private static UserTrack singleton = null;

	/**
	 * final record
	 */
	private static LinkedHashMap<String, StringBuffer> finalRecord = new LinkedHashMap<String, StringBuffer>();

	/**
	 * last action in one poi add
	 */
	private static HashMap<String, Integer> actionRecord = new HashMap<String, Integer>();

	/**
	 * now user action add
	 */
	private static int actionCode;

	/**
	 * head of once search
	 */
	private static StringBuffer head;

	/**
	 * poi 返回 Map set
	 */
	private static LinkedHashMap<String, String> poiRecord;

	/**
	 * top record of one all search track
	 */
	private static String key;

	private static final String RECORD_NAME = "record.txt";

	/**
	 * Stays true until the first searchTrack. Until then head and poiRecord are unset, so combine
	 * must not run.
	 */
	private static boolean first = true;

	/**
	 * Set before the upload is posted and reset only in onFinished.
	 */
	private static boolean isUploading = false;

	private PoiActionUploadRequester requester;

	/**
	 * context
	 */
	private Context mContext;

	// ~ Constructors
	// _______________________________________________________________
	// ========================================

	private UserTrack() {
		super();
	}

	private UserTrack(String popId) {
		super();
		key = popId;
	}

	// ~ Methods
	// ________________________________________________________________
	// ================================================

	public static UserTrack getInstance() {
		if (singleton == null) {
			singleton = new UserTrack();
		}

		return singleton;
	}

	public void init(Context context) {
		mContext = context;
	}

	public void start(String popId, String header, String busid) {

	}

	/**
	 * Fills in the map center and the last GPS fix; a point that is unavailable keeps CDPoint's
	 * defaults. The arguments map positionally onto the overload: adcode fills its cityname
	 * column, searchType its adcode column, search_id sourceName, poiIds channel, and the user's
	 * main version the last column.
	 */
	public void searchTrack(String keyWord, int keyType, String adcode,
			int searchType, String searchMode, String search_id, String poiIds) {
		CDPoint userMapCenter = new CDPoint();
		CDPoint userGpsLocation = new CDPoint();

		// 保存地图中心点
		GeoPoint mapCenter = MapViewConfig.getMapCenter();

		if (mapCenter != null) {
			userMapCenter = NaviUtilTools.pixelsToLatLong(mapCenter);
		}

		// 保存GPS定位点
		Location lastLocation = GpsController.instance().getLastLocation();
		if (lastLocation != null) {
			userGpsLocation.x = lastLocation.getLongitude();
			userGpsLocation.y = lastLocation.getLatitude();
		}
		
		searchTrack(keyWord, keyType, adcode, searchType, userGpsLocation, userMapCenter, searchMode, search_id, poiIds, UserInfoManager.instance().getUserInfo().getMainVersion());
	}

	/**
	 * 搜索点击埋点统计
	 * 
	 * @param keyWord
	 *            搜索内容
	 * @param keyType
	 *            监理词类型
	 * @param userLocate
	 *            用户GPS位置
	 * @param centerLocate
	 *            地图中心
	 * @param searchMode
	 *            搜索方式：(搜索按钮),(历史记录),(热词),(联想词)
	 * @param channel
	 *            搜索渠道：普通关键字，语音
	 */
	public synchronized void searchTrack(String keyWord, int keyType, String cityname,
			int adcode, CDPoint userLocate, CDPoint centerLocate,
			String searchMode, String sourceName, String channel, String userId) {

		// Folds the previous session's results into its row before key, head and poiRecord are
		// replaced.
		if (!first) {
			combine();
		}
		key = setKey();
		// 保存查询的内容
		head = new StringBuffer();

		head.append(key+",")
				.append(replace(keyWord) + ",")
				.append(keyType + ",")
				.append(replace(cityname) + ",")
				.append(adcode + ",");

		// A null point still writes two empty columns, so the column count stays fixed.
		if (userLocate != null) {
			head.append(userLocate.x + "," + userLocate.y + ",");
		} else {
			head.append(",,");
		}

		if (centerLocate != null) {
			head.append(centerLocate.x + "," + centerLocate.y + ",");
		} else {
			head.append(",,");
		}

		// searchMode is cut at the first ':'. For example, "hot:abc" becomes "hot".
		head.append(filterStr(replace(searchMode), ":")
				+ "," + replace(sourceName) + "," + replace(channel) + ","
				+ replace(userId));
		Log.d(LOG_TAG, "put (key--" + key + ",val--" + head);
		// Stores a copy of head, so later appends to the stored row never change head, which
		// combine reuses.
		finalRecord.put(key, new StringBuffer(head).append(",F,0"));
		poiRecord = new LinkedHashMap<String, String>();
		first = false;
	}

	/**
	 * Turns both full-width and ASCII commas into '#' so that a value cannot split a column. Null
	 * becomes "".
	 */
	private String replace(String s) {
		if (s == null) {
			return "";
		}
		s = s.replace("，", "#");
		s = s.replace(",", "#");
		return s;
	}

	private String filterStr(String value, String spe) {
		if (value == null) {
			value = "";
		} else {
			int i = value.indexOf(spe);
			if (-1 != i) {
				value = value.substring(0, i);// 截取所需格式字串
			}
		}

		return value;
	}

	/**
	 * Combining happens on the caller's thread. Only the file write is moved to RecordThread.
	 */
	public void record() {
		if (!first) {
			combine();
		}
		RecordThread.getInstance().postRunnable(new Runnable() {

			public void run() {
				writeFile();
			}
		});
	}

	/**
	 * Each row is URL-encoded as UTF-8, so the CRLF separators are the only line breaks in the
	 * output. After appending, the rows are cleared and poiRecord is emptied. A later combine for
	 * the same session then writes only the results recorded since, under the unchanged key.
	 */
	public synchronized void writeFile() {
		if (finalRecord.size() > 0) {

			UserTrack.createFile();
		}

		/**
		 * write to file
		 */
		Iterator<Map.Entry<String, StringBuffer>> b = finalRecord.entrySet()
				.iterator();
		StringBuilder sb = new StringBuilder("");

		while (b.hasNext()) {
			Map.Entry<String, StringBuffer> entry = b.next();
			StringBuffer sbf = entry.getValue();
			// records without poi entries already carry ",F,0" from searchTrack
			sb.append(encode(sbf.toString()) + "\r\n");
		}

		printFile(sb.toString());
		finalRecord.clear();
		if (poiRecord != null) {
			poiRecord = new LinkedHashMap<String, String>();
		}
	}
	
	/**
	 * Returns "" only if the encoding is rejected, which cannot happen for UTF-8.
	 */
	private String encode(String str) {
		String ret = "";
		try {
			ret = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Does nothing when the session has no results, leaving the ",F,0" row. Otherwise, for one
	 * result ref "A" with label 3, offset 0, and MAP plus NAVI actions (320 = binary 101000000),
	 * the row becomes head + ",T,1,A,3|1,0101000000".
	 */
	public synchronized void combine() {
		if (singleton != null) {
			if (!first) {
				int i = poiRecord.size();
				if (i > 0) {
					StringBuffer poiTag = new StringBuffer();
					poiTag.append(head.toString()).append(",").append("T")
							.append(",").append(i);

					for (Map.Entry<String, String> entry : poiRecord.entrySet()) {
						String ref = entry.getKey();
						String poiSite = entry.getValue();
						poiTag.append(",").append(ref.toString()).append(",")
								.append(poiSite.toString()).append(",")
								.append(leftPad(Integer.toBinaryString(actionRecord.get(ref))));
					}
					finalRecord.put(key, poiTag);
				}
			}
		}
	}

	/**
	 * Formats the current time as 14 digits down to the second.
	 */
	public String setKey() {
		String index;
		SimpleDateFormat s1 = new SimpleDateFormat("yyyyMMddHHmmss");
		index = s1.format(new Date()).toString();
		return index;
	}

	/**
	 * put poi to map,and set poi action
	 * 
	 * @param ref
	 *            reference in the poi data version
	 * @param siteLable
	 *            site lable,for example 城市标签列表，精准品牌
	 * @param siteOffset
	 *            site offset
	 * @param type
	 *            action type, one of POI_TYPE, MAP_TYPE, NAVI_TYPE, ROUTING_TYPE
	 */
	public synchronized void poi(String ref, int siteLable, int siteOffset, int type) {
		// Does nothing before the first searchTrack, because poiRecord is still null then.
		if (singleton != null) {
			if (poiRecord != null) {
				String poiSite;
				if (poiRecord.get(ref) == null) {
					// actionCode resets only when ref is new to this search. Otherwise the new
					// flag is OR'd onto the code stored for ref.
					UserTrack.actionCode = 0;
				} else {
					UserTrack.actionCode = actionRecord.get(ref);
				}

				// The offset is stored 1-based, so siteOffset 0 is written as "label|1". A
				// repeated ref keeps its place in poiRecord but takes the new site.
				poiSite = siteLable + "|" + (siteOffset+1);
				poiRecord.put(ref, poiSite);
				Log.d(LOG_TAG, poiSite);
				
				// changeActionCode mutates the static actionCode, which is then saved for this
				// ref.
				changeActionCode(type);
				actionRecord.put(ref, actionCode);
			}
		}
	}

	
	private void changeActionCode(int type){

		// Any other type leaves the code unchanged, so the ref is still saved with its previous
		// bits.
		switch (type) {
		case POI_TYPE:
			UserTrack.poiDetail();
			break;
		case MAP_TYPE:
			UserTrack.map();
			break;
		case NAVI_TYPE:
			UserTrack.navi();
			break;
		case ROUTING_TYPE:
			UserTrack.routing();
			break;
		default:
			break;
		}
	}
	
	/**
	 * These helpers OR into the shared static code and return the singleton, which is null if
	 * getInstance was never called.
	 */
	public static UserTrack map() {
		actionCode |= MAP_ACTION;
		return singleton;
	}

	public static UserTrack navi() {
		actionCode |= NAVI_ACTION;
		return singleton;
	}

	public static UserTrack routing() {
		actionCode |= ROUTING_ACTION;
		return singleton;
	}

	public static UserTrack poiDetail() {
		actionCode |= POI_ACTION;
		return singleton;
	}

	/**
	 * Reads the binary digits as a decimal number and zero-pads them to ten places. The largest
	 * code, 0x3C0, has exactly ten binary digits (1111000000), so it fits in an int.
	 */
	private static String leftPad(String str) {
		DecimalFormat df = new DecimalFormat("0000000000");
		return df.format(Integer.parseInt(str));
	}

	/**
	 * 获取文件夹
	 * 
	 * @return 文件夹目录
	 */
	private static File getFolder() {

		// 文件夹
		File friendsFolder = new File(NaviUtilTools.getResourcesPath()
				+ "/record");
		if (!friendsFolder.exists()) {
			// 创建一个目录
			friendsFolder.mkdir();
		}
		return friendsFolder;
	}

	/**
	 * 创建文件
	 * 
	 * @return 文件
	 */
	private static File createFile() {
		File folder = getFolder();
		// 文件
		File friendsFile = new File(folder.getAbsolutePath(), RECORD_NAME);
		if (!friendsFile.exists()) {
			try {
				// 在文件系统中根据路径创建一个新的空文件
				friendsFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return friendsFile;
	}

	/**
	 * Called only after the server answers "success", so rows that fail to upload stay in the file
	 * for the next attempt.
	 */
	private void deleteFile() {
		File folder = getFolder();
		// 文件
		File friendsFile = new File(folder.getAbsolutePath(), RECORD_NAME);
		if (friendsFile.exists()) {
			friendsFile.delete();
		}
	}

	/**
	 * A single background thread, started on first post, runs both writes and uploads in the order
	 * they are posted. getLooper blocks until the looper is ready, so a handler created by either
	 * getHandler or onLooperPrepared is bound to it.
	 */
	static class RecordThread extends HandlerThread {
		private static RecordThread instance = new RecordThread("RecordThread");

		private Handler mHandler;

		private RecordThread(String name) {
			super(name);
		}

		public static RecordThread getInstance() {
			return instance;
		}

		private void init() {
			if (!isAlive()) {
				this.start();
			}
		}

		@Override
		protected void onLooperPrepared() {
			if (mHandler == null) {
				mHandler = new Handler(getLooper());
			}
		}

		private Handler getHandler() {
			if (mHandler == null) {
				mHandler = new Handler(getLooper());
			}
			return mHandler;
		}

		/**
		 * Returns the result of Handler.post, which is false if the looper has quit.
		 */
		public boolean postRunnable(Runnable runnable) {
			init();
			return getHandler().post(runnable);
		}
	}

	/**
	 * 记录用户交互状态到日志文件
	 * 
	 * @param printContent
	 *            记录内容
	 */
	public void printFile(String printContent) {
		FileWriter fw = null;
		try {
			fw = new FileWriter(UserTrack.createFile()
					.getAbsolutePath(), true);

			fw.write(printContent.toString());
			logger.debug("user track print :" + printContent);
			Log.d(LOG_TAG, printContent);
			// 关闭输出流
			fw.flush();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 上传用户轨迹
	 */
	public void uploadUserTrackInfo() {
		Log.d(LOG_TAG, "isUploading:" + isUploading);
		if (isUploading) {
			return;
		}
		// The existence check runs on the caller's thread, before the flag is set.
		final File file = new File(getFolder().getAbsolutePath(), RECORD_NAME);
		if (!file.exists()) {
			Log.d(LOG_TAG, "file null!");
			return;
		}
		isUploading = true;
		RecordThread.getInstance().postRunnable(new Runnable() {

			@Override
			public void run() {

				Log.d(LOG_TAG, "upload_start");

				// PoiActionUploadRequester receives the File itself, not its contents read at this
				// point.
				requester = new PoiActionUploadRequester(mContext, file);
				requester.request(new HttpTaskAp.ApListener<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinished(HttpResponseAp<String> response) {
						// The file is deleted only when the response body is exactly "success".
						// Rows written after this upload was posted are deleted with it.
						if (response != null && response.getInput() != null && response.getInput().equals("success")) {
							deleteFile();
							
							Log.d(LOG_TAG, "upload_ok!!!");
						}
						isUploading = false;
					}

					@Override
					public void onError(Exception e, int statusCode) {
					}

					@Override
					public void onEnd() {
					}
				});
			}
		});
	}

}
