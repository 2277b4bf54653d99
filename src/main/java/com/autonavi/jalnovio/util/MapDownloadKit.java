/*
 * Manages city map downloads by keeping the application's MapDownloadManager item list and its
 * download queue in step. Items enter through the addToList overloads, through startDownload,
 * which checks free space, existing entries and the auto-download setting before queuing and
 * starting a city, or through getDownFile, which rebuilds both collections from descriptor,
 * partial and extensionless files in the map folder. getDownAllCity fetches the all-city catalog
 * on a background thread, either from a same-day SharedPreferences cache written by
 * saveDownAllCity or over the network. The network path reports through HandlerData and
 * UpDataGetAllCityResponsor. Every outcome reaches the caller as one
 * OnMapDownloadConfigListener.onFinish code.
 */
package com.autonavi.jalnovio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Time;

import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.protocol.ASSResponsor;
import com.autonavi.minimap.protocol.MNAssDataProvider;
import com.autonavi.minimap.protocol.MNNetDataCallBack;
import com.autonavi.minimap.protocol.Requestor;
import com.autonavi.minimap.protocol.Responsor;
import com.autonavi.minimap.update.MapDownloadManager;
import com.autonavi.minimap.update.UpdateComparatorSimple;
import com.autonavi.minimap.update.UpdateItem;
import com.autonavi.minimap.update.downCity;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class MapDownloadKit {
	/**
	 * Shared manager from the application object; its mUpdateItemList, mUpdateItemQueue and
	 * mUpdateAllCity are read and changed directly by this class.
	 */
	private MapDownloadManager mMapDownloadManager;
	private Context mContext;
	private OnMapDownloadConfigListener mOnMapDownloadConfigListener;
	/**
	 * Name of the SharedPreferences file; the next three constants are keys inside it.
	 */
	public static final  String READ_DOWN_ALL_CITY_ID = "DownAllCity";
	public static final  String OLD_DOWN_ALL_CITY_ID  = "oldDownAllCity";
	public static final  String DOWN_ALL_CITY_ID      = "downAllCity";
	public static final  String DOWN_TIME_ID          = "downTime";
	
	/**
	 * Result codes passed as the first argument of OnMapDownloadConfigListener.onFinish.
	 */
	public static final  int LOCAL_OK                 = 0;
	public static final int DOWN_OK                   = 1;
	public static final int DOWN_CANCEL               = 2;
	public static final int DOWN_FAIL                 = 3;
	public MapDownloadKit(Context context, OnMapDownloadConfigListener mapDownConfig){
		this.mContext = context;
		this.mOnMapDownloadConfigListener = mapDownConfig;
		// Assumes the application object is a MapStatic; any other Application class makes this
		// cast throw.
		mMapDownloadManager = ((MapStatic)context.getApplicationContext()).getMapDownloadManager(true);
	}
	public MapDownloadManager getDownloadMgr(){
		return mMapDownloadManager;
	}
	/**
	 * Each overload adds the same instance to both the item list and the download queue, so state
	 * changes show in both.
	 */
	public void addToList(UpdateItem updateItem) {
		addToList(mMapDownloadManager.mUpdateItemList,updateItem);
		addToList(mMapDownloadManager.mUpdateItemQueue,updateItem);
	}
	public void addToList(downCity mapObject) {
		UpdateItem item = new UpdateItem(mapObject);
		addToList(mMapDownloadManager.mUpdateItemList,item);
		addToList(mMapDownloadManager.mUpdateItemQueue,item);
	}
	public void addToList(String code,String mapName,String url,String srcName, String ver,long size, String json) {
		UpdateItem item = new UpdateItem(code,mapName,url,srcName,ver,size,json);
		addToList(mMapDownloadManager.mUpdateItemList,item);
		addToList(mMapDownloadManager.mUpdateItemQueue,item);
	}
	/**
	 * Locks on the list itself; an item whose code is already present is dropped, otherwise it is
	 * inserted at the front, not appended.
	 */
	private void addToList(ArrayList<UpdateItem> list,UpdateItem item)
	{
		synchronized (list) {	
			boolean ishaveItemCode = false;
			for (UpdateItem theItem : list) {
				if (theItem.getCode().equals(item.getCode())) {
					ishaveItemCode = true;
					break;
				}
			}
			if (ishaveItemCode == false)
				list.add(0, item);			
		}
	}
	public downCity getDownCityByName(String name) {
		return mMapDownloadManager.getDownCityByName(name);
	}
	/**
	 * Free space on external storage in whole megabytes, rounded down; e.g. 5120 free blocks of
	 * 4096 bytes is 20971520 bytes, which gives 20.
	 */
	public static long getAvailaleSizeMB() {
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
        long blockSize = fs.getBlockSize();
        long availableBlocks = fs.getAvailableBlocks();
        return (availableBlocks * blockSize) / 1024 / 1024;
    }
	public void startDownload(downCity item) {
		// With 10 MB or less free, the call returns without doing anything or telling the caller.
		if (getAvailaleSizeMB() > 10) {
			ArrayList<UpdateItem> list = mMapDownloadManager.mUpdateItemList;
			ArrayList<UpdateItem> queue = mMapDownloadManager.mUpdateItemQueue;
			
			UpdateItem updateItem = null;
			//判断item是否在下载列表中
			boolean isQueue = false;
			for (int i = 0; i < queue.size(); i++) {
				updateItem = queue.get(i);
				String code = updateItem.getCode();
				if (code.equals(item.getCode())) {
					isQueue = true;
					break;
				}
			}
			// A city already in the queue is left alone while the manager is running, to avoid
			// restarting an active download.
			if(isQueue){
				boolean isDown = mMapDownloadManager.getIsRunning();
		        if(isDown){
		        	return;
		        }
			}
			boolean isList = false;
			for (int i = 0; i < list.size(); i++) {
				updateItem = list.get(i);
				String code = updateItem.getCode();
				if (code.equals(item.getCode())) {
					isList = true;
					break;
				}
			}
			if (isList && MapStatic.app.isCityMapAutoDownload()) {
				return;
			}
			// Each non-matching pass sets updateItem back to null, so after the loop it holds the
			// list entry for this code or null.
			updateItem = null;
			for (int i = 0; i < list.size(); i++) {
				updateItem = list.get(i);
				String code = updateItem.getCode();
				if (code.equals(item.getCode())) {
					if (MapStatic.app.isCityMapAutoDownload()) {
						return;
					}
					// State 4 is what getDownFile assigns after unzipping or to a finished folder,
					// so such an item is not downloaded again.
					if (updateItem.mState != 4) {
						break;
					} else
						return;
				}
				updateItem = null;
			}
			if (updateItem == null) {
				// A new entry takes the current list size as its index, even though addToList puts
				// it at the front.
				item.mState = -1;
				updateItem = new UpdateItem(item);
				updateItem.setIndex(list.size());
				// 添加到列表
				addToList(list, updateItem);
			}
			updateItem.mState = 3;
			// In manual mode the item gets state 2 and joins the queue; in auto mode it keeps
			// state 3 and stays out of the queue.
			if (!MapStatic.app.isCityMapAutoDownload()) {
				updateItem.setAutoState(false);
				updateItem.mState = 2;
				addToList(queue, updateItem);// 下载队列加单个城市
			} else {
				updateItem.setAutoState(true);
			}
			updateItem.saveJSONObjectToFile();// 保存状态
			mMapDownloadManager.sortDownloadList();
			
			// Only manual mode starts a transfer here, and it starts whatever code sits first in
			// the queue after sorting, which need not be this city.
			if (!MapStatic.app.isCityMapAutoDownload() && queue.size() > 0) {
				boolean isDown = mMapDownloadManager.getIsRunning();
				if (!isDown) {
					mMapDownloadManager.startDownload(queue.get(0).getCode());
				}
			}
		}
	}
	/**
	 * Runs on a background thread, so LOCAL_OK reaches the listener off the UI thread. Any
	 * exception is reported to the listener as DOWN_FAIL.
	 */
	public void getDownAllCity(){
		new Thread() {
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				try {
					SharedPreferences preferences = mContext.getSharedPreferences(
							READ_DOWN_ALL_CITY_ID, android.content.Context.MODE_PRIVATE);
					String downTime = preferences.getString(DOWN_TIME_ID, "");
					Time nativeTime = new Time("GMT+8");
					nativeTime.setToNow();
					// Year, month and monthDay are joined with '-' separators. It must be
					// built the same way as in saveDownAllCity for the cache check to match.
					String time = "" + nativeTime.year + "-" + nativeTime.month
							+ "-" + nativeTime.monthDay;
					
					if (downTime.equals(time)) {//当天已下载过则使用本地缓存
						String preString = preferences.getString(DOWN_ALL_CITY_ID, "");
						
						// An empty cached string makes the JSONObject constructor throw, which is
						// reported as DOWN_FAIL.
						JSONObject object = new JSONObject(preString);
						if (mOnMapDownloadConfigListener!=null) {
							mOnMapDownloadConfigListener.onFinish(LOCAL_OK, object);
						}
					} else {
						// Network path: the provider sends the requestor's query, and the outcome
						// reaches the listener later from UpDataGetAllCityResponsor.parseData
						// (DOWN_OK) or HandlerData (DOWN_CANCEL or DOWN_FAIL). Nothing here writes
						// the cache; only saveDownAllCity does.
						UpDataGetAllCityRequestor request = new UpDataGetAllCityRequestor();
						UpDataGetAllCityResponsor respon = new UpDataGetAllCityResponsor();
						MNAssDataProvider provider = new MNAssDataProvider(
								mContext);
						provider.setRequestor(request);
						provider.setResponseor(respon);
						provider.setNetDataCallBack(new HandlerData());
						provider.start();
					}
				} catch (Exception e) {
					if (mOnMapDownloadConfigListener!=null) {
						mOnMapDownloadConfigListener.onFinish(DOWN_FAIL, null);
					}
				}
			};
		}.start();
	}
	 public static String GetDIR(){
			
			// External storage root plus a fixed subfolder; the trailing slash is part of the
			// returned path.
			String savePath = Environment.getExternalStorageDirectory()+"/cmccmap/VMAP3D/";
			return savePath;
	 }
	 public void getDownFile(){
		 //得到当前可用空间
			mMapDownloadManager.getAvailaleSizeMB();
			try {
				File file = new File(GetDIR());
				if(!file.exists()){
					// mkdir creates only the last folder level, so the scan is skipped when a
					// parent is missing.
					file.mkdir();
				}
				if (file.isDirectory()) {
					File[] files = file.listFiles();
					// The scan only rebuilds an empty list; once the list holds any item, later
					// calls return before sorting.
					if (mMapDownloadManager.mUpdateItemList.size() > 0)
						return;
					// With an empty queue, the cached catalog is resolved first, because both
					// scans below look up city codes in mUpdateAllCity.
					if (mMapDownloadManager.mUpdateItemQueue.size() <= 0) {
						SharedPreferences preferences = mContext.getSharedPreferences(
								MapDownloadKit.READ_DOWN_ALL_CITY_ID, mContext.MODE_PRIVATE);
						String downJson = preferences.getString(
								MapDownloadKit.DOWN_ALL_CITY_ID, "");
						if (downJson.length() > 0) {
							JSONObject downObj = new JSONObject(downJson);
							mMapDownloadManager.ResolveHttpAllCityData(downObj);
						}
						
					}
					for (File file2 : files) {
						if (!file2.isDirectory()) {
							String fileStr = file2.getName();
							// Only names whose last three characters are ".dt" are treated as item
							// descriptor files.
							if (fileStr.charAt(fileStr.length() - 3) == '.'
									&& fileStr.charAt(fileStr.length() - 2) == 'd'
									&& fileStr.charAt(fileStr.length() - 1) == 't') {
								FileInputStream fis = new FileInputStream(file2);
								byte[] data = new byte[fis.available()];
								fis.read(data);
								String str = new String(data, "UTF-8");
								fis.close();
								UpdateItem item = new UpdateItem();
								item.readFileToJSONObject(str);
								// When the descriptor yields no code, the name before the first
								// dot is matched against the catalog, e.g. "010.dt" looks for code
								// "010"; if that still gives no code, URL or title, the descriptor
								// is deleted.
								if (str.length() < 0 || item.getCode() == null) {
									for (int i = 0; i < mMapDownloadManager.mUpdateAllCity.size(); i++) {
										String cityName = fileStr.substring(0, fileStr.indexOf("."));
										downCity city = mMapDownloadManager.mUpdateAllCity
												.get(i);
										if(city.getCode().equals(cityName)){
											item = new UpdateItem(city);
											break;
										}
									}
									if (item.getCode() == null
											|| item.getUrl(mContext) == null
											|| item.getTitle() == null) {
										file2.delete(); // 删除描述文件
										continue;
									}
								}
								try {
									//要更新的文件长度
									long saveLen = new File(item.getFileName())
											.length();
									// A non-empty data file on disk overrides the recorded
									// downloaded size.
									if (saveLen > 0)
									{
										//文件长度变化时以实际文件长度为准
										if(saveLen!=item.getDownloadedSize()){
											item.setDownloadedSize(saveLen);
										}
									}

								} catch (Exception e) {

								}
								// 未在下载时修正记录的状态
								if (!mMapDownloadManager.getIsRunning()) {
									switch (item.mState) {
									case 1:
										item.mState = 4;
										item.unzip(mMapDownloadManager.getDirMap());
										break;
									case 0:
									case 2:
										item.mState = 3;
										break;
									default:
										break;
									}
								}
								addToList(mMapDownloadManager.mUpdateItemList, item);
								// When the manager is running, state 1 is set to 4 without
								// unzipping, and items in state 0 or 2 are also put back in the
								// queue.
								if (item.mState == 1)
									item.mState = 4;
								if (item.mState == 2
										|| item.mState == 0) {
									addToList(mMapDownloadManager.mUpdateItemQueue,
											item);
								}
							}
						}
					}
					List<String> errorFile = new ArrayList<String>();
					for (File file2 : files) {
						if (!file2.isDirectory()) {
							String fileStr = file2.getName();

							// Partial ".zip.tmp" files need a name of at least two characters
							// before the first dot; for a code not in the list, the matching
							// catalog city is appended to both list and queue in state 3, with the
							// temporary file's length as its downloaded size.
							if (fileStr.indexOf(".zip.tmp") > 0) {
								boolean isHave = false;
								int index = fileStr.indexOf(".");
								String cityName = fileStr.substring(0, index);
								if (index > 1) {
									for (int i = 0; i < mMapDownloadManager.mUpdateItemList
											.size(); i++) {
										if (mMapDownloadManager
												.mUpdateItemList.get(i).getCode()
												.equals(cityName)) {
											isHave = true;
											break;
										}
									}
									if (!isHave) {
										for (int i = 0; i < mMapDownloadManager.mUpdateAllCity
												.size(); i++) {
											downCity city = mMapDownloadManager.mUpdateAllCity
													.get(i);
											if (city.getCode().equals(cityName)) {
												UpdateItem downItem = new UpdateItem(
														city);
												long saveLen = file2.length();
												downItem.setDownloadedSize(saveLen);
												downItem.mState = 3;
												// Uses add directly, so these entries go to the end
												// and skip the duplicate check in addToList.
												mMapDownloadManager.mUpdateItemList.add(downItem);
												mMapDownloadManager.mUpdateItemQueue.add(downItem);
											}
										}
									}
								}
							} else if (fileStr.indexOf(".") < 0) {
								boolean isHave = false;
								for (int i = 0; i < mMapDownloadManager.mUpdateItemList
										.size(); i++) {
									if (mMapDownloadManager.mUpdateItemList
											.get(i).getCode().equals(fileStr)) {
										isHave = true;
										File file3 = new File(file, fileStr);
										file3.delete();
										break;
									}
								}
								if (!isHave) {
									for (int i = 0; i < mMapDownloadManager.mUpdateAllCity.size(); i++) {
										downCity city = mMapDownloadManager.mUpdateAllCity
												.get(i);
										if (city.getCode().equals(fileStr)) {
											UpdateItem downItem = new UpdateItem(city);
											downItem.setSchedule(100);
											downItem.setDownloadedSize(downItem
													.getSize());
											downItem.mState = 4;
											mMapDownloadManager.mUpdateItemList.add(downItem);	
											errorFile.add(fileStr);
											break;
										}
									}
								}
							}
						}
					}
					if (errorFile.size() > 0) {
						for (int i = 0; i < errorFile.size(); i++) {
							File file3 = new File(file, errorFile.get(i));
							file3.delete();
						}
					}
				}
				// Sorting runs once after both scans; any exception in the scan skips it and is
				// silently swallowed.
				mMapDownloadManager.sortDownloadList();
				Collections.sort(mMapDownloadManager.mUpdateItemQueue,
						new UpdateComparatorSimple());
			} catch (Exception e) {
				
			}
	 }
	 /**
	  * Linear search by code over the item list; returns null when nothing matches, and a null
	  * code throws NullPointerException.
	  */
	 public UpdateItem getUpdateItem(String StrCode){
		 	UpdateItem updateItem = null;
			for (UpdateItem item : mMapDownloadManager.mUpdateItemList) 
			{
				if (StrCode.equals(item.getCode())) {
					updateItem = item;
					break;
				}			
			}
			return updateItem;
	 }
	 /**
	  * Resolves the catalog and then rescans the map folder, but the rescan does nothing while the
	  * item list is non-empty; errors from either are swallowed.
	  */
	 public void ResolveHttpAllCityData(JSONObject downObj)
	 {
		 if(mMapDownloadManager != null)
		 {
			 try{
			 mMapDownloadManager.ResolveHttpAllCityData(downObj);
			 getDownFile();
			 }catch(Exception ex)
			 {
			 }
		 }
	 }
	 
	 /**
	  * The date key is built the same way as in getDownAllCity, so a catalog saved today is served
	  * from the cache on later calls the same day.
	  */
	 public void saveDownAllCity(String downStr)
	 {
			SharedPreferences preferences = mContext.getSharedPreferences(
					READ_DOWN_ALL_CITY_ID, mContext.MODE_PRIVATE);
			Time nativeTime = new Time("GMT+8");
			nativeTime.setToNow();
			String time = "" + nativeTime.year + "-" + nativeTime.month
					+ "-" + nativeTime.monthDay;
			preferences.edit().putString(DOWN_TIME_ID, time).commit();
			// The previous catalog must be read before DOWN_ALL_CITY_ID is overwritten so that it
			// can be kept under OLD_DOWN_ALL_CITY_ID; each of the three writes is committed on its
			// own.
			String oldDownStr = preferences.getString(DOWN_ALL_CITY_ID, "");
			preferences.edit().putString(OLD_DOWN_ALL_CITY_ID, oldDownStr).commit();
			preferences.edit().putString(DOWN_ALL_CITY_ID, downStr).commit();
	 }
	/**
	 * Maps provider callbacks to listener codes: cancel gives DOWN_CANCEL and a data error gives
	 * DOWN_FAIL, while progress and finish events are ignored.
	 */
	class HandlerData implements MNNetDataCallBack {

		@Override
		public void onNetCanceled(Requestor requestor) {
			if (mOnMapDownloadConfigListener!=null) {
				mOnMapDownloadConfigListener.onFinish(DOWN_CANCEL, null);
			}
			
		}

		@Override
		public void onNetDataError(Requestor requestor, Responsor responsor) {
			if (mOnMapDownloadConfigListener!=null) {
				mOnMapDownloadConfigListener.onFinish(DOWN_FAIL, null);
			}
			
		}

		@Override
		public void onNetDataFinished(Requestor requestor) {

		}

		@Override
		public void onNetDataReceived(Requestor requestor, Responsor responsor) {

		}

		@Override
		public void onNetProcess(Requestor requestor, Responsor responsor, int progress,
				int total) {

		}

	}

	class UpDataGetAllCityRequestor extends Requestor {
		private static final long serialVersionUID = 1449351765232614416L;
		private final String mTag = "t=down";

		@Override
		public String getURL() {
			StringBuffer buffer = new StringBuffer();
			buffer.append(mTag);
			buffer.append("&maptype=3d");
			buffer.append("&v=" + this.getProtocolVersion());
			return buffer.toString();
		}
	}

	class UpDataGetAllCityResponsor extends ASSResponsor {
		private static final long serialVersionUID = -5586213433202902842L;

		@Override
		public void parseData(JSONObject jsObj) {
			if (mOnMapDownloadConfigListener!=null) {
				mOnMapDownloadConfigListener.onFinish(DOWN_OK, jsObj);
			}
		}
	}
	/**
	 * type is one of LOCAL_OK, DOWN_OK, DOWN_CANCEL or DOWN_FAIL; jsonObject is null for
	 * DOWN_CANCEL and DOWN_FAIL.
	 */
	public static interface OnMapDownloadConfigListener{
		public void onFinish(int type , JSONObject jsonObject);
	}
}
