/*
 * Downloads, unpacks and tracks per-city offline map packages, and records their state for
 * restarts. startDownload launches one background thread that repeatedly takes the head of
 * mUpdateItemQueue and fetches it into a ".zip.tmp" file through download(), which issues HTTP
 * range requests and resumes from the bytes already on disk. On success the file is renamed,
 * unzipped into DIR_MAP and dequeued; on failure the item is paused, or the thread waits for the
 * network and retries it. Pause, auto-pause and delete run on other threads and interrupt a
 * transfer through the shared mDownLoadingItem, stream and HTTP task fields. getDownFile rebuilds
 * mUpdateItemList and the queue from per-item ".dt" files and from the city catalogue cached in
 * SharedPreferences, which ResolveHttpAllCityData parses into mUpdateAllCity.
 */
package com.autonavi.minimap.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.autonavi.baselib.net.http.impl.IHttpHeader;
import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.HttpTaskFactoryOM;
import com.autonavi.jalnovio.util.MapDownloadKit;
import com.autonavi.jalnovio.util.QualityHelp;
import com.autonavi.jalnovio.util.QualityMonitoringRecorder;
import com.autonavi.framecommon.utils.Logger;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.layout.CityList;
import com.autonavi.minimap.util.ZipEncrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item state codes as this class sets and tests them: 0 downloading, 1 downloaded but not yet
 * unzipped, 2 waiting, 3 paused, 4 finished; catalogue entries use -1 once they have become a
 * download item.
 */
public class MapDownloadManager
{

	private static final String TAG = "xml";
	/**
	 * Used as both the connection and the socket timeout in download and getRemoteSize.
	 */
	private static final int TIMEOUT = 10000;
	private static final int BUFFER_SIZE = 1024*100; // 100k

	
	/**
	 * Return codes of IsNetCTWap; download compares the result with NET_CONNECTED_CMWAP to decide
	 * whether to fetch in bounded chunks.
	 */
	public static final int NET_CONNECTED_CMWAP = 0;
	public static final int NET_CONNECTED= 1;
	public static final int NET_DISCONNECTED=-1;
	public boolean mIsRunning = false;
	/**
	 * Every known download item, unique by city code when added through addToList; getUpdatelist
	 * fills it lazily from disk while it is empty.
	 */
	public ArrayList<UpdateItem> mUpdateItemList = new ArrayList<UpdateItem>();
	/**
	 * Work queue of the download thread, which always takes index 0; an item leaves it only on
	 * success, on a pause path, on delete or when stop clears it.
	 */
	public ArrayList<UpdateItem> mUpdateItemQueue = new ArrayList<UpdateItem>();
	/**
	 * Derived subset of mUpdateItemList whose state is not 4, rebuilt by getUpdatingList.
	 */
	private ArrayList<UpdateItem> mUpdatingList = new ArrayList<UpdateItem>();
	/**
	 * Catalogue of downloadable cities parsed from server JSON, kept sorted by
	 * ResolveHttpAllCityData.
	 */
	public ArrayList<downCity> mUpdateAllCity = new ArrayList<downCity>();
	/**
	 * Static, so each new instance overwrites it with its own resolved map directory; this is
	 * where finished packages are unzipped.
	 */
	private static String DIR_MAP = null;
	/**
	 * Chunk length for WAP-style connections: 300 * 1024 = 307200 bytes per range request.
	 */
	private static final int WAPDOWN_SIZE=300*1024;
	/**
	 * Item the worker thread is transferring; pauseDownload sets it to null, which ends both loops
	 * in download and makes it return false.
	 */
	public UpdateItem mDownLoadingItem = null;
	private String sCurCityCode= "";	
	/**
	 * Set by the pause methods just before they close the streams, so the exception this causes in
	 * download is not reported as a quality failure; download resets it before each request.
	 */
	private boolean isUserStoped = false;// 用户主动停止下载

	/**
	 * Shared between the worker thread and the pause methods, which close and abort them to break
	 * a blocking read.
	 */
	private IHttpTask objConn = null;
	private RandomAccessFile outputStream = null;
	private InputStream inputStream = null;
	private Context mContext = null;
	private volatile Thread thread = null;
	/**
	 * Single 102400-byte read buffer reused by every read in download, so only one download may
	 * run at a time.
	 */
	byte[] buffer = new byte[BUFFER_SIZE];
	private MapDownloadKit mMapDownloadKit = null;
	private boolean mAutoDownload = false;//是否自动下载数据包
	/**
	 * Preference file name and key under which the catalogue JSON is cached; getDownFile reads it
	 * and DeleteAllCache clears it.
	 */
	public static String READ_DOWN_ALL_CITY_ID = "DownAllCity";//保存数据
	public static String DOWN_ALL_CITY_ID = "downAllCity";//城市列表id
	/**
	 * Resolves DIR_MAP at construction, creating folders on external storage when it is mounted.
	 */
	public MapDownloadManager(Context context)
	{
		this.mContext = context;
		DIR_MAP = getMapDir();
	}

	/**
	 * Folder holding the ".zip.tmp", ".zip" and ".dt" files of each download; Get3DDIR returns the
	 * same path.
	 */
	public static String GetDIR() {
		 return Environment.getExternalStorageDirectory() +
		 "/cmccmap/VMAP3D/";
	}
	public static String Get3DDIR() {
		 return Environment.getExternalStorageDirectory() +
        "/cmccmap/VMAP3D/";

	}

	public String getDirMap() {

		return DIR_MAP;

	}

