/*
 * Caches station records in versioned SQLite files under a static cloudData directory that all
 * instances share. saveStation writes one row per station and creates the version-0 file when none
 * exists. queryStation finds a station by id, or finds the nearest one inside a box around a
 * point. It then rebuilds a StationData from the row: a numeric data-type code, junctions parsed
 * from JSON, and cameras parsed from JSON and passed through StationJsonParser.selectCameras. Each
 * call opens the latest file, runs its statements and closes it again.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudStationCache {
	private SQLiteDatabase database;
	private static File cacheDir;

	public CloudStationCache() {

		if (cacheDir == null) {
			cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "exampleStreetViewSDK" + File.separator + "cloudData");
			ensureDirectory(cacheDir);
		}
	}

	/**
	 * Returns the cache file of the given library with the highest version
	 * number; leftover journal files of that library are deleted.
	 */
	public String findLatestFileName(String libName) {
		// The naming rule matches CloudImageCache: the library is in part two and a numeric
		// version or journal suffix is in part three. Journal files are deleted while scanning.
		String[] fileName = cacheDir.list();
		if (fileName == null) {
			return null;
		}
		String ret = null;
		int sdkversion = -1;
		for (int i = 0; i < fileName.length; i++) {
			String temp = fileName[i];
			String[] names = temp.split("_");
			if (libName.equals(names[1])) {
				if (names[2].endsWith("journal")) {
					new File(cacheDir, fileName[i]).delete();
				} else {
					int tempver = Integer.parseInt(names[2]);
					if (tempver > sdkversion) {
						ret = fileName[i];
						sdkversion = tempver;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 
	 * @param bundle
	 *            either a "stationID" or "longitude", "latitude" and "radius"
	 *            to search for the nearest station
	 * @param libName
	 *            the library used to pick the cache file
	 * @return the station found, or null
	 */
	public StationData queryStation(Bundle bundle, String libName) {
		StationData stationData = null;
		if (libName == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			if (cacheDir == null) {
				cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "exampleStreetViewSDK" + File.separator + "cloudData");
				ensureDirectory(cacheDir);
			}
			// A query never creates a file; if none exists for the library, the result is null.
			String fileName = findLatestFileName(libName);
			if (fileName == null) {
				return null;
			}
			database = SQLiteDatabase.openOrCreateDatabase(cacheDir.getAbsolutePath() + File.separator + fileName, null);
			if (null != bundle) {

				// A "stationID" in the bundle takes precedence over the coordinate search.
				String filename = bundle.getString("stationID");
				if (null != filename) {
					cursor = database.rawQuery(" SELECT * FROM TrueMapStation WHERE StationID=?", new String[] { filename });
				} else {
					// A missing key reads as 0.0.
					double longitude = bundle.getDouble("longitude");
					double latitude = bundle.getDouble("latitude");
					double radius = bundle.getDouble("radius");
					// Keeps rows inside a square of half-width radius and orders them by squared
					// planar distance. Example: longitude 116.4, latitude 39.9 and radius 0.01
					// keep L in (116.39, 116.41) and B in (39.89, 39.91). A row at (116.403,
					// 39.904) has DIST 0.000009 + 0.000016 = 0.000025.
					String sql = " SELECT *, ";
					sql += " (L - " + longitude + ") *  (L - " + longitude + ")";
					sql += " + (B - " + latitude + ") *  (B - " + latitude + ") AS DIST";
					sql += " FROM TrueMapStation WHERE ";
					sql += " L >" + (longitude - radius);
					sql += " AND L<" + (longitude + radius);
					sql += " AND B>" + (latitude - radius);
					sql += " AND B<" + (radius + latitude);
					sql += " ORDER BY DIST ASC";
					cursor = database.rawQuery(sql, null);
				}

				// Only the first row is read, which for the coordinate search is the nearest one.
				// Columns are read by index in the order saveStation writes them.
				if (cursor.moveToFirst()) { // 查找到
					stationData = new StationData();
					stationData.setStationId(cursor.getString(0)); // 获取初始Id
					stationData.setLongitude(cursor.getDouble(1));
					stationData.setLatitude(cursor.getDouble(2));
					stationData.setYaw(cursor.getDouble(3));
					stationData.setPrevious(cursor.getString(4));
					stationData.setNext(cursor.getString(5));
					stationData.setAddress(cursor.getString(6));
					stationData.setCityCode(cursor.getString(7));
					stationData.setDataType(cursor.getString(8));
					String dataType = stationData.getDataType();
					// Letters "B" to "G" map to 2 to 7, so "D" gives 4, and any other letter gives
					// 0. A null type throws, and the catch below turns that into a null result.
					int dataTypeValue = 3;
					// map the data-type letter to its numeric code
					if (dataType.equals("B")) {
						dataTypeValue = 2;

					} else if (dataType.equals("C")) {
						dataTypeValue = 3;

					} else if (dataType.equals("D")) {
						dataTypeValue = 4;

					} else if (dataType.equals("E")) {
						dataTypeValue = 5;

					} else if (dataType.equals("F")) {
						dataTypeValue = 6;

					} else if (dataType.equals("G")) {
						dataTypeValue = 7;

					} else {
						dataTypeValue = 0;
					}

					stationData.setDataTypeCode(dataTypeValue);

					// parseCameras builds a list only for code 2, so for every other type
					// selectCameras receives null.
					stationData.setJunctions(parseJunctions(cursor.getString(9), stationData));
					List<Detail> cameras = parseCameras(cursor.getString(10), dataTypeValue, stationData);
					StationJsonParser sjp = new StationJsonParser();
					cameras = sjp.selectCameras(cameras, stationData.getYaw());
					stationData.setCameras(cameras);

				}
			}
		} catch (Exception e) {
			// Any failure, including a parse error, yields null rather than a partial station.
			stationData = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return stationData;
	}

	/**
	 * Returns null for any code other than 2. For code 2, each object's CameraNo, Height, Width
	 * and Yaw become the label, segment type, position and value. If the text is not a JSON array,
	 * the result stays null; if a later entry fails, the entries read before it are kept.
	 */
	public List<Detail> parseCameras(String cameras, int dataType, StationData stationData) {
		JSONArray jsonArray = null;

		List<Detail> detailList = null;
		if (dataType == 2) {
			try {
				jsonArray = new JSONArray(cameras);
				detailList = new ArrayList<Detail>();
				if (jsonArray != null) {

					int length = jsonArray.length();

					for (int i = 0; i < length; i++) {

						JSONObject videoObj = jsonArray.getJSONObject(i);
						Detail detail = new Detail();
						detail.setLabel(videoObj.getString("CameraNo"));
						detail.setSegmentType(videoObj.getInt("Height"));
						detail.setPosition(videoObj.getInt("Width"));
						detail.setValue(videoObj.getDouble("Yaw"));
						detailList.add(detail);
					}

				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return detailList;
	}

	/**
	 * Null, "BsonNull" or "null" text gives an empty list, which is also stored on stationData. L
	 * and B go to lat and lng in that order, and Yaw goes to altitude. A JSON error skips only its
	 * own entry. A number that fails to parse falls to the outer catch, which stops the loop and
	 * keeps the entries read before it.
	 */
	public List<LocationInfo> parseJunctions(String junctions, StationData stationData) {
		JSONArray jsonArray = null;
		List<LocationInfo> infoList = null;
		try {
			infoList = new ArrayList<LocationInfo>();
			if (junctions == null) {
				stationData.setJunctions(infoList);
				return infoList;
			}

			if (junctions.equals("BsonNull") || junctions.equals("null")) {
				stationData.setJunctions(infoList);
				return infoList;
			}

			jsonArray = new JSONArray(junctions);
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				try {
					JSONObject videoObj = jsonArray.getJSONObject(i);
					LocationInfo info = new LocationInfo();
					info.setLat(Double.parseDouble(videoObj.getString("L")));
					info.setLng(Double.parseDouble(videoObj.getString("B")));
					info.setName(videoObj.getString("RoadName"));
					info.setAddress(videoObj.getString("StationID"));
					info.setAltitude(Double.parseDouble(videoObj.getString("Yaw")));
					infoList.add(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoList;
	}

	private static final void ensureDirectory(File dir) {
		if (!dir.exists())
			dir.mkdirs();
	}

	/**
	 * When no file exists, it creates "examplestreetview_<lib>_0", which findLatestFileName then
	 * picks as version 0. Null junction or camera text is stored as "BsonNull", and parseJunctions
	 * reads that back as an empty list.
	 */
	public boolean saveStation(StationData stationData, String libName) {
		try {
			if (cacheDir == null) {
				cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "exampleStreetViewSDK" + File.separator + "cloudData");
				ensureDirectory(cacheDir);
			}
			String fileName = findLatestFileName(libName);
			if (fileName == null) {
				fileName = "examplestreetview_" + libName + "_" + 0;
			}
			database = SQLiteDatabase.openOrCreateDatabase(cacheDir.getAbsolutePath() + File.separator + fileName, null);
			database.execSQL("CREATE TABLE IF Not Exists TrueMapStation (StationID varchar(100),L float,B float,Yaw float,Previous varchar(100),Next varchar(100),Address varchar(200),CityCode varchar(20),DataType varchar(10),JunctionItems Text,Camera TEXT)");
			String junctionItems = stationData.getJunctionItems();
			if (junctionItems == null) {
				junctionItems = "BsonNull";
			}
			String cameraItems = stationData.getCameraItems();
			if (cameraItems == null) {
				cameraItems = "BsonNull";
			}
			// The order of the values must match the column indexes that queryStation reads.
			database.execSQL("INSERT INTO TrueMapStation VALUES (?,?,?,?,?,?,?,?,?,?,?)", new Object[] { stationData.getStationId(), stationData.getLongitude(), stationData.getLatitude(), stationData.getYaw(), stationData.getPrevious(), stationData.getNext(), stationData.getAddress(),
					stationData.getCityCode(), stationData.getDataType(), junctionItems, cameraItems });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return true;
	}
}
