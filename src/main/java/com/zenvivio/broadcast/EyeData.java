/*
 * Keeps every eye location the broadcast engine scans in allEyes. reloadData, called by the engine
 * after each scan, copies the last loaded batch into allEyes and starts a load task, unless one is
 * running. On a single-thread executor the task reads the main file and then each
 * semicolon-separated extra file. Each file's first line is decrypted and parsed with Gson, and
 * only types 4, 5 and 29 within 10000 of the current position are kept. Nothing loads until all
 * four setters have given non-empty values.
 */
package com.zenvivio.broadcast;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.zenvivio.entity.geo.EyeLocation;
import com.zenvivio.entity.geo.MyLocationInfo;
import com.melbevex.taojin.sdk.bean.OffSetCoordBean;
import com.zenvivio.utils.DesAlgorithmUtil;
import com.zenvivio.utils.DzyMapTools;
import com.zenvivio.utils.ElectronicEyeList;
import com.zenvivio.utils.GeoTrans;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 所有卡口数据管理
 */
public class EyeData {
	private final static Logger LOG = LoggerFactory.getLogger("EyeData");
	private static EyeData instance = new EyeData();
	private String dataName;
	private String dataSuffix;
	private String extraNames;
	private String dataDir;
	/**
	 * Copy-on-write, so the engine can iterate it while reloadData clears and refills it.
	 */
	private static List<EyeLocation> allEyes = new CopyOnWriteArrayList<>();

	public static EyeData getInstance() {
		return instance;
	}
	public synchronized List<EyeLocation> getAllEyes() {
		return allEyes;
	}

	private EyeData() {
	}

	/**
	 * One thread, so load tasks never overlap.
	 */
	public ExecutorService executor = Executors.newFixedThreadPool(1);
	
	/**
	 * 启动卡口信息访问任务
	 */
	private void startDataTask() {
		executor.execute(new DataRunnable());
	}

	/**
	 * pendingLocations holds one file's parsed entries; loadedLocations collects the filtered
	 * entries of every file in the current cycle.
	 */
	private List<EyeLocation> pendingLocations = new ArrayList<EyeLocation>();
	List<EyeLocation> loadedLocations = new ArrayList<EyeLocation>();
	/**
	 * Volatile because reloadData reads it on the engine thread while the load task writes it.
	 */
	volatile boolean loading = false;
	/**
	 * 读取并解析卡口文件，把附近的卡口加入loadedLocations
	 * @param path 文件路径
	 */
	private void loadFileData(String path) {
		try {
			// Catches Error, such as OutOfMemoryError, so a file that fails here adds nothing and
			// the cycle continues.
			System.gc();
			ElectronicEyeList json = loadEyeList(path);
			if (json != null) {
				ElectronicEyeList.ChildResListDataItem[] lstDataItem = json.data;
				if (lstDataItem == null || lstDataItem.length == 0) {
					LOG.debug("ChildResListDataItem array is empty");
				}
				if (lstDataItem != null) {
					for (ElectronicEyeList.ChildResListDataItem dataItem : lstDataItem) {
						int keyValue = dataItem.getType();
						switch (keyValue) {
							case 4:
							case 5:
							case 29:
								EyeLocation eye = new EyeLocation();
								eye.setLat(dataItem.getLat());
								eye.setLon(dataItem.getLon());
								eye.setType(dataItem.type);
								eye.setSpeedLimits(dataItem.speed);
								// subType receives the item's angle and name its guid; the engine
								// matches entries by that name.
								eye.setSubType(dataItem.angle);
								eye.setName(dataItem.guid);
								pendingLocations.add(eye);
								break;
						}
					}
				}
				// Releases the parsed array before the distance query.
				json.data = null;

				// Entries beyond 10000 of the position at load time are discarded, so the data
				// follows the device only as files reload.
				OffSetCoordBean os = GeoTrans.GPointOffset(MyLocationInfo.latitude, MyLocationInfo.longitude);
				LOG.debug("broadcastEngine start running!!!");
				ArrayList<EyeLocation> quaryData = DzyMapTools.getQuaryData(pendingLocations,
						os.getLon(),os.getLat(), 10000.0);
				if (quaryData!=null && quaryData.size()>0) {
					loadedLocations.addAll(quaryData);
				}
				pendingLocations.clear();
			}
		} catch (Error e) {
			LOG.debug("addDataFromFile:error trycatch");
			if (e != null) {
				LOG.debug(e.getMessage());
			}
		}
	}