	/**
	 * Falls back to the app cache folder when external storage is not mounted; otherwise creates
	 * the three nested folders one level at a time and returns the path with a trailing slash so
	 * callers can append file names.
	 */
	private String getMapDir()
	{

		String cache = null;
		// 手机没有外接的存储设备
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			cache = mContext.getCacheDir().toString() + "/";
		} // have sdcard
		else
		{
			File sdCardDir = Environment.getExternalStorageDirectory();
			File file = new File(sdCardDir, "jalnovio");
			if(!file.exists())
				file.mkdir();
			File file2 = new File(file,"mini_mapv3");
			if(!file2.exists())
				file2.mkdir();
			File file3 = new File(file2,"vmap");
			if(!file3.exists())
				file3.mkdir();
			cache = file3.toString()+"/";
		}
		return  cache;
	}

	/**
	 * 根据远程服务器路径下载文件
	 * 
	 * @param filename
	 *            下载到的目标文件路径
	 * @return 是否下载完成
	 */
	@SuppressWarnings("unused")
	private boolean download(String filename, UpdateItem item) // filename =
																// 目标文件路径 :
																// //sdcard//ttt.zip.tmp
	{
		// Makes sure the temporary file exists, so that its length is the resume offset; a new
		// empty file resumes from byte 0.
		File file = new File(filename);

		if (!file.exists()) {

			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}

			try {
				if (!file.exists())
					file.createNewFile();
			} catch (IOException e) {

			}
		}

		// Counts failed attempts (a missing or malformed Content-Range, or an exception); the
		// finally block gives up when it reaches 5. A changed total length repeats the request
		// without counting.
		int downloadRetryTime = 0;// 下载重试次数;

		item.setDownloadedSize(file.length()); // 已经下载的数据大小
		// Each pass issues one HTTP request; the loop ends when the worker stops, the item stops
		// being current, or its state leaves 0, for example when a pause sets 3.
		while (mIsRunning && mDownLoadingItem != null && item.mState == 0) {
			try {
				// A new task for each attempt, kept in objConn so pauseDownload and
				// autoPauseDownload can abort it.
				objConn = HttpTaskFactoryOM.instance()
						.createAutoHttpTask(mContext,
								item.getUrl(mContext)); // 远端目标文件路径

				IHttpHeader reqHeader = objConn.getHttpRequest().getHeader();
				
				reqHeader.put("Content-Type", "text/xml;");
				// 加入网络类型
				RequestInfo rGm = LoginManager.instance().getRequestInfo();
				String strnettype=rGm.getCurrentNetworkType();
				if(strnettype!=null){
					reqHeader.put("User_NetType", strnettype.toString());
				}
				
				if (item.mState == 0) { // 已开始下载
				
					long start;// 从什么位置开始下载
					long end; // 从什么位置结束下载
					
					// Resumes from the byte count already recorded for the item, which was first
					// taken from the file length.
					start = item.getDownloadedSize(); 
					if( IsNetCTWap()==0){//是wap模式 
						
						long countSize = item.getSize()-start;
						// Worked example: size 1,000,000 and start 0 gives countSize 1,000,000,
						// temp 307199 and the range 0-307199; with start 900,000, countSize is
						// 100,000 and end is 1,000,000. A chunk that ends before the file is
						// complete falls through to finally, and the next pass asks for the
						// following range.
						long temp = countSize/WAPDOWN_SIZE>0?WAPDOWN_SIZE-1:countSize%WAPDOWN_SIZE;
						end=temp+start;
						reqHeader.put("RANGE", "bytes=" + start + "-" + end); // 已经下载的数据长度.分段下载
					}else
						reqHeader.put("RANGE", "bytes=" + start + "-"); // 已经下载的数据长度
					objConn.setConnectionTimeOut(TIMEOUT);
					objConn.setSocketTimeOut(TIMEOUT);
						// Records the starting point that the speed calculation on success uses.
						QualityHelp.instance().setDownLoadStartQualityTime(item.getDownloadedSize());
					isUserStoped = false;
					IHttpResponse response = objConn.request();

					// Content-Range has the form "bytes a-b/total", so splitting on "/" leaves the
					// total; "bytes 0-307199/1000000" gives 1000000.
					String sTmp = response.getHeader().get("Content-Range");
					if (sTmp != null && !sTmp.equals("")) {
						String[] stmps = sTmp.split("/");
						if (stmps.length == 2) {
							long lTmp = Long.parseLong(stmps[stmps.length - 1]);

							// The first response whose total differs from the stored one only
							// records it and restarts the request, so at least two requests are
							// made whenever the total has changed.
							if (lTmp != item.lRemoteLength) // 本地上次获取的远程长度与这次不同
							{
								item.lRemoteLength = lTmp; // 更新
								continue; // 重新下载
							}

							// A local count above the item size restarts from 0, and setLength
							// below then truncates the file; an exact match marks the item
							// finished.
							if (item.getDownloadedSize() > item.getSize())
								start = 0;
							else if (item.getDownloadedSize() < item.getSize())
								start = item.getDownloadedSize();
							else
								item.mState = 4; // 已经下载完毕
						}
						else
							{ downloadRetryTime++; continue; } // 格式不对, 重新请求
					}
					else 
						{ downloadRetryTime++; continue; } // 找不到分段下载的回应, 重新请求

					// Closes any stream left from an earlier pass before taking the new one.
					if (inputStream != null) {
						inputStream.close();
					}
					inputStream = response.getInputStream();

					if (outputStream != null) {
						outputStream.close();
					}
					// Opened with "rw" so existing bytes are kept; setLength(start) drops anything
					// beyond the resume point and seek places the writes right after it.
					outputStream = new RandomAccessFile(filename, "rw"); // 本地临时文件
					
					outputStream.setLength(start); 
					outputStream.seek(start);
					sendBroadcastUe("com.autonavi.jalnovio.update.UpdateMsg.LOADING", item.getCode()); // 通知取消等待中状态
					// Ends at end of stream, when the worker stops or the item is paused, or when
					// the file reaches the item size; closing the streams from another thread
					// makes read or write throw into the catch below.
					while (mIsRunning && mDownLoadingItem != null) {
						int len = inputStream.read(buffer); // 开始读取
						if (len == -1)
							break;
						outputStream.write(buffer, 0, len);
						// With a 102400-byte buffer, the 50 ms pause after each read limits the
						// transfer to about 2,048,000 bytes per second.
						Thread.sleep(50); // 暂停50毫秒
						item.setDownloadedSize(item.getDownloadedSize() + len); // 已下载大小累加

						Logger.debug(
								"MapDownloadManager",
								"filename=" + item.getFileName()
										+ ",downloaded="
										+ item.getDownloadedSize()
										+ ",total=" + item.getSize());

						if (item.mState == 0)
							sendBroadcastUe("com.autonavi.jalnovio.update.UpdateMsg.LOADING", item
									.getCode()); // 通知开始下载状态

						// Progress in whole percent: 5,000 of 1,000,000 gives t = 0.5, which
						// truncates to 0 and is raised to 1 because 100 * t > 1; a result above
						// 100 is capped at 99, while exactly 100 stays 100.
						int schedule=0;//下载进度
						if(item.getSize()>0){
							float t=(item.getDownloadedSize()*100f/item.getSize());//当前下载进度
							schedule=(int) t;
							if(schedule>100||10*t>1000){
								schedule=99;
				            }else if(schedule==0&&100*t>1){
				            	schedule+=1;
				            }
						}
						item.Schedule = schedule;

						// 本地地图完成
						if (item.getSize() == file.length() && file.length()!=0) // 本地地图
						{
							break;
						}

					}

					// Success only when the file length equals the expected size; saves the item
					// info and logs the measured speed before the caller renames the file.
					if (item.getSize() == file.length()&&file.length()!=0)// 本地地图完成
					{
						item.saveJSONObjectToFile();
						QualityHelp.instance().setQualityDownMapPauseTime(item.getSize());
						String speed = QualityHelp.instance().getQualityMapDownSpeed();
						QualityMonitoringRecorder.instance().putQualityInfo(3,0,speed+"KB/S");
					    
						return true;
					}
				}

			} catch (Exception e) {
				// Any exception, including one caused by a pause closing the streams, counts as a
				// retry; a quality failure is logged only when no pause method caused it.
				downloadRetryTime++;

				if (!isUserStoped) {
					QualityMonitoringRecorder.instance()
							.putQualityInfo(
									3,
									1, "-1");

				}

			} finally {
				// Runs after every pass, including the continue branches, so each request's
				// streams are closed and its task aborted before the next attempt.
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {

					}
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {

					}
				}
				if (objConn != null) {
					objConn.abort();
				}
				// Stops retrying when the item was paused or after the fifth failed attempt; the
				// caller treats false as an interruption.
				if (mDownLoadingItem == null || downloadRetryTime == 5) { // 已暂停或重试次数用完
					return false;
				}
			}
		}

		// Reached when the worker stopped or the item's state left 0 without the file completing.
		return false;
	}

	/**
	 * 检测远程地图的长度
	 * 
	 * @param item
	 * @return 远程文件长度，失败时返回-1
	 */
	public long getRemoteSize(UpdateItem item) {
		// Sends a plain request without a range and reads Content-Length; a missing or unparsable
		// header or any request failure returns -1, and the task is aborted in every case.
		IHttpTask client = null;
		try {
			client = HttpTaskFactoryOM.instance()
					.createAutoHttpTask(mContext, item.getUrl(mContext));
			client.setConnectionTimeOut(TIMEOUT);
			client.setSocketTimeOut(TIMEOUT);

			IHttpResponse response = client.request();
			IHttpHeader reqHeader = response.getHeader();
			String s = reqHeader.get("Content-Length");
			return Long.parseLong(s);
		} catch (Exception e) {
			return -1;
		} finally {
			if (client != null)
				client.abort();
		}
	}

	/**
	 * Searches getUpdatelist, which may trigger a disk scan; a null or empty code or no match
	 * gives null.
	 */
	private UpdateItem getItem(String code) {
		ArrayList<UpdateItem> downloadlist = getUpdatelist();
		if ( downloadlist != null && downloadlist.size() > 0
				&& code != null && !code.equals("")) {
			for (UpdateItem item : downloadlist) {
				if (item.getCode().equals(code))
					return item;
			}
		}

		return null;
	}

	/**
	 * 开始下载.
	 * 
	 * @param code
	 *            城市code
	 */
	public synchronized void startDownload(String code) {
		// While the worker runs, the queue is left untouched; this only broadcasts WAITING for a
		// known item other than the current one, and the running thread picks up whatever is in
		// mUpdateItemQueue.
		if (mIsRunning) {
			UpdateItem item = getItem(code);
			if (item != null && mDownLoadingItem != null
					&& !mDownLoadingItem.getCode().equals(item.getCode())) {
				sendBroadcastUe("com.autonavi.jalnovio.update.UpdateMsg.WAITING", item.getCode()); // 通知状态：已加入等待队列
			}
		} else {
			
			// Set before the thread starts so that a second call made meanwhile takes the branch
			// above.
			mIsRunning = true;
			thread = new Thread() {
				
				@Override
				public  void run() {
					
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

					// Always works on the head; an item stays there until it is removed, so a
					// failure that does not dequeue it (auto-download on, still current) makes the
					// next pass retry it.
					while (mUpdateItemQueue.size() > 0 && mIsRunning) {
					
						UpdateItem item;
						try {
							// Another thread can empty the queue between the size check and get
							// (stop clears it), so an exception here ends the thread.
							item = mUpdateItemQueue.get(0);
						} catch (Exception e) {
							mIsRunning = false;
							return;
						}
						mDownLoadingItem = item;
						// 一次下载过程

						item.setDelelteFiles(false);
						// State 0 is what keeps the download loop running.
						item.mState = 0;
						sortDownloadList();// 排序
						String code = item.getCode();
						sendBroadcastUe("com.autonavi.jalnovio.update.UpdateMsg.LOADING", code); // 通知状态：开始下载
						
						sendBroadcastUe("com.autonavi.jalnovio.update.UpdateMsg.UPDATELISTVIEW",code); // 通知列表刷新

						// Both files sit in GetDIR and are named after the city code:
						// "<code>.zip.tmp" while downloading, "<code>.zip" after the rename.
						String filename = GetDIR() + code + ".zip";
						String tmpfile = filename + ".tmp";

						// 下载前同步一下文件信息。
						item.saveJSONObjectToFile();
						// 下载
						if (download(tmpfile, item))
						{
							File fzip = new File(filename);
							File ftmp = new File(tmpfile);
							// Unzipping depends on the zip existing afterwards, so if the rename
							// fails the unzip is skipped but the item is still marked 4 and
							// dequeued.
							ftmp.renameTo(fzip);
							Logger.debug("MapDownloadManager", "filename=" + item.getFileName()
									+ ",downloaded=" + item.getDownloadedSize()
									+ ",total=" + item.getSize() + ",下载已成功");

							item.saveJSONObjectToFile();// 保存当前下载信息：下载完成；

							if (fzip.exists()) // success tmp -> zip
							{
								sendBroadcastUe("com.autonavi.jalnovio.update.UpdateMsg.UNZIP", code); // 通知状态：正在解压

								// State 1 means downloaded but not yet unzipped; getDownFile
								// unzips items it finds in this state.
								item.mState = 1;

								File maproot = new File(DIR_MAP);

								if (!maproot.exists()) {
									maproot.mkdirs();
								}

								// The archive is unpacked into DIR_MAP and then deleted, so only
								// the unpacked data remains.
								ZipEncrypt.unZip(DIR_MAP, filename);
								(new File(filename)).delete();

								sendBroadcastUe("com.autonavi.jalnovio.update.UpdateMsg.SUCCESS", code); // 通知状态：等待使用
							}
							// Removed from both queue and updating list under the queue lock, then
							// saved as finished.
							item.mState = 4; // 此时状态为“升级”
							synchronized (mUpdateItemQueue) {
								mUpdateItemQueue.remove(item);
								mUpdatingList.remove(item);
							}

							sendBroadcastUe("com.autonavi.jalnovio.update.UpdateMsg.UPDATELISTVIEW",
									code); // 通知列表刷新

							item.saveJSONObjectToFile();

						} else {
							Logger.debug("MapDownloadManager", "filename=" + item.getFileName()
									+ ",downloaded=" + item.getDownloadedSize()
									+ ",total=" + item.getSize() + ",下载未成功!");

							// A failure caused by delDownload (delete flag set) only refreshes the
							// list, because delDownload already removed the item everywhere.
							if (!item.isDeletefiles()) {// 正常下载中断
								
								// With auto-download on, a user pause (current item cleared)
								// dequeues the item as paused; any other failure keeps it queued
								// and waits here while there is no network, then the outer loop
								// retries it.
								if (MapStatic.app.isCityMapAutoDownload()) { // 设置中的自动下载打开

									if (mDownLoadingItem == null) { // 下载已被暂停
										synchronized (mUpdateItemQueue) {
											mUpdateItemQueue.remove(item);
										}
										// 写文件
										item.mState = 3;
										sendBroadcastUe("com.autonavi.jalnovio.update.UpdateMsg.PAUSE",
												code);
										item.saveJSONObjectToFile();
										
									} else { // 下载中
										
										// 无网络时自动暂停，等待网络恢复
										while ((MapStatic.getAPNType() == -1)
												&& mIsRunning) {
																											
											// The auto-pause flag makes the pause state be saved
											// and broadcast once per outage rather than every 5
											// seconds.
											if (!item.isAutoPause()) {// 为了写文件这里先判断一下
												item.mState = 3;

												item.setAutoState(true);
												item.saveJSONObjectToFile();
												sendBroadcastUe("com.autonavi.jalnovio.update.UpdateMsg.PAUSE",
														code);
											}
												
											
											try{
												synchronized (this) {
													// Waits up to 5 seconds on the thread object's own
													// monitor before checking the network again.
													this.wait(5000);
												}
											}catch(InterruptedException e){
												
											}
										}
									}
									
									
								}// end of 自动升级打开

								else{
									// With auto-download off, every interrupted download becomes
									// paused and leaves the queue.
									item.mState = 3;
									sendBroadcastUe("com.autonavi.jalnovio.update.UpdateMsg.PAUSE", code);
									item.saveJSONObjectToFile();

									synchronized (mUpdateItemQueue) {
										mUpdateItemQueue.remove(item);
									}
								}
								sendBroadcastUe( "com.autonavi.jalnovio.update.UpdateMsg.UPDATELISTVIEW", code); // 通知列表刷新
							} else {
								//指定地图正在下载删除
								sendBroadcastUe( "com.autonavi.jalnovio.update.UpdateMsg.UPDATELISTVIEW", code); // 通知列表刷新

							}
						} // end of 下载未成功

					}// end of 循环下载

					// After the queue drains or the flag is cleared, the list is re-sorted and the
					// current item is cleared, provided the list is not empty.
					if (mUpdateItemList != null && mUpdateItemList.size() > 0) {
						sortDownloadList();// 排序
						if (mDownLoadingItem != null)
							sendBroadcastUe( "com.autonavi.jalnovio.update.UpdateMsg.UPDATELISTVIEW",
								mDownLoadingItem.getCode());// 通知列表刷新
						mDownLoadingItem = null;
					}

					// Clearing the flag lets the next startDownload create a fresh thread.
					mIsRunning = false;
				}
			};
			// Lowers both the Java thread priority and, inside run, the process-level thread
			// priority.
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
			sendBroadcastUe("com.autonavi.jalnovio.update.UpdateMsg.LOADING", code); // 通知取消等待中状态
		}
	}

	/**
	 * Every state broadcast with a city code goes through here, with the code in the "params"
	 * extra.
	 */
	public void sendBroadcastUe(String mAction, String params) {
		
			Intent intent = new Intent(mAction);
			intent.putExtra("params", params);
	 	 mContext.sendBroadcast(intent);
	}

	
	/**
	 * Marks the item paused with the auto flag but leaves mDownLoadingItem set and saves nothing;
	 * when the item is current, its streams are closed and the task aborted, so the worker sees an
	 * interruption rather than a user pause.
	 */
	public synchronized void autoPauseDownload(UpdateItem item) {
		if (item != null) {
			item.mState = 3;

			item.setAutoState(true);

			if (mDownLoadingItem != null && mDownLoadingItem.getCode().equals(item.getCode())) {
				isUserStoped = true;
				try {
					if (inputStream != null)
						inputStream.close();
					if (outputStream != null)
						outputStream.close();
				} catch (IOException e) {

				}
				if (objConn != null) {

					objConn.abort();
				}

				inputStream = null;
				outputStream = null;
				objConn = null;

			}

           Intent intent = new Intent("com.autonavi.jalnovio.update.UpdateMsg.PAUSE");
           // This broadcast carries the item's index, not its city code.
           intent.putExtra("params", item.getIndex());
		 	mContext.sendBroadcast(intent);

		}
	}

	/**
	 * User pause: state 3 with the auto flag cleared is saved first. For the current item,
	 * clearing mDownLoadingItem before closing the streams makes download return false, and the
	 * worker then dequeues it.
	 */
	public synchronized void pauseDownload(UpdateItem item) {// 停止下载地图
		if (item != null) {
			item.mState = 3;
			item.setAutoState(false);
			item.saveJSONObjectToFile(); // 更新数据文件
			if (mDownLoadingItem != null
					&& mDownLoadingItem.getCode().equals(item.getCode())) { // 正在下载：停止下载
				mDownLoadingItem = null;
				isUserStoped = true;
				try {
					if (inputStream != null)
						inputStream.close();
					if (outputStream != null)
						outputStream.close();
				} catch (IOException e) {

				}
				if (objConn != null) {

					objConn.abort();
				}

				inputStream = null;
				outputStream = null;
				objConn = null;
				// Records the paused size that the quality speed calculation uses.
				QualityHelp.instance().setQualityDownMapPauseTime(item.getDownloadedSize());
			}

			// 升级过程中不发送暂停广播
			if(!item.isUpdating()){
				Intent intent = new Intent("com.autonavi.jalnovio.update.UpdateMsg.PAUSE");
				intent.putExtra("params", item.getCode());
			 	mContext.sendBroadcast(intent);
			}

		}

	}

	/**
	 * Removes the item from all three lists, each under its own lock, then sets the delete flag
	 * before pausing so the worker's failure path only refreshes the list.
	 */
	public synchronized void delDownload(UpdateItem item) {
		synchronized (mUpdateItemQueue) {
			mUpdateItemQueue.remove(item);
		}
		synchronized (mUpdateItemList) {
			mUpdateItemList.remove(item);
		}
		synchronized (mUpdatingList) {
			mUpdatingList.remove(item);
		}
		
		item.setDelelteFiles(true);// 标记删除

		pauseDownload(item);

		item.delFiles();

		// Deleting an upgrade restores the old version as a finished item and puts it back into
		// the list.
		if (item.isUpdating()) {// 删除升级中的地图时恢复旧版本

			item.version = item.getOldversion();
			item.mState = 4;
			item.Schedule = 100;
			item.saveUpdateFile();
			addToList(mUpdateItemList, item);
		}

	}

	/**
	 * Runs at exit: states 4 and 1 are left unsaved, 0 and 2 keep their state but gain the
	 * auto-pause flag, and every other state becomes 3; each changed item is saved.
	 */
	public void stop() {
		// 写文件,退出程序
		for (UpdateItem item : mUpdateItemList) {
			if (item.mState == 4
					|| item.mState == 1)
				continue;
			else if (item.mState == 0
					|| item.mState == 2)//状态为等待状态和下载转态的进行自动暂停
				item.setAutoState(true);// 退出即自动暂停
			else
				item.mState = 3;

			item.saveJSONObjectToFile();
		}

		// Clearing the flag makes the worker leave its loop after the current pass; the running
		// transfer is broken by autoPauseDownload before the queue is emptied.
		mIsRunning = false;

		if (mUpdateItemQueue.size() > 0) {
			if (mDownLoadingItem != null) {
				autoPauseDownload(mDownLoadingItem);
			}
				

			mUpdateItemQueue.clear();

		}

	}

	public boolean getIsRunning() {
		return mIsRunning;

	}

	public void DeleteAllMap() {
		// Each delDownload call removes index 0 from the list being read, so the loops end.
		while (mUpdateItemQueue.size() > 0) {
			this.delDownload(mUpdateItemQueue.get(0));
		}
		while (mUpdateItemList.size() > 0) {
			UpdateItem item = mUpdateItemList.get(0);
			// Cleared first because delDownload puts an updating item back into mUpdateItemList,
			// which would keep the second loop from ending.
			item.setUpdating(false);
			this.delDownload(item);
		}

		DeleteAllCache(mContext);

		// 修改列表中的状态
		for (int i = 0; i < mUpdateAllCity.size(); i++) {
			downCity aiItem = mUpdateAllCity.get(i);
			aiItem.mState = -1;
		}

	}

	/**
	 * Adds only if no entry with the same code is present, whether or not it is the same object;
	 * the check and the add run under the list's monitor.
	 */
	private void addToList(ArrayList<UpdateItem> list, UpdateItem item) {
		synchronized (list) {
			boolean bExist = false;
			for (UpdateItem i : list) {
				if (i.getCode().equals(item.getCode())) {
					bExist = true;
					break;
				}
			}

			if (!bExist) {

				list.add(item);

			}
		}
	}

	/**
	 * 获取指定地图下载根目录下所有下载文件： 过滤出
	 */
	public void getDownFile() {

		// Rebuilds state from the download folder: a first pass turns ".dt" info files into items,
		// a second restores orphan ".zip.tmp" files from the catalogue and removes extensionless
		// files named after known codes. Any exception stops the scan silently and may leave the
		// lists partly filled.
		try {

			File dir = new File(GetDIR());// 地图下载根目录 /mnt/sdcard/jalnovio/VMAP3D/
			if (!dir.exists())
				dir.mkdir();

			if (dir.isDirectory()) {

				File files[] = dir.listFiles();
				// Scans only while the list is empty; otherwise returns before touching anything.
				if (mUpdateItemList.size() > 0) {
					return;
				}
				// Loads the cached catalogue first so that items whose info file is empty can be
				// rebuilt from it.
				if (mUpdateItemQueue.size() == 0) {

					SharedPreferences result = mContext.getSharedPreferences(
							READ_DOWN_ALL_CITY_ID, Context.MODE_PRIVATE);
					// 解析
					String jsonMapString = result.getString(DOWN_ALL_CITY_ID,
							"");
					if (jsonMapString.length() > 0) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(jsonMapString);
							ResolveHttpAllCityData(jsonObject);
						} catch (Exception e) {
						}
					}
				}
				String filename;
				for (File f : files) {

					if (f.isDirectory())
						continue;

					filename = f.getName();// 此时的filename 既可能是tmp 也可能是 .dt文件 还有可能
											// 是其他文件

					
					if (    filename.charAt( filename.length() - 3) == '.' &&
                            filename.charAt( filename.length() - 2) ==  'd' &&
                            filename.charAt( filename.length() - 1) ==  't'){
						// 读取.dt下载信息文件
						
						FileInputStream fs = new FileInputStream(f);
						// Reads the whole info file in one call, sized by available().
						byte buffer[] = new byte[fs.available()];
						fs.read(buffer);
						String xml = new String(buffer, "UTF-8");
						fs.close();

						UpdateItem item = new UpdateItem();
						item.readFileToJSONObject(xml);

						// When the info file yields no code, the code is taken from the name up to
						// the first dot ("abc.dt" gives "abc") and matched in the catalogue; with
						// no usable match the info file is deleted and skipped.
						if (xml.length() < 0 || item.getCode() == null) {// 下载信息文件为空
						
							for (int i = 0; i < mUpdateAllCity.size(); i++) {
								String code = filename.substring(0, filename.indexOf("."));
								downCity aiItem = mUpdateAllCity.get(i);

								if (aiItem.getCode().equals(code)) {
									item = new UpdateItem(aiItem);
									break;
								}

							}
							// 如果从服务器也没有获得列表，那么这条数据就删除了吧
							if ( item.getCode() == null || item.getUrl(mContext) == null
									 || item.getTitle() == null ) {

								f.delete();
								continue;

							}
						}
						 try {
						    	File file = new File(item.getFileName());
						    	long filesize = file.length();
						    	// 文件包下载的tmp文件保持一致
						    	if( filesize > 0 && filesize != item.getDownloadedSize() ){
						    		item.setDownloadedSize(file.length());
						    	}
						    }catch(Exception e){
						    	
						    }

						// With no worker running, interrupted downloads (0 or 2) become paused,
						// and an item left at state 1 is unzipped now and marked finished.
						if (!getIsRunning()) { // 不在下载执行
							if (item.mState == 0
									|| item.mState == 2) {
								item.mState = 3;
							} else if (item.mState == 1) { // 启动时发现解压地图，解压地图
								item.mState = 4;
								item.unzip(DIR_MAP);
							}
						}

						addToList(mUpdateItemList, item);

						if (item.mState == 1)
							item.mState = 4;

						if( mContext != null){
						}
						
						// Only items still at 0 or 2, which can happen only while the worker runs,
						// return to the queue.
						if (item.mState == 0
								|| item.mState == 2) {
							addToList(mUpdateItemQueue, item);

						}

					}

				}

				List<String> tmpFiles = new ArrayList<String>(); // 待删除的文件

				for (File f : files) {

					if (f.isDirectory())
						continue;

					filename = f.getName();// 此时的filename 既可能是zip.tmp
											// 也可能是其他文件

					if (filename.indexOf(".zip.tmp") > 0) {// 符合格式的tmp文件

						// The code is the name up to the first dot: "abc.zip.tmp" gives "abc"; a
						// dot at position 0 or 1 makes the name invalid.
						int posTmp = filename.indexOf(".");
						String code = filename.substring(0, posTmp);

						if (posTmp <= 1) {// 文件名无效，跳过
							continue;
						}

						boolean bFind = false;
						for (int i = 0; i < mUpdateItemList.size(); i++) {
							if (mUpdateItemList.get(i).getCode().equals(code)) {
								bFind = true;
								break;
							}
						}

						// A temporary file with no item is restored as a paused item from the
						// catalogue, with its downloaded size taken from the file length.
						if (!bFind) {// 遍历地图列表 没有找到
							for (int i = 0; i < mUpdateAllCity.size(); i++) {
								downCity aiItem = mUpdateAllCity.get(i);
								if (aiItem.getCode().equals(code)) {
									// 补回到下载列表
									UpdateItem item = new UpdateItem(aiItem);
									item.setDownloadedSize(f.length());
									item.mState = 3;

									mUpdateItemList.add(item);

									mUpdateItemQueue.add(item);
								}
							}

						}

					} else if (filename.indexOf(".") < 0) { // 警告文件一定是没有后缀名的

						boolean bFind = false;
						for (int i = 0; i < mUpdateItemList.size(); i++) {
							if (mUpdateItemList.get(i).getCode()
									.equals(filename)) {
								bFind = true;
								break;
							}
						}

						if (bFind) {
							File tmpfile = new File(dir, filename);
							tmpfile.delete();
						}

					}

				}

				// 删除
				if (tmpFiles.size() > 0) {
					for (int i = 0; i < tmpFiles.size(); i++) {
						File tmpfile = new File(tmpFiles.get(i));
						tmpfile.delete();
					}
				}
			}

			// List and queue are sorted with the same comparator.
			sortDownloadList();// 排序
			Collections.sort(mUpdateItemQueue, new UpdateComparatorSimple());

		} catch (Exception e) {
		}

	}

	/**
	 * 通过组合数据，返回地图下载列表
	 */
	public ArrayList<UpdateItem> getUpdatelist() {
		// Triggers a disk scan whenever the list is empty, so it rescans on every call while the
		// folder yields no items.
		if (mUpdateItemList != null && mUpdateItemList.size() == 0) {
			getDownFile();
		}

		return mUpdateItemList;

	}

	/**
	 * Returns -1 with no active network or while disconnecting, 1 for a non-mobile connection, and
	 * for mobile 1 only when the extra info equals the one APN name compared below (ignoring
	 * case); null or any other extra info gives 0.
	 */
	public static int IsNetCTWap() {
		int network = -1;

		ConnectivityManager connManager = (ConnectivityManager) MapStatic.app
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info != null) {// 有网络链接
			NetworkInfo.State mobile = info.getState();
			// 查询当前的链接状态
			switch (mobile) {
			case CONNECTED:
			case CONNECTING:
				if (info.getType() == ConnectivityManager.TYPE_MOBILE) {

					String extraInfo = info.getExtraInfo();
					// cmnet 为直连，其余视为 wap
					if (extraInfo != null && extraInfo.toLowerCase().equals("cmnet")) {

						network = NET_CONNECTED;
					} else {

						network = NET_CONNECTED_CMWAP;
					}
				} else {
					network = 1;
				}
				break;
			case DISCONNECTED:
			case DISCONNECTING:
				network = -1;
				break;
			default:
				network = -1;
				break;

			}
		}

		return network;
	}

	/**
	 * 通知单个城市数据包接口
	 * 
	 * @return 是否已发起请求
	 */

	public synchronized boolean startCurCityDownload() {
		// Does nothing and returns false when no center city code is stored. Otherwise it returns
		// true once the catalogue request is issued, before the listener has run.
		boolean bRet = false;
		String cityCenterCode = MapStatic.app.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
				.getString("CenterCityCode", "");
		if (!cityCenterCode.equals("")) {

			
			// 获取此城市的地图数据包
			mMapDownloadKit = new MapDownloadKit(MapStatic.app, new MapDownloadKit.OnMapDownloadConfigListener() {
				@Override
				public void onFinish(int iRegType, JSONObject jsonobject) {

					// Type 1 means fresh catalogue data: it is cached, parsed and used to queue
					// upgrades; types 0 and 1 then start the center city's download unless its
					// item is already finished.
					if (iRegType == 1) {
						mMapDownloadKit.saveDownAllCity(jsonobject.toString());
					}
					if (jsonobject != null) {
						mMapDownloadKit.ResolveHttpAllCityData(jsonobject);
					}

					if (iRegType == 1) {
						// 请求到地图信息
						mMapDownloadKit.getDownloadMgr().AddUpdateCity2Download();

					}
					if (iRegType == 0 || iRegType == 1) {
						// 获取地图
						downCity mDowncity = mMapDownloadKit.getDownCityByName(CityList.getCityName(MapStatic.app, cityCenterCode));
						if (mDowncity != null) {
							UpdateItem downloadateItem = mMapDownloadKit.getUpdateItem(cityCenterCode);
							if (downloadateItem == null) {
								// 下载地图
								mMapDownloadKit.startDownload(mDowncity);
							} else if (downloadateItem.mState != 4) { // 未下载完成
								mMapDownloadKit.startDownload(mDowncity);
							}
						}
					}

				}

			});
			

			// 获取所有城市的信息
			mMapDownloadKit.getDownAllCity();
			
			bRet = true;
		}
		return bRet;

	}

	/**
	 * 获取下载列表!
	 * 
	 * @return 未完成的下载列表
	 */
	synchronized public ArrayList<UpdateItem> getUpdatingList() {

		// Rebuilt on every call while the main list has items; with an empty list the old contents
		// are returned unchanged. Callers get the field itself, so adding to the result changes
		// mUpdatingList.
		if (mUpdateItemList != null && mUpdateItemList.size() > 0) {
			mUpdatingList.clear();
			for (UpdateItem item : mUpdateItemList) {
				if (item.mState != 4)
					addToList(mUpdatingList, item);

			}

		}
		return mUpdatingList;

	}

	/**
	 * 通过城市名称返回下载列表
	 * 
	 * @return 匹配的城市，未找到时返回null
	 */
	public downCity getDownCityByName(String cityname) {

		// Linear search returning the first city whose name matches; null or empty input gives
		// null.
		if (cityname != null && !cityname.equals("")) {
			for (downCity item : this.mUpdateAllCity)
				if (cityname.equals(item.getCity()))
					return item;
		}
		return null;

	}

	/**
	 * 通过城市code获取downcity
	 * 
	 * @param citycode
	 * @return 匹配的城市，未找到时返回null
	 */
	public downCity getDownCityByCode(String citycode) {

		// Same search by code.
		if (citycode != null && !citycode.equals("")) {
			for (downCity item : this.mUpdateAllCity)
				if (citycode.equals(item.getCode()))
					return item;
		}
		return null;

	}

	/**
	 * 通过城市code获取下标
	 * 
	 * @param citycode
	 * @return 下标，未找到时返回-1
	 */
	public int getIndexByCode(String citycode) {

		int index = -1;

		// Index of the first catalogue city with this code, or -1.
		if (citycode != null && !citycode.equals("")) {
			for (int i = 0; i < this.mUpdateAllCity.size(); i++)
				if (citycode.equals(mUpdateAllCity.get(i).getCode())) {
					index = i;
					break;
				}
		}
		return index;

	}

	/**
	 * 解析通过http协议获得的最新供下载的地图列表组合数据
	 * 
	 * @param result
	 *            http信息
	 * @throws JSONException
	 */
	synchronized public void ResolveHttpAllCityData(JSONObject result) throws JSONException {

		// The catalogue is cleared before the null check, so null input leaves it empty; a missing
		// "maps" array makes getJSONArray throw out of this method.
		this.mUpdateAllCity.removeAll(mUpdateAllCity);
		if (result == null) {
			return;
		}

		JSONArray proArray = result.getJSONArray("maps");

		if (proArray == null) {
			return;
		}

		int count = proArray.length();
		for (int i = 0; i < count; i++) {
			JSONObject newsObject = proArray.getJSONObject(i);
			String cityname = "";
			String citycode = "";
			String durl = "";
			String pinyin = "";
			String version = "";
			String jianpin = "";
			long size = 0;

			// Each field is read separately; a missing one keeps its empty or zero default.
			try {
				cityname = newsObject.getString("name");
			} catch (Exception e) {
			}
			try {
				citycode = newsObject.getString("citycode");
			} catch (Exception e) {
			}
			try {
				durl = newsObject.getString("durl");
			} catch (Exception e) {
			}

			try {
				size = newsObject.getLong("size");
			} catch (Exception e) {

			}
			try {
				pinyin = newsObject.getString("pinyin");
			} catch (Exception e) {

			}

			try {
				version = newsObject.getString("version");
			} catch (Exception e) {

			}

			try {
				jianpin = newsObject.getString("jianpin");
			} catch (Exception e) {

			}
			// An entry is kept only with a code, name, URL, pinyin and positive size; version and
			// jianpin may stay empty, and the first pinyin letter becomes the index letter.
			if (citycode.length() > 0 && cityname.length() > 0 && durl.length() > 0 && pinyin.length() > 0 && size > 0) {
				downCity item = new downCity("", cityname, citycode,
						"", "", "", pinyin.substring(0, 1), pinyin);
				item.durl = durl;
				item.size = size;
				item.version = version;
				item.jianpin = jianpin;

				this.mUpdateAllCity.add(item);
			}

		}
		Collections.sort(mUpdateAllCity);// 升序排列

	}

	public long getAvailaleSizeMB() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Truncating division: 250,000 free blocks of 4096 bytes is 1,024,000,000 bytes, which
		// gives 976 MB.
		long sizeMB = (availableBlocks * blockSize) / 1024 / 1024;
		return sizeMB;
	}

	/*
	 * 自动下载数据包
	 */
	public void setAutoDownloadCity(boolean autodownload) {

		// Disabling only clears the flag. Enabling re-queues every auto-paused item not already
		// queued (by code) as waiting, then starts the worker with the queue head if it is idle.
		mAutoDownload = autodownload;
		if (mAutoDownload) {

			if (getUpdatelist().size() != 0) {
				getUpdatingList();
			}
			// 恢复所有自动暂停状态
			if (mUpdatingList != null && mUpdatingList.size() > 0
					&& mUpdateItemQueue != null) {
				for (UpdateItem item : mUpdatingList) {
					if (item.isAutoPause()) {
						boolean bfind = false;
						for (int i = 0; i < mUpdateItemQueue.size(); i++) {
							UpdateItem itemq = mUpdateItemQueue.get(i);
							if (itemq != null
									&& item.getCode().equals(itemq.getCode())) {
								bfind = true;
								break;
							}
						}
						if (!bfind) {
							item.mState = 2;
							mUpdateItemQueue.add(item);
						}
					}
				}
			}

			if (!mIsRunning && mUpdateItemQueue != null
					&& mUpdateItemQueue.size() > 0) // 下载线程没有启动，并且有需要下载的地图
				startDownload(mUpdateItemQueue.get(0).getCode());

		}
	}

	/**
	 * 是否可以自动下载数据包
	 */
	public boolean IsAutoDownlaod() {
		return mAutoDownload;

	}

	/**
	 * 删除shareprefersce数据内容
	 */
	public static void DeleteAllCache(Context mContext) {

		SharedPreferences result = mContext.getSharedPreferences(READ_DOWN_ALL_CITY_ID, Context.MODE_PRIVATE);
		// commit writes the cleared preferences synchronously.
		result.edit().clear().commit();
	}

	/**
	 * 将当前定位城市加入下载数据
	 */
	public void addCurCityToDownload(downCity DownItem) {
		if (DownItem == null)
			return;
		// Marks the catalogue entry as taken and builds a paused item indexed at the current list
		// size.
		DownItem.mState = -1;

		UpdateItem item = new UpdateItem(DownItem);
		item.setIndex(mUpdateItemList.size());
		item.mState = 3;
		// Removes any file left at the item's file path so the download starts from zero.
		new File(item.getFileName()).delete(); // 必须删除tmp

		addToList(mUpdateItemList, item);
		addToList(mUpdateItemQueue, item);
		// getUpdatingList returns the field itself, so this adds to mUpdatingList too.
		addToList(getUpdatingList(), item);

		item.saveJSONObjectToFile();
	}

	/**
	 * 下载当前城市地图
	 */
	public void startCurrentCityDownload() {

		// Acts only when auto-download is on, no worker runs and a current city code is set.
		if (!MapStatic.app.isCityMapAutoDownload() || getIsRunning()
				|| mUpdateItemList == null
				|| sCurCityCode == null
				|| sCurCityCode.equals("")) {
			return;
		}

		sortDownloadList();

		UpdateItem fakeItem = null;
		// Looks in mUpdatingList as it stands, without rebuilding it, and queues the matching item
		// if the queue does not already contain it.
		for (UpdateItem item : mUpdatingList) {
			if (item.getCode().equals(sCurCityCode)) {
				if (!mUpdateItemQueue.contains(item)) {
					mUpdateItemQueue.add(item);
				}

				fakeItem = item;
				break;
			}
		}
		if (fakeItem == null) {
			return;
		}
		if (getIsRunning()) {
			startDownload(fakeItem.getCode());
		} else {
			// State 0 sorts the item as downloading before the worker starts.
			fakeItem.mState = 0;
			sortDownloadList();
			startDownload(fakeItem.getCode());
		}

	}

	/**
	 * 暂停下载当前城市地图
	 */
	public void pauseCurCitydownload() {

		if (MapStatic.app.isCityMapAutoDownload()
				&& mUpdateItemQueue != null && sCurCityCode != null
				&& !sCurCityCode.equals("")) {

			// Pauses queued items of the current city unless they are already at state 3.
			for (UpdateItem item : mUpdateItemQueue) {
				if (item.getCode().equals(sCurCityCode)) {
					if (3 != item.mState) {

						pauseDownload(item);

					}
				}
			}

		}
	}

	/**
	 * 添加一个下载任务 此格式为downcity
	 */
	public void addDownloadCity(downCity DownItem) {

		// Skipped when auto-download is off, when the city is null, or when it is already
		// finished.
		if (!MapStatic.app.isCityMapAutoDownload() || DownItem == null || DownItem.mState == 4)// 完成后删除
            return;
		else {

			boolean bFind = false;
			// Checks through getUpdatelist, which may trigger a disk scan.
			for (UpdateItem itemDown : getUpdatelist()) { // 已经在下载地图列表中
				if (itemDown.getCode().equals(DownItem.getCode())) {
					bFind = true;
					break;
				}
					
			}

			if (!bFind) {
				
				// A new item is added as paused to the list only, not the queue, after its old
				// file is removed; the PAUSE broadcast lets listeners show it.
				DownItem.mState = -1;
				UpdateItem item = new UpdateItem(DownItem);
				item.mState = 3;
				new File(item.getFileName()).delete();
				addToList(mUpdateItemList, item);
				item.saveJSONObjectToFile();
				Intent intent = new Intent("com.autonavi.jalnovio.update.UpdateMsg.PAUSE");
				intent.putExtra("params", DownItem.getCode());
			 	mContext.sendBroadcast(intent);
			}
			sortDownloadList();
		}
	}

	/**
	 * 添加一个下载任务 此格式为updateitem
	 */
	public void addDownloadCity(UpdateItem DownItem) {

		// Same as the overload above but for an existing item; progress is reset to 0 and nothing
		// is broadcast.
		if (DownItem != null && MapStatic.app.isCityMapAutoDownload() && DownItem.mState != 4) {
			boolean bFind = false;
			// 在已经下载列表里
			for (UpdateItem itemTmp : mUpdateItemList) {
				if (itemTmp.getCode().equals(DownItem.getCode())) {
					bFind = true;
					break;
				}
			}

			if(!bFind){
			
				DownItem.mState = 3;
				DownItem.Schedule = 0;
				new File(DownItem.getFileName()).delete();
				addToList(mUpdateItemList, DownItem);
				DownItem.saveJSONObjectToFile();

			}
			sortDownloadList();
		}
	}

	/**
	 * 设置当前城市citycode
	 */
	public void setCurCityCode(String citycode) {
		// Read by startCurrentCityDownload and pauseCurCitydownload.
		sCurCityCode = citycode;
	}

	/**
	 * 获取当前城市code
	 */
	public String getCurCityCode() {

		return sCurCityCode;
	}

	/**
	 * 把已下载完成且有新版本的地图加入到下载升级中
	 */
	public void AddUpdateCity2Download() {

		// Looks for finished items whose catalogue entry has a newer version.
		if (mUpdateItemList != null) {
			for (UpdateItem item : mUpdateItemList) { // 在已经下载列表中
				if (item.mState == 4) {
					downCity aCity = getDownCityByCode(item.getCode());
					if (aCity != null && item.IsNewVersion(aCity.version)) {
						// With auto-download on, the upgrade is prepared as an auto-paused item;
						// the old version is stored before being overwritten so delDownload can
						// restore it. Otherwise the new version is only recorded for display.
						if (MapStatic.app.isCityMapAutoDownload()) {
							item.setNewVersion(aCity);
							item.mState = 3;
							item.newVersion = aCity.version;
							item.setOldversion(item.version);
							item.version = aCity.version;

							item.setAutoState(true);
							item.saveJSONObjectToFile();
							addDownloadCity(item);
						} else {
							// 显示升级
							item.setNewVersion(aCity);
						}
					}
				}
			}
		}
	}

	/**
	 * 地图列表排序
	 */
	synchronized public void sortDownloadList() {
		// Locks the manager, not the lists' own monitors that the other methods use.
		Collections.sort(mUpdateItemList, new UpdateComparatorSimple());
		Collections.sort(mUpdatingList, new UpdateComparatorSimple());
	}

	/**
	 * 是否有地图能够升级
	 */
	public boolean hasUpdateCity() {
		// True if any finished item has a newer version in the catalogue; the list lookup may
		// trigger a disk scan.
		ArrayList<UpdateItem> downloadlist = getUpdatelist();
		if (downloadlist != null && downloadlist.size() > 0) {
			for (UpdateItem ai : downloadlist) {

				downCity aCity = getDownCityByCode(ai.getCode());
				if (aCity != null
						&& ai.mState == 4
						&& ai.IsNewVersion(aCity.version)) {
					return true;
				}
			}
		}
		return false;
	}

}
