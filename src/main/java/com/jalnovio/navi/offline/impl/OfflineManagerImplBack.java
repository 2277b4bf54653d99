package com.jalnovio.navi.offline.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.geometry.NetworkUtils;
import com.jalnovio.navi.offline.OfflineXmlHelper;
import com.jalnovio.navi.offline.OfflineMarker;
import com.jalnovio.navi.offline.OfflineManager2;
import com.jalnovio.navi.offline.cache.CacheState;
import com.jalnovio.navi.offline.cache.CityData;
import com.jalnovio.navi.offline.cache.OfflineProvinceData;
import com.obnofen.api.navi.offline.OfflineCity;
import com.obnofen.api.navi.offline.OfflineManager;
import com.obnofen.api.navi.offline.OfflineProvince;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class OfflineManagerImplBack implements OfflineMarker,
		OfflineManager2, DownloadTaskListener,
		OfflineManager.OfflineDownloadListener {

	/**
	 * Shared DownloadManager instance; the constructor registers this object as its listener, so
	 * callbacks from every task, including the two list downloads, arrive here.
	 */
	private DownloadManager downloadManager;
	/**
	 * Task id of the full index download; onDownloadSuccess and onError compare the finished
	 * task's id with it to decide how to handle the file.
	 */
	public static String data_list_id = "url_xml_list";
	/**
	 * Task id of the update list download started by update(); its completion is answered with
	 * message 22 instead of a city progress message.
	 */
	public static String update_list_id = "check_update_list";
	/**
	 * Parsed index. cachedTiles and cachedPages hold every city and province, and tileKeys maps a
	 * city name to its province key. pendingTiles/pendingPages track active downloads,
	 * loadedTiles/loadedPages track finished ones, and indexPages holds the entries read from the
	 * update list.
	 */
	private CacheState dataManager;
	/**
	 * Offline root directory, set in the constructor; onDownloadSuccess passes it to
	 * OfflineXmlHelper.updateCityVersion after an update zip is unpacked.
	 */
	String filepath;
	/**
	 * Listeners for download progress, update checks and removals; each
	 * onDownload/onCheckUpdate/onRemove call loops over this list in order.
	 */
	private List<OfflineManager.OfflineDownloadListener> mlistenerList = new ArrayList<OfflineManager.OfflineDownloadListener>();
	private List<OfflineManager.OfflineLoadedListener> loadedListenerList = new ArrayList<OfflineManager.OfflineLoadedListener>();

	private OfflineProvince offlineProvince = new OfflineProvince();
	private OfflineCity offlineCity = new OfflineCity();
	/**
	 * Built once by getCityList and then kept; updateOutDataStatus edits these same OfflineCity
	 * objects in place, so a caller holding the returned list sees later state changes.
	 */
	private List<OfflineCity> cityList;
	/**
	 * Same lazy, in-place-updated role as cityList, for provinces and the cities nested in them.
	 */
	private List<OfflineProvince> provinceList;
	private Context mContext;
	private List<OfflineCity> downloadCityList;
	private List<OfflineProvince> downloadProvList;
	private List<OfflineCity> downloadedCityList;
	private List<OfflineProvince> downloadedProvList;
	private static OfflineManagerImplBack offline;
	/**
	 * Name given to the latest update() call. The update-list callbacks only receive a task id, so
	 * they read the name from here; a second update() before the first finishes replaces it.
	 */
	private String checkName = null;

	public OfflineManagerImplBack(Context context,
			OfflineManager.OfflineDownloadListener listener,
			OfflineManager.OfflineLoadedListener loadListener) {
		// Listeners are added before anything else so that the messages queued below can reach
		// them.
		mlistenerList.add(listener);
		loadedListenerList.add(loadListener);

		this.mContext = context;

		// init must run before getInstance so that the manager has a Context.
		DownloadManager.init(this.mContext);
		downloadManager = DownloadManager.getInstance();
		downloadManager.setListener(this);

		dataManager = new CacheState();
		// filepath and offlinePath get the same value; filepath is kept for the later version
		// write in onDownloadSuccess.
		String offlinePath = filepath = ConfigManager.getInstance().getPath(
				ConfigManager.PathKey.OfflinePath);
		File offlineFile = new File(offlinePath);

		// If the offline folder is missing or empty, any downloaded-city records DownloadManager
		// still keeps are deleted, so that nothing is reported as downloaded without files on
		// disk.
		if (offlineFile.exists()) {
			// 若最后一个文件夹为空 则无数据
			if (offlineFile.listFiles().length <= 0) {
				// 清除所有数据
				if (downloadManager.getAllDownloadedCity().size() > 0)
					downloadManager.deleteAll();
			}
		} else {
			// 清除所有数据
			if (downloadManager.getAllDownloadedCity().size() > 0)
				downloadManager.deleteAll();
		}

		// A previously fetched index is reused from the download subfolder when present.
		File file = new File(offlinePath + "/download/data_list_id.xml");
		// The size check uses integer KiB: 614,400 bytes gives 600 and fails, while 615,424 bytes
		// gives 601 and passes, so only files over 600 whole KiB are parsed.
		if (file.exists() && (file.length() / 1024) > 600) {
			try {
				// The index must be parsed first, because updatedownloadedData looks up each
				// stored record in cachedTiles and cachedPages, which this call fills.
				OfflineXmlHelper.readCityIndex(file, dataManager);
				updatedownloadedData();

				// mHandler is a field initializer, so it already exists when this body runs; the
				// message is queued, and onLoaded reaches the listeners only after the constructor
				// returns.
				mHandler.sendMessage(mHandler.obtainMessage(20,
						true));

			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendMessage(mHandler.obtainMessage(20,
						false));

			}
		} else {
			// A file too small to pass the check is removed so that the download below writes a
			// fresh copy.
			if (file.exists()) {
				file.delete();
			}

			// Network type 0 is treated as no connection: the load is reported as failed, and no
			// index is requested.
			if (NetworkUtils.getNetworkType(mContext) == 0) {
				mHandler.sendMessage(mHandler.obtainMessage(20,
						false));
				return;
			}

			String downUrl = "";
			if (ConfigManager.getInstance().getBoolParam(
					ConfigManager.ConfigKey.isHTTPS)) {
				// version=0 requests the complete list rather than changes since a given version.
				downUrl = ConfigManager.getInstance().getUrl(ConfigManager.UrlKey.NaviDownURL) + "?APP=YOUR_APP_ID&Type=offnavi&version=0";
			} else {
				downUrl = ConfigManager.getInstance().getUrl(ConfigManager.UrlKey.NaviDownURL) + "?APP=YOUR_APP_ID&Type=offnavi&version=0";
			}

			// The finished file comes back through onDownloadSuccess, which matches data_list_id,
			// parses it and sends message 20.
			DownLoadTask task = new DownLoadTask.Builder()
					.setId(data_list_id).setUrl(downUrl)
					.setFileName("data_list_id.xml").setListener(this)
					.build();

			downloadManager.addDownloadTask(task);

		}

	}

	/**
	 * An unknown name makes the map return null, and getOfflineCity(null) turns that into an empty
	 * OfflineCity rather than null.
	 */
	@Override
	public OfflineCity getCity(String cityName) {

		if (this.dataManager != null)
			return getOfflineCity(this.dataManager.cachedTiles.get(cityName));
		else
			return new OfflineCity();
	}

	/**
	 * Same null handling as getCity: an unknown province yields a default OfflineProvince.
	 */
	@Override
	public OfflineProvince getProvince(String provName) {
		if (this.dataManager != null)

			return getOfflineProvince(this.dataManager.cachedPages
					.get(provName));
		else
			return new OfflineProvince();
	}

	/**
	 * The list is rebuilt only while null or empty. Called before the index is loaded, it returns
	 * an empty list and tries again next time; once filled, it stays the same object.
	 */
	@Override
	public List<OfflineCity> getCityList() {

		if (cityList == null || cityList.size() == 0) {
			cityList = new ArrayList<OfflineCity>();

			if (dataManager != null && dataManager.cachedTiles != null)
				cityList = getOfflineCityList(dataManager.cachedTiles);
		}

		return cityList;
	}

	/**
	 * Same lazy rule as getCityList. Provinces keep the insertion order of cachedPages because the
	 * map is a LinkedHashMap.
	 */
	@Override
	public List<OfflineProvince> getProvinceList() {

		if (provinceList == null || provinceList.size() == 0) {
			provinceList = new ArrayList<OfflineProvince>();

			if (dataManager != null && dataManager.cachedPages != null)
				provinceList = getOfflineProvincesList(dataManager.cachedPages);
		}

		return provinceList;
	}

	/**
	 * A new list is built from pendingTiles on each call, keeping entries in state 1 (set by
	 * onDownloading) or 3 (set by download when queuing).
	 */
	@Override
	public List<OfflineCity> getDownloadingCityList() {

		LinkedHashMap<String, CityData> pendingTiles = dataManager.pendingTiles;

		downloadCityList = new ArrayList<OfflineCity>();

		if (pendingTiles != null && pendingTiles.size() > 0) {
			LinkedHashMap<String, CityData> downloadlingList = new LinkedHashMap<String, CityData>();
			LinkedHashMap<String, CityData> updatelingList = new LinkedHashMap<String, CityData>();
			for (Map.Entry<String, CityData> entry : pendingTiles.entrySet()) {
				CityData city = entry.getValue();
				if (city.state == 1
						|| city.state == 3) {
					// Entries with the update suffix are kept apart and only lend their version to
					// the matching base entry.
					if (city.name.endsWith("_\u589e\u91cf")) {
						updatelingList.put(city.name, city);
					} else {
						downloadlingList.put(city.name, city);
					}
				}
			}
			for (Map.Entry<String, CityData> entry1 : downloadlingList.entrySet()) {

				CityData item = entry1.getValue();

				// Example: pending "A" at version v1 and "A" plus the suffix at v2 make the
				// returned "A" show v2. The write goes into the shared CityData, so the cache
				// entry changes too.
				CityData cityDataUpdate = updatelingList.get(item.name
						+ "_\u589e\u91cf");
				if (cityDataUpdate != null) {
					item.version = cityDataUpdate.version;
				}
			}
			downloadCityList = getOfflineCityList(downloadlingList);
		}

		return downloadCityList;
	}

	@Override
	public List<OfflineProvince> getDownloadingProvinceList() {

		// The result comes from pendingPages, which onDownloading fills and onPause, onCancel and
		// onDownloadSuccess prune.
		LinkedHashMap<String, OfflineProvinceData> pendingPages = dataManager.pendingPages;
		LinkedHashMap<String, CityData> downloadlingList = new LinkedHashMap<String, CityData>();
		LinkedHashMap<String, CityData> updatelingList = new LinkedHashMap<String, CityData>();
		for (Map.Entry<String, CityData> entry : downloadlingList.entrySet()) {

			CityData item = entry.getValue();

			CityData cityDataUpdate = updatelingList.get(item.name
					+ "_\u589e\u91cf");
			if (cityDataUpdate != null) {
				item.version = cityDataUpdate.version;
			}
		}

		for (Map.Entry<String, CityData> entry : downloadlingList.entrySet()) {
			CityData city = entry.getValue();
			OfflineProvinceData provinceData = dataManager.cachedPages
					.get(dataManager.tileKeys.get(city.name));
			OfflineProvinceData provinceNew = new OfflineProvinceData();
			provinceNew.cities = new LinkedHashMap<String, CityData>();
			provinceNew.code = provinceData.code;
			provinceNew.state = provinceData.state;
			provinceNew.fileId = provinceData.fileId;
			provinceNew.extra = provinceData.extra;
			provinceNew.url = provinceData.url;
			provinceNew.size = provinceData.size;
			provinceNew.version = provinceData.version;
			provinceNew.name = provinceData.name;
			provinceNew.jianpin = provinceData.jianpin;
			provinceNew.pinyin = provinceData.pinyin;
			provinceNew.adcode = provinceData.adcode;
			provinceNew.completeCode = provinceData.completeCode;
			provinceNew.crossAdcode = provinceData.crossAdcode;
			provinceNew.provName = provinceData.provName;
			if (pendingPages.size() > 0) {
				OfflineProvinceData prov = pendingPages
						.get(provinceData.name);
				if (prov != null) {
					prov.cities.put(city.name, city);
				} else {
					provinceNew.cities.put(city.name, city);
					pendingPages.put(provinceNew.name, provinceNew);
				}
			} else {
				provinceNew.cities.put(city.name, city);
				pendingPages.put(provinceNew.name, provinceNew);
			}
		}

		downloadProvList = new ArrayList<OfflineProvince>();

		// Without pending provinces the empty list created just above is returned.
		if (pendingPages != null && pendingPages.size() > 0) {
			downloadProvList = getOfflineProvincesList(pendingPages);
		}
		return downloadProvList;
	}

	/**
	 * A new list is built from loadedTiles on each call, keeping only entries in state 6, the
	 * state onDownloadSuccess sets.
	 */
	@Override
	public List<OfflineCity> getDownloadedCityList() {

		LinkedHashMap<String, CityData> loadedTiles = dataManager.loadedTiles;

		downloadedCityList = new ArrayList<OfflineCity>();

		if (loadedTiles != null && loadedTiles.size() > 0) {
			LinkedHashMap<String, CityData> loadedList = new LinkedHashMap<String, CityData>();
			LinkedHashMap<String, CityData> updatedlingList = new LinkedHashMap<String, CityData>();
			for (Map.Entry<String, CityData> entry : loadedTiles.entrySet()) {
				CityData city = entry.getValue();
				if (city.state == 6) {
					if (city.name.endsWith("_\u589e\u91cf")) {
						updatedlingList.put(city.name, city);
					} else {
						loadedList.put(city.name, city);
					}
				}
			}
			for (Map.Entry<String, CityData> entry1 : loadedList.entrySet()) {

				CityData item = entry1.getValue();

				// As in the downloading list, a finished update entry's version replaces the base
				// city's version in the shared CityData.
				CityData cityDataUpdate = updatedlingList.get(item.name
						+ "_\u589e\u91cf");
				if (cityDataUpdate != null) {
					item.version = cityDataUpdate.version;
				}
			}
			downloadedCityList = getOfflineCityList(loadedList);
		}

		return downloadedCityList;
	}

	/**
	 * loadedPages entries hold only the cities that have finished, so a province returned here may
	 * list fewer cities than the full index.
	 */
	@Override
	public List<OfflineProvince> getDownloadedProvinceList() {

		LinkedHashMap<String, OfflineProvinceData> loadedPages = dataManager.loadedPages;

		downloadedProvList = new ArrayList<OfflineProvince>();

		if (loadedPages != null && loadedPages.size() > 0) {
			downloadedProvList = getOfflineProvincesList(loadedPages);
		}

		return downloadedProvList;
	}

	@Override
	public void download(String name) {
		// When offline, message 23 carries "9_0_<name>", and the handler turns it into
		// onDownload(9, 0, name); nothing is queued.
		if (NetworkUtils.getNetworkType(mContext) == 0) {

			StringBuffer buffer = new StringBuffer();
			buffer.append(9).append("_")
					.append(0).append("_")
					.append(name);

			mHandler.sendMessage(mHandler.obtainMessage(23,
					buffer.toString()));
			return;
		}

		// A name with its own task is refused if that task is running (1), or if it is finished
		// (6) and hasUpdate finds no newer version.
		DownLoadTask task = downloadManager.getDownloadTask(name);
		boolean canDownload = true;
		if (task != null) {
			int status = task.getDownloadStatus();

			if (status == 6 && !hasUpdate(name)) {
				canDownload = false;
			}

			if (status == 1) {
				canDownload = false;
			}
		} else {

			// Without a plain task, an update task under the suffixed id blocks a new download
			// while it is running or finished.
			DownLoadTask taskUpdate = downloadManager.getDownloadTask(name
					+ "_\u589e\u91cf");
			if (taskUpdate != null) {
				int status = taskUpdate.getDownloadStatus();

				if (status == 6) {
					canDownload = false;
				}

				if (status == 1) {
					canDownload = false;
				}
			} else {

				// With no task under either id, a province name may still download if any one of
				// its cities could. For example, with cities at 6 (no update) and 2, the loop
				// reaches the second city and sets canDownload to true. A name found nowhere keeps
				// canDownload true.
				OfflineProvinceData cachedPages = dataManager.cachedPages
						.get(name);
				if (cachedPages != null) {
					LinkedHashMap<String, CityData> cities = cachedPages.cities;
					if (cities != null && cities.size() > 0) {

						// 任一城市需要下载即下载省份
						canDownload = false;
						// The break sits at the top of the loop, so the first city that allows a
						// download ends the scan with canDownload left true.
						for (Map.Entry<String, CityData> entry : cities.entrySet()) {
							if (canDownload) {
								break;
							}

							CityData cityData = entry.getValue();

							DownLoadTask city = downloadManager
									.getDownloadTask(cityData.name);
							if (city != null) {
								int status = city.getDownloadStatus();
								if (status == 6) {
									if (!hasUpdate(cityData.name)) {
										canDownload = false;
									} else {
										canDownload = true;
									}
								} else if (status == 1) {
									canDownload = false;
								} else {
									canDownload = true;
								}

							} else {
								canDownload = true;
							}
						}
					}
				}
			}
		}

		if (dataManager == null) {
			return;
		}

		if (!canDownload) {
			return;
		}

		// The result decides both where the city data comes from (update list or base index) and
		// whether task ids get the update suffix.
		boolean hasUpdate = hasUpdate(name);

		CityData originCityData = null;
		if (hasUpdate) {
			// For an update, the city record is read from indexPages through its province key, so
			// the new url, md5 and version are used.
			String key = dataManager.tileKeys.get(name);

			if (key != null) {
				originCityData = dataManager.indexPages.get(key).cities
						.get(name);
			}
		} else {
			// When name is not a key of cachedTiles, originCityData stays null and the province
			// branch below runs.
			originCityData = dataManager.cachedTiles.get(name);
		}

		if (originCityData != null) {
			// Example: city "A" with an update gets task id "A" plus the suffix. setId reads the
			// buffer before setFileName appends ".zip", so only the file name gets the extension.
			StringBuffer url = new StringBuffer();
			url.append(name);
			if (hasUpdate) {

				url.append("_\u589e\u91cf");
			}

			// State 3 marks the city as queued. It is set on the cache entry, the province and the
			// province's own copy of the city, then copied into the lists handed to callers.
			originCityData.state = 3;

			String provName = dataManager.tileKeys.get(name);

			OfflineProvinceData item = dataManager.cachedPages.get(provName);
			item.state = 3;
			item.cities.get(name).state = 3;

			updateOutDataStatus(name, 3,
					originCityData.completeCode, provName, 3,
					null);

			DownLoadTask cachetask = new DownLoadTask.Builder()
					.setId(url.toString()).setUrl(originCityData.url)
					.setFileid(originCityData.fileId)
					.setCode(originCityData.code).setMd5(originCityData.md5)
					.setProvName(originCityData.provName)
					.setAdcode(originCityData.adcode)
					.setPinyin(originCityData.pinyin)
					.setJianpin(originCityData.jianpin)
					.setCommonfileid(originCityData.commonFileId)
					.setCrossadcode(originCityData.crossAdcode)
					.setVerision(originCityData.version).setListener(this)
					.setFileName(url.append(".zip").toString()).build();

			downloadManager.addDownloadTask(cachetask);

		} else {

			OfflineProvinceData originProvinceData = null;
			if (hasUpdate) {
				originProvinceData = dataManager.indexPages.get(name);
			} else {
				originProvinceData = dataManager.cachedPages.get(name);
			}

			if (originProvinceData != null) {

				// States are always set on the cachedPages entry, even when the tasks below are
				// built from the indexPages copy.
				OfflineProvinceData province = dataManager.cachedPages
						.get(name);

				province.state = 3;

				for (Map.Entry<String, CityData> entryProvItem : province.cities
						.entrySet()) {

					CityData cityItem = entryProvItem.getValue();

					cityItem.state = 3;

					updateOutDataStatus(cityItem.name, 3,
							cityItem.completeCode, name, 3,
							null);
				}

				LinkedHashMap<String, CityData> cities = originProvinceData.cities;

				if (cities != null && cities.size() > 0) {

					// Each city of the province gets its own task, and each task id gets the
					// suffix when hasUpdate is true for the province name.
					for (Map.Entry<String, CityData> entry : cities.entrySet()) {

						CityData tile = entry.getValue();

						StringBuffer url = new StringBuffer();
						url.append(tile.name);

						if (hasUpdate) {
							url.append("_\u589e\u91cf");
						}

						DownLoadTask cachetask = new DownLoadTask.Builder()
								.setId(url.toString()).setUrl(tile.url)
								.setFileid(tile.fileId).setCode(tile.code)
								.setMd5(tile.md5)
								.setProvName(tile.provName)
								.setVerision(tile.version)
								.setAdcode(tile.adcode).setPinyin(tile.pinyin)
								.setJianpin(tile.jianpin)
								.setCommonfileid(tile.commonFileId)
								.setCrossadcode(tile.crossAdcode)
								.setListener(this)
								.setFileName(url.append(".zip").toString())
								.build();

						downloadManager.addDownloadTask(cachetask);

					}
				}
			} else {
				return;
			}
		}

	}

	@Override
	public void pause(String name) {

		// 是城市
		CityData item = dataManager.cachedTiles.get(name);

		// Both the plain and the suffixed task are paused, since either one may be the download
		// that is running for this city.
		if (item != null) {
			downloadManager.pause(name);
			downloadManager.pause(name + "_\u589e\u91cf");
		} else {
			OfflineProvinceData provItem = dataManager.cachedPages.get(name);

			if (provItem != null) {
				LinkedHashMap<String, CityData> cities = provItem.cities;
				if (cities != null && cities.size() > 0) {

					for (Map.Entry<String, CityData> entry : cities.entrySet()) {
						CityData city = entry.getValue();
						// Only cities still at 3 are moved to 2 and copied to the outer lists
						// here; the pause calls below apply to every city of the province.
						if (city.state == 3) {
							city.state = 2;

							updateOutDataStatus(city.name, 2,
									city.completeCode, name, 2,
									null);

						}

						downloadManager.pause(city.name);
						downloadManager.pause(city.name
								+ "_\u589e\u91cf");
					}

				}
			}
		}

	}

	@Override
	public void remove(String name) {
		// 是城市
		CityData item = dataManager.cachedTiles.get(name);

		// Cancelling both ids covers a normal and an update download; onCancel then clears the
		// city from the pending and loaded maps.
		if (item != null) {
			downloadManager.cancel(name);
			downloadManager.cancel(name + "_\u589e\u91cf");
		} else {
			// 是省
			OfflineProvinceData provItem = dataManager.cachedPages.get(name);

			if (provItem != null) {
				LinkedHashMap<String, CityData> cities = provItem.cities;
				if (cities != null && cities.size() > 0) {

					for (Map.Entry<String, CityData> entry : cities.entrySet()) {

						CityData cityItem = entry.getValue();

						// City states are reset to 0 before cancelling; the cache clean-up for
						// each city happens in onCancel.
						if (cityItem.state != 0) {
							cityItem.state = 0;
						}

						downloadManager.cancel(cityItem.name);
						downloadManager.cancel(cityItem.name
								+ "_\u589e\u91cf");
					}

				}

			} else {

				// A name that is neither a city nor a province is passed to cancel unchanged.
				downloadManager.cancel(name);

			}
		}

	}

	@Override
	public void update(String name) {

		// Stored because the update-list download reports back only its task id, and the answer
		// must name what was checked.
		this.checkName = name;

		String filePath = ConfigManager.getInstance().getPath(
				ConfigManager.PathKey.OfflinePath)
				+ "/download/update_data_list.xml";

		File file = new File(filePath);

		// A local update list larger than 1024 bytes is reused, and the answer is given directly
		// through onCheckUpdate rather than through mHandler.
		if (file != null && file.exists() && file.length() > 1024) {

			try {
				OfflineXmlHelper.readCityUpdate(file, dataManager);
			} catch (Exception e) {
				e.printStackTrace();
				// If parsing fails, the check is reported as "no update", and hasUpdate is
				// skipped.
				onCheckUpdate(false, checkName);
				return;
			}

			boolean hasUpdate = hasUpdate(checkName);

			onCheckUpdate(hasUpdate, checkName);

		} else {

			if (NetworkUtils.getNetworkType(mContext) == 0) {

				StringBuffer buffer = new StringBuffer();
				// The handler splits this text on underscores and passes on only the part after
				// the first one, so a name that contains an underscore reaches listeners cut
				// short.
				buffer.append(false).append("_").append(name);

				mHandler.sendMessage(mHandler.obtainMessage(22,
						buffer.toString()));
				return;
			}

			StringBuffer downUrl = new StringBuffer();

			if (ConfigManager.getInstance().getBoolParam(
					ConfigManager.ConfigKey.isHTTPS)) {
				downUrl.append(ConfigManager.getInstance().getUrl(ConfigManager.UrlKey.NaviDownURL) + "?APP=YOUR_APP_ID&Type=offnavi&version=");
			} else {
				downUrl.append(ConfigManager.getInstance().getUrl(ConfigManager.UrlKey.NaviDownURL) + "?APP=YOUR_APP_ID&Type=offnavi&version=");
			}

			// The version of the loaded index is sent to the server so that the list describes
			// changes since that version.
			downUrl.append(this.dataManager.stats.version);

			DownLoadTask task = new DownLoadTask.Builder()
					.setId(update_list_id).setUrl(downUrl.toString())
					.setFileName("update_data_list.xml").setListener(this)
					.build();

			downloadManager.addDownloadTask(task);
		}

	}

	/**
	 * Turns queued messages into listener calls. 20 carries a Boolean for onLoaded, 22 carries
	 * "bool_name" for onCheckUpdate, and 23 carries "state_progress_name" for onDownload.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 20:

				// The cast unboxes msg.obj, so every message 20 must carry a Boolean.
				onLoaded((boolean) msg.obj);

				break;
			case 22:

				String[] result = ((String) msg.obj).split("_");
				boolean loadedBo = Boolean.parseBoolean(result[0]);

				onCheckUpdate(loadedBo, result[1]);

				break;
			case 23:
				String[] statusResult = ((String) msg.obj).split("_");

				// Example: "1_45_A" becomes onDownload(1, 45, "A"); each numeric part must parse
				// as an int.
				onDownload(Integer.parseInt(statusResult[0]),
						Integer.parseInt(statusResult[1]), statusResult[2]);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Keeps the order of the LinkedHashMap; a null or empty map gives an empty list, not null.
	 */
	private ArrayList<OfflineCity> getOfflineCityList(
			LinkedHashMap<String, CityData> cities) {

		ArrayList<OfflineCity> cityList = new ArrayList<OfflineCity>();

		if (cities != null && cities.size() > 0) {

			for (Map.Entry<String, CityData> entry : cities.entrySet()) {

				cityList.add(getOfflineCity(entry.getValue()));

			}

		}
		return cityList;
	}

	private List<OfflineProvince> getOfflineProvincesList(
			LinkedHashMap<String, OfflineProvinceData> provinceList) {

		List<OfflineProvince> downloadList = new ArrayList<OfflineProvince>();

		if (provinceList != null && provinceList.size() > 0) {

			for (Map.Entry<String, OfflineProvinceData> entry : provinceList
					.entrySet()) {

				OfflineProvinceData item = entry.getValue();

				downloadList.add(getOfflineProvince(item));

			}

		}
		return downloadList;
	}

	/**
	 * Copies province fields into a new API object; a null argument gives a default
	 * OfflineProvince.
	 */
	private OfflineProvince getOfflineProvince(OfflineProvinceData provlinceData) {

		OfflineProvince offlineProv = new OfflineProvince();

		if (provlinceData != null) {

			offlineProv.setJianpin(provlinceData.jianpin);
			offlineProv.setVerision(provlinceData.version);
			offlineProv.setState(provlinceData.state);
			offlineProv.setSize(provlinceData.size);
			LinkedHashMap<String, CityData> cities = provlinceData.cities;
			List<OfflineCity> cityList = new ArrayList<OfflineCity>();

			if (cities != null && cities.size() > 0) {

				for (Map.Entry<String, CityData> city : cities.entrySet()) {

					CityData item = city.getValue();

					// Suffixed update entries are left out, so callers see each city once under
					// its base name.
					if (item.name.endsWith("_\u589e\u91cf")) {
						continue;
					}
					cityList.add(getOfflineCity(item));

				}
			} else {

				// A province with no cities but a URL is shown as one city built from its own
				// fields, so it still has one downloadable item.
				if (!provlinceData.url.equals("")) {
					CityData cityData = new CityData();
					cityData.code = provlinceData.code;
					cityData.adcode = provlinceData.adcode;
					cityData.version = provlinceData.version;
					cityData.name = provlinceData.name;
					cityData.jianpin = provlinceData.jianpin;
					cityData.pinyin = provlinceData.pinyin;
					cityData.extra = provlinceData.extra;
					cityData.fileId = provlinceData.fileId;
					cityData.size = provlinceData.size;
					cityData.state = provlinceData.state;
					cityData.url = provlinceData.url;

					cityList.add(getOfflineCity(cityData));
				}
			}

			offlineProv.setCityList(cityList);
			offlineProv.setName(provlinceData.name);
			offlineProv.setPinyin(provlinceData.pinyin);

		}
		return offlineProv;

	}

	/**
	 * Builds a separate OfflineCity from the fields, so later cache changes reach callers only
	 * through updateOutDataStatus.
	 */
	private OfflineCity getOfflineCity(CityData cityData) {

		OfflineCity cityItem = new OfflineCity();

		if (cityData != null) {

			cityItem.setAdcode(cityData.adcode);
			cityItem.setCode(cityData.code);
			cityItem.setCompleteCode(cityData.completeCode);
			cityItem.setJianpin(cityData.jianpin);
			cityItem.setPinyin(cityData.pinyin);
			cityItem.setName(cityData.name);
			cityItem.setSize(cityData.size);
			cityItem.setState(cityData.state);
			cityItem.setVerision(cityData.version);
		}

		return cityItem;

	}

	@Override
	public void onDownloading(final DownLoadTask task,
			final long progress, final long speed, final String percent) {
		final String id = task.getId();

		// Progress from the two list downloads is ignored; only city tasks update the cache.
		if (id.equals(data_list_id) || id.equals(update_list_id)) {

		} else {

			// 检查城市tiles--更新
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					String cityID = id;
					if (id.endsWith("_\u589e\u91cf")) {

						// Example: id "A" plus the suffix splits on "_" to "A", so an update
						// reports progress under its base city.
						String arr[] = id.split("_");
						cityID = arr[0];
					}
					// percent must be an integer string; for example "45" gives completeCode 45.
					int completeCode = Integer.parseInt(percent);
					// 更新dataManager里数据
					CityData city = dataManager.cachedTiles.get(cityID);
					city.state = 1;
					city.completeCode = completeCode;

					String provName = dataManager.tileKeys.get(cityID);
					OfflineProvinceData provItem = dataManager.cachedPages.get(provName);
					provItem.state = 1;

					CityData cityItem = provItem.cities.get(cityID);
					cityItem.completeCode = completeCode;
					cityItem.state = 1;

					// On the first progress for a province, pendingPages gets a copy of the
					// province holding just this city; later cities are added to that copy.
					if (dataManager.pendingPages.get(provName) != null) {

						// 更新
						OfflineProvinceData provItemTa = dataManager.pendingPages.get(provName);
						CityData cityItemTa = provItemTa.cities.get(cityID);
						if (cityItemTa != null) {
							cityItemTa.completeCode = completeCode;
							cityItemTa.state = 1;
						} else {
							provItemTa.cities.put(cityID, cityItem);
						}
						provItemTa.state = 1;
					} else {
						OfflineProvinceData provinceNew = new OfflineProvinceData();
						provinceNew.cities = new LinkedHashMap<String, CityData>();
						provinceNew.code = provItem.code;
						provinceNew.state = provItem.state;
						provinceNew.fileId = provItem.fileId;
						provinceNew.extra = provItem.extra;
						provinceNew.url = provItem.url;
						provinceNew.size = provItem.size;
						provinceNew.version = provItem.version;
						provinceNew.name = provItem.name;
						provinceNew.jianpin = provItem.jianpin;
						provinceNew.pinyin = provItem.pinyin;
						provinceNew.adcode = provItem.adcode;
						provinceNew.completeCode = provItem.completeCode;
						provinceNew.crossAdcode = provItem.crossAdcode;
						provinceNew.provName = provItem.provName;

						provinceNew.cities.put(cityID, cityItem);
						dataManager.pendingPages.put(provName,
								provinceNew);

					}
					// pendingTiles shares the cachedTiles object, so a later change to either
					// shows in both.
					if (dataManager.pendingTiles.get(cityID) != null) {

						// 更新
						CityData cityItemTa = dataManager.pendingTiles
								.get(cityID);
						cityItemTa.state = 1;
						cityItemTa.completeCode = completeCode;
					} else {
						dataManager.pendingTiles.put(cityID, city);
					}

					// 更新
					updateOutDataStatus(cityID, 1,
							completeCode, provName, 1, null);

					// Queued as "1_<percent>_<city>" so that listeners get onDownload(1, percent,
					// city).
					StringBuffer progressString = new StringBuffer();
					progressString.append(1).append("_")
							.append(completeCode).append("_")
							.append(cityID);
					mHandler.sendMessage(mHandler.obtainMessage(
							23, progressString.toString()));
				}
			}, 1);
		}
	}

	@Override
	public void onPause(final DownLoadTask task, final long progress, final long speed,
			final String percent) {

		// Unlike onDownloading, this runs directly on the calling thread without posting.
		int completeCode = Integer.parseInt(percent);

		String cityID = task.getId();
		if (cityID.endsWith("_\u589e\u91cf")) {

			String arr[] = cityID.split("_");
			cityID = arr[0];
		}

		CityData item = dataManager.cachedTiles.get(cityID);
		// 是城市
		if (item != null) {
			item.state = 2;
			item.completeCode = completeCode;

			String key = dataManager.tileKeys.get(cityID);

			OfflineProvinceData provItem = dataManager.cachedPages.get(key);

			CityData cityItem = provItem.cities.get(cityID);
			cityItem.completeCode = completeCode;

			cityItem.state = 2;

			// The province stays at 1 if any of its cities is still at 1; otherwise it becomes 2.
			// For example, cities at 1 and 2 give 1, and cities at 2 and 0 give 2.
			boolean bDownloading = false;
			for (Map.Entry<String, CityData> city : provItem.cities.entrySet()) {
				if (city.getValue().state == 1) {
					bDownloading = true;
				}
			}

			int nState = bDownloading ? 1 : 2;
			provItem.state = nState;

			// The province's whole pending entry and the city's pending entry are dropped, so a
			// paused city leaves both downloading lists.
			if (dataManager.pendingPages.get(key) != null) {

				dataManager.pendingPages.remove(key);

			}
			if (dataManager.pendingTiles.get(cityID) != null) {

				dataManager.pendingTiles.remove(cityID);
			}

			updateOutDataStatus(cityID, 2, completeCode,
					key, nState, null);
		}
		// Listeners get state 2 even when the id matches no cached city.
		onDownload(2, completeCode, cityID);
	}

	@Override
	public void onCancel(DownLoadTask task) {
		// Cancel works on the base city name, so a cancelled update clears the same entries as a
		// normal download.
		String cityID = task.getId();

		if (cityID.endsWith("_\u589e\u91cf")) {

			String arr[] = cityID.split("_");
			cityID = arr[0];
		}

		// 更新dataManager里数据
		CityData city = dataManager.cachedTiles.get(cityID);

		if (city != null) {

			city.state = 0;
			city.completeCode = 0;

		}
		String provName = dataManager.tileKeys.get(cityID);

		// 更新pending缓存
		if (provName != null) {

			OfflineProvinceData item = dataManager.cachedPages.get(provName);

			CityData cityItem = item.cities.get(cityID);
			cityItem.completeCode = 0;
			cityItem.state = 0;

			boolean bDownloading = false;
			boolean bPause = false;
			for (Map.Entry<String, CityData> city1 : item.cities.entrySet()) {
				if (city1.getValue().state == 1) {
					bDownloading = true;
				}
				if (city1.getValue().state == 2) {

					bPause = true;
				}
			}

			// The province state is recomputed from its cities: 1 if any is downloading, else 2 if
			// any is paused, else 0.
			int nState = 0;
			if (bDownloading) {
				nState = 1;
			} else if (bPause) {
				nState = 2;
			}

			item.state = nState;

			dataManager.pendingPages.remove(provName);

			dataManager.pendingTiles.remove(cityID);
			// Both the plain and the suffixed key are removed from the loaded province, because
			// onDownloadSuccess stores finished updates under the suffixed id. A province with no
			// cities left is dropped.
			OfflineProvinceData loadedItem = dataManager.loadedPages.get(provName);
			if (loadedItem != null) {
				loadedItem.cities.remove(cityID);
				loadedItem.cities.remove(cityID + "_\u589e\u91cf");
				if (loadedItem.cities.size() <= 0) {
					dataManager.loadedPages.remove(provName);
				}
			}
			dataManager.loadedTiles.remove(cityID);

			updateOutDataStatus(cityID, 0, 0, provName,
					nState, null);

			// onRemove is called only when the city maps to a province; for an unknown id no
			// listener is told.
			onRemove(true, cityID, "删除成功");
		}
	}

	@Override
	public void onDownloadSuccess(final DownLoadTask downloadTask, final String percent,
			final File file) {

		// Posted the same way as onDownloading, so parsing and unzipping run on the callback
		// thread's Looper about 1 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				String id = downloadTask.getId();

				if (id.equals(data_list_id)) {

					try {
						// Parse, then merge DownloadManager's records, the same order as the
						// constructor's cached-file path.
						OfflineXmlHelper.readCityIndex(file, dataManager);

						// 根据本地文件筛选已下载
						updatedownloadedData();

						mHandler.sendMessage(mHandler.obtainMessage(
								20, true));

					} catch (Exception e) {
						e.printStackTrace();

						mHandler.sendMessage(mHandler.obtainMessage(
								20, false));
					}

				} else if (id.equals(update_list_id)) {

					try {
						// A parse failure is only printed, and the check then runs on whatever
						// indexPages already holds.
						OfflineXmlHelper.readCityUpdate(file, dataManager);
					} catch (Exception e) {
						e.printStackTrace();

					}

					boolean hasUpdate = hasUpdate(checkName);

					StringBuffer buffer = new StringBuffer();
					buffer.append(hasUpdate).append("_").append(checkName);

					mHandler.sendMessage(mHandler.obtainMessage(22,
							buffer.toString()));

				} else {

					String cityID = id;
					String configure = null;
					// For an update, the new version is read from indexPages so that the cache and
					// the outer lists can take it.
					if (id.endsWith("_\u589e\u91cf")) {

						String arr[] = id.split("_");
						cityID = arr[0];
						configure = dataManager.indexPages
								.get(dataManager.tileKeys.get(cityID)).cities
								.get(cityID).version;
					}
					int progress = 0;

					progress += Integer.parseInt(percent);
					// 更新dataManager里数据
					CityData city = dataManager.cachedTiles.get(cityID);

					city.state = 6;
					city.completeCode = progress;

					String provName = dataManager.tileKeys.get(cityID);

					OfflineProvinceData provItem = dataManager.cachedPages
							.get(provName);

					CityData cityItem = provItem.cities.get(cityID);
					cityItem.completeCode = progress;
					cityItem.state = 6;

					if (configure != null) {
						city.version = configure;
						cityItem.version = configure;
					}

					// The province counts as complete only if every city is at 6. Any other city
					// sets the province to 0, not 2; for example, cities at 6 and 2 give 0.
					boolean isProvLoaed = true;
					// 判断省份是否下载完成
					for (Map.Entry<String, CityData> entryCHeckProv : provItem.cities
							.entrySet()) {

						CityData cityItemCheck = entryCHeckProv.getValue();

						if (cityItemCheck.state != 6) {
							isProvLoaed = false;
							provItem.state = 0;

						}
					}

					if (isProvLoaed) {
						provItem.state = 6;
					}

					// 更新缓存
					if (dataManager.loadedPages.get(provName) != null) {

						// 更新
						OfflineProvinceData provItem1 = dataManager.loadedPages
								.get(provName);
						// loadedPages and loadedTiles are keyed by the full task id, so an update
						// is stored under the suffixed name, while pendingPages and pendingTiles
						// use the base name.
						if (provItem1.cities.get(id) != null) {
							CityData cityItemTa = provItem1.cities.get(id);
							cityItemTa.completeCode = progress;
							cityItemTa.state = 6;
						} else {
							provItem1.cities.put(id, cityItem);
						}
						if (isProvLoaed) {
							provItem1.state = 6;
						}

					} else {
						OfflineProvinceData provinceNew = new OfflineProvinceData();
						provinceNew.cities = new LinkedHashMap<String, CityData>();
						provinceNew.code = provItem.code;
						provinceNew.state = provItem.state;
						provinceNew.fileId = provItem.fileId;
						provinceNew.extra = provItem.extra;
						provinceNew.url = provItem.url;
						provinceNew.size = provItem.size;
						provinceNew.version = provItem.version;
						provinceNew.name = provItem.name;
						provinceNew.jianpin = provItem.jianpin;
						provinceNew.pinyin = provItem.pinyin;
						provinceNew.adcode = provItem.adcode;
						provinceNew.completeCode = provItem.completeCode;
						provinceNew.crossAdcode = provItem.crossAdcode;
						provinceNew.provName = provItem.provName;

						provinceNew.cities.put(id, cityItem);

						dataManager.loadedPages.put(provName, provinceNew);

					}
					if (dataManager.loadedTiles.get(id) != null) {

						CityData cityItemTa = dataManager.loadedTiles
								.get(id);
						cityItemTa.state = 6;
						cityItemTa.completeCode = progress;
					} else {

						dataManager.loadedTiles.put(id, city);

					}
					if (dataManager.pendingPages.get(provName) != null) {

						// 更新
						OfflineProvinceData provItem1 = dataManager.pendingPages
								.get(provName);

						// A complete province leaves pendingPages; otherwise only this city is
						// removed, and an emptied entry is dropped below.
						if (isProvLoaed) {
							dataManager.pendingPages.remove(provName);
						} else {
							if (provItem1.cities.get(cityID) != null) {
								provItem1.cities.remove(cityID);

							}
						}

						if (provItem1.cities.size() <= 0) {
							dataManager.pendingPages.remove(provName);
						}

					}
					if (dataManager.pendingTiles.get(cityID) != null) {

						// 更新

						dataManager.pendingTiles.remove(cityID);
					}

					// The version argument is non-null only for updates, so normal downloads keep
					// the version already shown.
					updateOutDataStatus(cityID, 6, progress,
							provName, provItem.state, configure);

					// The cache already shows state 6 before unpacking, so a failed unzip leaves
					// the city marked finished while listeners receive state 10.
					try {
						// 完成时解压到对应地址

						unzip(file.getAbsolutePath(),
								ConfigManager.getInstance().getPath(
										ConfigManager.PathKey.OfflinePath),
								false);

						// After an update zip is unpacked, the city's new version is written back
						// through OfflineXmlHelper. A failure is rethrown so that the outer catch
						// reports state 10.
						if (id.endsWith("_\u589e\u91cf")) {

							// 对更新文件下载成功的新增更新版本到update文档
							CityData cityItemUpdate = dataManager.cachedTiles
									.get(cityID);
							try {
								OfflineXmlHelper.updateCityVersion(filepath,
										dataManager, cityItemUpdate.name);
							} catch (Exception e) {
								e.printStackTrace();
								throw e;

							}
						}

						// Success is reported as "6_<percent>_<city>" through message 23.
						StringBuffer progressString = new StringBuffer();
						progressString.append(6).append("_")
								.append(progress).append("_")
								.append(cityID);
						mHandler.sendMessage(mHandler.obtainMessage(
								23, progressString.toString()));

					} catch (Exception e) {
						// Any failure while unpacking or writing the version is reported as state
						// 10 with the same progress and city.
						StringBuffer progressString = new StringBuffer();
						progressString.append(10)
								.append("_")
								.append(progress).append("_")
								.append(cityID);
						mHandler.sendMessage(mHandler.obtainMessage(
								23, progressString.toString()));
						e.printStackTrace();
					}

				}
			}
		}, 1);

	}

	/**
	 * 
	 * 
	 * 判断当前是否在版本采集时的最新版本
	 * 
	 * @param name
	 *            根据要查找的名字
	 * @return true 有版本更新
	 */
	private boolean hasUpdate(String name) {
		boolean hasUpdate = false;
		// Without counters, or with counters.code other than 1, the answer is false whatever the
		// versions are.
		if (dataManager.counters != null && dataManager.counters.code == 1) {

			if (dataManager.indexPages != null) {

				// City case: the cached version is compared with the city's entry in indexPages,
				// and any string difference counts, so "1.0" and "1.1" give true. A city missing
				// from indexPages gives false.
				CityData item = dataManager.cachedTiles.get(name);

				if (item != null) {
					String key = dataManager.tileKeys.get(name);
					if (key != null) {
						OfflineProvinceData provItem = dataManager.indexPages
								.get(key);

						if (provItem != null) {
							CityData itemTa = provItem.cities.get(name);
							if (itemTa != null) {

								if (item != null) {
									if (!item.version.equals(itemTa.version)) {

										hasUpdate = true;

									}
								}
							}
						}
					}
				}

				else {

					// Province case: true if any city of the cached province has a differing
					// version in the update-list copy of that province.
					LinkedHashMap<String, CityData> cities = dataManager.cachedPages
							.get(name).cities;
					OfflineProvinceData provItemTa = dataManager.indexPages
							.get(name);
					if (provItemTa != null) {

						for (Map.Entry<String, CityData> entryItem : cities
								.entrySet()) {
							CityData itemThis = entryItem.getValue();

							String itemName = itemThis.name;

							CityData itemTa = provItemTa.cities.get(itemName);
							if (itemThis != null) {

								if (itemTa != null) {
									if (!itemThis.version.equals(itemTa.version)) {

										hasUpdate = true;

									}
								}
							}
						}
					}
				}
			}
		}

		return hasUpdate;

	}

	/**
	 * 
	 * 更新数据集合
	 * 
	 * @param id
	 * @param state
	 *            当前状态
	 * @param completeCode
	 *            完成度
	 * @param proState
	 *            省的当前状态
	 * @param version
	 *            当前版本 =null 不修改版本
	 */
	private void updateOutDataStatus(String id, int state, int completeCode,
			String key, int proState, String version) {

		// 更新外层
		if (cityList != null && cityList.size() > 0) {
			// Matches by name and updates every match; if the list was never built, nothing
			// happens here, and the list picks up cached state when first built.
			for (int i = 0; i < cityList.size(); i++) {
				OfflineCity city = cityList.get(i);
				if (city != null && city.getName().equals(id)) {
					city.setState(state);
					city.setCompleteCode(completeCode);
					if (version != null) {
						city.setVerision(version);
					}
				}
			}
		}

		if (provinceList != null && provinceList.size() > 0) {
			for (int i = 0; i < provinceList.size(); i++) {
				OfflineProvince prov = provinceList.get(i);
				// Provinces are matched by key, then the city inside that province's nested list
				// gets the same state and progress.
				if (prov != null && prov.getName().equals(key)) {
					prov.setState(proState);
					// 找到城市进行对应修改
					List<OfflineCity> citiesOut = prov.getCityList();
					for (int j = 0; j < citiesOut.size(); j++) {
						OfflineCity cityOut = citiesOut.get(j);
						if (cityOut != null && cityOut.getName().equals(id)) {
							cityOut.setState(state);
							cityOut.setCompleteCode(completeCode);
							if (version != null) {
								cityOut.setVerision(version);
							}
						}
					}
				}
			}
		}

	}

	private void updatedownloadedData() {

		// Records DownloadManager has stored are copied into the freshly parsed cache, so earlier
		// downloads show their saved state.
		LinkedHashMap<String, CityData> downloadeList = downloadManager.getAllDownloadedCity();

		// 更新下载
		if (downloadeList.size() > 0) {
			for (Map.Entry<String, CityData> entryDownlist : downloadeList
					.entrySet()) {

				CityData itemDownlist = entryDownlist.getValue();
				String itemName = itemDownlist.name;

				// Update records are stored under the suffixed name; cutting at the first
				// underscore finds the base city in the index.
				if (itemName.endsWith("_\u589e\u91cf")) {
					itemName = itemName.split("_")[0];

				}
				CityData cityData = dataManager.cachedTiles.get(itemName);
				String provName = itemDownlist.provName;
				OfflineProvinceData provData = dataManager.cachedPages
						.get(provName);

				CityData cityItem = provData.cities.get(itemName);
				int state = itemDownlist.state;
				boolean isUpdate = false;
				// 下载中的记录改为暂停
				if (state == 1) {

					state = 2;

					isUpdate = true;
				}

				// The saved progress and version replace the index values on both the province's
				// city and the cachedTiles entry.
				cityItem.completeCode = itemDownlist.completeCode;
				cityItem.state = state;
				cityItem.version = itemDownlist.version;

				cityData.state = state;
				cityData.completeCode = itemDownlist.completeCode;
				cityData.version = itemDownlist.version;

				if (isUpdate) {

					downloadManager.updateDownLoadedStats(cityData);
				}

			}
		}

		// ------整理数据

		LinkedHashMap<String, CityData> downloadedList = downloadManager
				.getAllDownloadedCity();

		// 更新已下载
		if (downloadeList.size() > 0) {
			for (Map.Entry<String, CityData> entryDownloadedlist : downloadedList
					.entrySet()) {

				CityData itemDownlist = entryDownloadedlist.getValue();
				String itemName = itemDownlist.name;

				if (itemName.endsWith("_\u589e\u91cf")) {
					itemName = itemName.split("_")[0];

				}

				CityData cityData = dataManager.cachedTiles.get(itemName);

				String provName = itemDownlist.provName;
				OfflineProvinceData provData = dataManager.cachedPages
						.get(provName);

				CityData cityItem = provData.cities.get(itemName);

				int state = itemDownlist.state;

				// Every stored record goes into loadedPages and loadedTiles, whatever its state;
				// existing entries are not overwritten.
				if (dataManager.loadedPages.get(provName) != null) {

					OfflineProvinceData provItem = dataManager.loadedPages
							.get(provName);

					CityData cityExist = provItem.cities.get(itemName);

					if (cityExist == null) {

						provItem.cities.put(itemName, itemDownlist);
					}

				} else {
					OfflineProvinceData provinceNew = new OfflineProvinceData();
					provinceNew.cities = new LinkedHashMap<String, CityData>();
					provinceNew.code = provData.code;
					provinceNew.state = provData.state;
					provinceNew.fileId = provData.fileId;
					provinceNew.extra = provData.extra;
					provinceNew.url = provData.url;
					provinceNew.size = provData.size;
					provinceNew.version = provData.version;
					provinceNew.name = provData.name;
					provinceNew.jianpin = provData.jianpin;
					provinceNew.pinyin = provData.pinyin;
					provinceNew.adcode = provData.adcode;
					provinceNew.completeCode = provData.completeCode;
					provinceNew.crossAdcode = provData.crossAdcode;
					provinceNew.provName = provData.provName;

					provinceNew.cities.put(itemName, cityItem);

					dataManager.loadedPages.put(provName, provinceNew);

				}
				if (dataManager.loadedTiles.get(itemName) == null) {

					dataManager.loadedTiles.put(itemName, cityItem);

				}

			}
		}

	}

	@Override
	public void onError(DownLoadTask downTask, String progress, int errorStatus) {

		// A failed index download is reported as a failed load, and a failed update-list download
		// as "no update" for checkName.
		if (downTask.getId().equals(data_list_id)) {

			mHandler.sendMessage(mHandler.obtainMessage(20, false));
		} else if (downTask.getId().equals(update_list_id)) {

			StringBuffer buffer = new StringBuffer();
			buffer.append(false).append("_").append(checkName);

			mHandler.sendMessage(mHandler.obtainMessage(22,
					buffer.toString()));
		} else {
			// City errors go to listeners directly with state 9 and the full task id, suffix
			// included; progress must parse as an int.
			onDownload(9, Integer.parseInt(progress),
					downTask.getId());
		}

	}

	/**
	 * 
	 * 解压缩
	 * 
	 * @param zipFilePath
	 *            解压的路径
	 * @param descDir
	 *            存放路径
	 * @param isReplace
	 *            =true 以压缩包文件在内的文件夹名称作为解压文件夹 否则multiplexName = null
	 * @throws Exception
	 */
	@SuppressWarnings("rawtypes")
	private void unzip(String zipFilePath, String descDir, boolean isReplace)
			throws Exception {
		File pathFile = null;
		ZipFile zip = null;
		// Empty paths are rejected before anything is created on disk.
		if (TextUtils.isEmpty(zipFilePath) || TextUtils.isEmpty(descDir)) {
			throw new IOException();
		}
		pathFile = new File(zipFilePath);

		String name = pathFile.getName();
		String multiplexName = null;
		// The callers here pass false, so entries are unpacked straight under descDir.
		if (isReplace) {
			multiplexName = TextUtils.isEmpty(name) ? name.substring(0,
					name.lastIndexOf(".")) : name;
			descDir += File.separator + multiplexName;
		}

		pathFile = new File(descDir);
		// The destination folder is created if it is missing.
		if (!pathFile.exists() || !pathFile.isDirectory()) {
			pathFile.mkdirs();
		}

		zip = new ZipFile(zipFilePath);
		try {
		for (Enumeration entries = zip.entries(); entries.hasMoreElements();) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			byte[] buffer = new byte[1024];
			String zipEntryName = descDir + File.separator + entry.getName();

			// 防止条目路径越出解压目录
			String targetDir = new File(descDir).getCanonicalPath() + File.separator;
			// Canonical paths resolve "..", so with descDir "/d" an entry "../x" becomes "/x",
			// fails the prefix test and stops the whole unpack with an IOException.
			if (!new File(zipEntryName).getCanonicalPath().startsWith(targetDir)) {
				throw new IOException("Zip entry outside target dir: " + entry.getName());
			}

			// The entry's parent folders are created first, so nested entries can be written
			// without separate directory entries.
			int lastIndex = zipEntryName.lastIndexOf(File.separator);
			String zipEntryP = "";

			if (lastIndex != -1) {
				zipEntryP = zipEntryName.substring(0, lastIndex);
			}

			File filePath = new File(zipEntryP);
			if (!filePath.exists() || !filePath.isDirectory()) {
				filePath.mkdirs();
			}
			// Directory entries only need the folder created above.
			if (entry.isDirectory()) {
				continue;
			}
			File file = new File(zipEntryName);
			// An existing file at the target path is deleted and rewritten.
			if (file.exists()) {
				SecurityManager checker = new SecurityManager();
				checker.checkDelete(zipEntryName);
				file.delete();
			}

			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			try {
				InputStream input = zip.getInputStream(entry);
				BufferedInputStream in = new BufferedInputStream(input);
				try {
					int c;
					// Copies in 1 KiB chunks until read returns -1; the streams are closed in
					// finally blocks even if writing fails.
					while ((c = in.read(buffer, 0, 1024)) != -1) {
						bos.write(buffer, 0, c);
					}
					bos.flush();
				} finally {
					in.close();
				}
			} finally {
				bos.close();
			}
		}
		} finally {
			// The zip is closed even when an entry is refused or a copy throws.
			zip.close();
		}
	}

	/**
	 * Called from the handler for message 20; each registered loaded listener gets the same result
	 * in list order.
	 */
	public void onLoaded(boolean isLoaded) {

		if (loadedListenerList != null && loadedListenerList.size() > 0) {

			for (int i = 0; i < loadedListenerList.size(); i++) {

				loadedListenerList.get(i).onLoaded(isLoaded);
			}

		}
	}

	/**
	 * Forwards the update-check result to every registered download listener.
	 */
	@Override
	public void onCheckUpdate(boolean isUpdate, String name) {

		if (mlistenerList != null && mlistenerList.size() > 0) {

			for (int i = 0; i < mlistenerList.size(); i++) {

				mlistenerList.get(i).onCheckUpdate(isUpdate, name);
			}

		}
	}

	/**
	 * Forwards state, progress and name unchanged to every registered download listener.
	 */
	@Override
	public void onDownload(int state, int progress, String name) {
		if (mlistenerList != null && mlistenerList.size() > 0) {
			for (int i = 0; i < mlistenerList.size(); i++) {

				mlistenerList.get(i).onDownload(state, progress, name);
			}

		}
	}

	@Override
	public void destroy() {
	}

	/**
	 * Forwards removal results, sent by onCancel, to every registered download listener.
	 */
	@Override
	public void onRemove(boolean status, String name, String message) {
		if (mlistenerList != null && mlistenerList.size() > 0) {
			for (int i = 0; i < mlistenerList.size(); i++) {
				mlistenerList.get(i).onRemove(status, name, message);
			}
		}
	}

}
