/*
 * Gives access to a bundled city code SQLite database. The constructor copies citycode.db from the
 * app assets into /data/data/<package>/ when it is not there yet, then opens it read-write; every
 * query that follows shares this one handle. Lookups translate between a gid and a LOCATIONNAME.
 * The list methods walk the region hierarchy by gid prefix: provinces, then their cities, then
 * districts, each mapped to CityInfo objects.
 */
package com.melbevex.taojin.sdk.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melbevex.taojin.sdk.infos.CityInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityCodeDbHandler {
	private SQLiteDatabase db;
	private String dbName = "citycode.db";
	/**
	 * The constructor completes this prefix with the package name and a trailing slash.
	 */
	private String dbPath = "/data/data/";

	public CityCodeDbHandler(Context context) {
		// 得到当前应用程序里db文件的路径
		dbPath = dbPath + context.getPackageName() + "/";
		File file = new File(dbPath);
		// 判断dbPath路径是否存在，若不存在就创建一个
		if (!file.exists()) {
			file.mkdirs();
		}
		File file1 = new File(dbPath + dbName);
		// 文件不存在时从assets拷贝一份
		if (!file1.exists()) {
			{
				// 创建输入流
				InputStream in = null;
				FileOutputStream out = null;
				try {

					in = context.getAssets().open(dbName);
					out = new FileOutputStream(file1);
					int temp = 0;
					byte buf[] = new byte[1024];
					// Copies in 1 KB chunks until read returns -1. A failed copy deletes the
					// partial file, so the next construction tries the copy again.
					while ((temp = in.read(buf)) >= 0) {
						out.write(buf, 0, temp);
					}
				} catch (IOException e) {
					e.printStackTrace();
					file1.delete();
				} finally {
					try {
						if (out != null) {
							out.flush();
							out.close();
						}
						if (in != null) {
							in.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// This call has no create flag, so opening fails if the copy did not produce the file.
		db = SQLiteDatabase.openDatabase(dbPath + dbName, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	// 根据城市名称获得城市的代码gid
	public String getGid(String locationName) {
		// Returns "" when no row matches. The name is trimmed before matching, and only the first
		// matching row is used.
		String gid = "";
		Cursor cursor;
		cursor = db.query("citycode", new String[] { "gid", "LOCATIONNAME" },
				"LOCATIONNAME=?", new String[] { locationName.trim() }, null,
				null, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			gid = cursor.getString(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return gid;
	}

	// 根据城市代码获得城市的名称
	public String getLocationName(String gid) {
		// Returns "" when no row has this gid. The gid is trimmed before matching.
		String locationName = "";
		Cursor cursor;
		cursor = db.query("citycode", new String[] { "gid", "LOCATIONNAME" },
				"gid=?", new String[] { gid.trim() }, null, null, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			locationName = cursor.getString(1);
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return locationName;
	}

	public void close() {
		if (db != null) {
			db.close();
		}
	}

	public List<CityInfo> listProvince() {
		List<CityInfo> prov = new ArrayList<CityInfo>();
		// Province rows are gids ending in 0000, excluding 100000 and 900000, with the highest
		// sortlevel first.
		String sql = "select * from citycode where gid like '%0000' and gid <> '100000' and gid <> '900000' order by sortlevel desc";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			CityInfo city = new CityInfo();
			city.setGid(cursor.getString(cursor.getColumnIndexOrThrow("gid")));
			city.setLevel(cursor.getString(cursor
					.getColumnIndexOrThrow("LOCATIONLEVEL")));
			city.setName(cursor.getString(cursor
					.getColumnIndexOrThrow("LOCATIONNAME")));
			city.setPid(cursor.getString(cursor.getColumnIndexOrThrow("PARENTID")));
			prov.add(city);
		}
		cursor.close();
		return prov;
	}

	public List<CityInfo> listCity(String pid) {
		String sql = "select * from citycode where gid"
						+ " like ?"
						+ " and gid<>?"
						+ " order by sortlevel desc, gid";
		List<CityInfo> province = new ArrayList<CityInfo>();
		// For example, pid "320000" gives the pattern "32%00", which matches gids starting with 32
		// and ending with 00, except the province itself. Each city's pid is set to the argument
		// rather than read from PARENTID.
		Cursor cursor = db.rawQuery(sql, new String[] { pid.substring(0, 2) + "%00", pid });
		while (cursor.moveToNext()) {
			CityInfo city = new CityInfo();
			city.setGid(cursor.getString(cursor.getColumnIndexOrThrow("gid")));
			city.setLevel(cursor.getString(cursor
					.getColumnIndexOrThrow("LOCATIONLEVEL")));
			city.setName(cursor.getString(cursor
					.getColumnIndexOrThrow("LOCATIONNAME")));
			city.setPid(pid);
			province.add(city);
		}
		cursor.close();
		return province;
	}

	public List<CityInfo> listDistrict(String pid) {
		String cityPrefix = null;
		// These four pids use a three-character prefix and all others use four. For example,
		// "320100" matches "3201%" and "110000" matches "110%"; the pid row itself is excluded.
		if (pid.equals("110000") || pid.equals("310000") || pid.equals("120000") || pid.equals("500000"))
			cityPrefix = pid.substring(0, 3);
		else
			cityPrefix = pid.substring(0, 4);
		String sql = "select * from citycode where gid"
						+ " like ?"
						+ " and gid<>?"
						+ " order by sortlevel desc, gid";
		List<CityInfo> city = new ArrayList<CityInfo>();
		Cursor cursor = db.rawQuery(sql, new String[] { cityPrefix + "%", pid });
		while (cursor.moveToNext()) {
			CityInfo cityInfo = new CityInfo();
			cityInfo.setGid(cursor.getString(cursor.getColumnIndexOrThrow("gid")));
			cityInfo.setLevel(cursor.getString(cursor.getColumnIndexOrThrow("LOCATIONLEVEL")));
			cityInfo.setName(cursor.getString(cursor.getColumnIndexOrThrow("LOCATIONNAME")));
			cityInfo.setPid(pid);
			city.add(cityInfo);
		}
		cursor.close();
		return city;
	}

	public CityInfo getCity(String gid) {
		String sql = "select * from citycode where gid=?";
		Cursor cursor = db.rawQuery(sql, new String[] { gid });
		// When no row matches, the returned CityInfo has its fields unset, but the parent lookup
		// below still runs.
		CityInfo city = new CityInfo();
		if (cursor.moveToNext()) {
			city.setGid(cursor.getString(cursor.getColumnIndexOrThrow("gid")));
			city.setLevel(cursor.getString(cursor.getColumnIndexOrThrow("LOCATIONLEVEL")));
			city.setName(cursor.getString(cursor.getColumnIndexOrThrow("LOCATIONNAME")));
			city.setPid(cursor.getString(cursor.getColumnIndexOrThrow("PARENTID")));
		}
		cursor.close();
		
		// 根据gid的前两位获取所属省级城市的名称
		if (city != null) {
			sql = "select * from citycode where gid=?";
			// The parent province gid is the first two characters plus 0000; for example, "320105"
			// gives "320000".
			cursor = db.rawQuery(sql, new String[] { gid.substring(0, 2) + "0000" });
			if (cursor.moveToNext()) {
				city.setParentName(cursor.getString(cursor.getColumnIndexOrThrow("LOCATIONNAME")));
			}
			cursor.close();
		}
		return city;
	}
}