	private String readEncryptedFile(String path) {
		String erciphertext = "";
	    try {
	    	LOG.debug("EyeData :getFileDataToString file Reading start");
	    	FileInputStream fis = new FileInputStream(path);
	    	InputStreamReader isr = new InputStreamReader(fis);
	    	BufferedReader br = new BufferedReader(isr);
	    	// 获取加密后的文件内容.
	    	String line = br.readLine();
	    	// Only the first line is read; the whole file is expected on one line.
	    	if (line != null && line.length() != 0){
	    		LOG.debug("EyeData :getFileDataToString file Read line success");
	    	}
	    	else {
	    		LOG.debug("EyeData :getFileDataToString file Read line failed");
	    	}       
	    	br.close();
	    	isr.close();
	    	fis.close();
	    	System.gc();
	    	Thread.sleep(200);
	    	LOG.debug("EyeData :getFileDataToString decrypt start");
	    	erciphertext =  DesAlgorithmUtil.decrypt(line);
	    	LOG.debug("EyeData :getFileDataToString decrypt end");
	    	System.gc();
	    } catch (Exception e) {
	    	LOG.debug("EyeData :getFileDataToString exception: "  + e.getClass().getName().toString());
	    	if (e != null) {
	    		LOG.debug("EyeData" + e.getMessage());
	    	}
		}
	    // Stays empty when reading or decrypting throws, which loadEyeList treats as no data.
	    return erciphertext;
	}

	
	public ElectronicEyeList loadEyeList(String path) {
		String erciphertext = readEncryptedFile(path);		    
		if (erciphertext == null || erciphertext.equals("")) {
			return null;
		}		    
		ElectronicEyeList o = null;
	    Gson gson = new GsonBuilder().create();
		try {
			o = gson.fromJson(erciphertext, new ElectronicEyeList().getClass());
		} 
		catch(JsonSyntaxException ex) {
			LOG.debug("EyeData getData GsonBuilder JsonSyntaxException");
			LOG.debug(ex.getMessage());
		} 
		// The result can still be returned with null or empty data; loadFileData handles both.
		if (o == null || o.data == null || o.data.length == 0) {
			LOG.debug("EyeData :GsonBuilder get empty data");
		}
		return o;
	}
	public void setDataName(String dataName) {
		this.dataName = dataName;
	}
	public void setDataSuffix(String dataSuffix) {
		this.dataSuffix = dataSuffix;
	}
	public void setExtraNames(String extraNames) {
		this.extraNames = extraNames;
	}
	public void setDataDir(String dataDir) {
		this.dataDir = dataDir;
	}

	public class DataRunnable implements Runnable {

		@Override
		public void run() {
			// Set again here because the task can be run before reloadData sets it.
			loading = true;
			if (isConfigured()) {
				// An empty loadedLocations marks the first cycle: no one-minute wait, and the main
				// file's entries go straight into allEyes.
				boolean firstTime = loadedLocations.isEmpty();
				pendingLocations.clear();
				loadedLocations.clear();
				if (!firstTime) {
					try {
						// Later cycles wait a minute, and loading stays true, so reloadData does
						// nothing during that time.
						Thread.sleep(60 * 1000);//1分钟加载一次数据
					} catch (InterruptedException e) {
					}
				}
				String path = dataDir + File.separator + dataName + "_" + dataSuffix + ".txt";
				loadFileData(path);
				if (firstTime) {
					//首次加载时直接把加载好的数据同步到allEyes
					allEyes.addAll(loadedLocations);
				}
				try {
					Thread.sleep(5 * 1000);//sleep 5秒
				} catch (InterruptedException e) {
				}
				
				// Extra files are loaded only into loadedLocations, reaching allEyes at the next
				// reloadData after this task ends.
				String[] names = extraNames.split(";");
				if (names != null) {
					for (String name:names) {
						String path2 = dataDir + File.separator + name + "_" + dataSuffix + ".txt";
						loadFileData(path2);
						try {
							Thread.sleep(5 * 1000);//sleep 5秒
						} catch (InterruptedException e) {
						}
					}
				}
			}
			loading = false;
		}

	}

	private boolean isConfigured() {
		return !TextUtils.isEmpty(dataName) &&
				!TextUtils.isEmpty(dataSuffix) &&
				!TextUtils.isEmpty(extraNames) &&
				!TextUtils.isEmpty(dataDir);
	}

	/**
	 * 把已加载的数据同步到allEyes，并启动新的加载任务
	 */
	public synchronized void reloadData() {
		// Skipped while a task runs; otherwise allEyes is replaced with the last batch, even when
		// empty, and the flag is set before submitting to block a second task.
		if (!loading) {
			allEyes.clear();
			if (loadedLocations.size() > 0) {
				allEyes.addAll(loadedLocations);
			}
			loading = true;
			startDataTask();
		}
	}


}
