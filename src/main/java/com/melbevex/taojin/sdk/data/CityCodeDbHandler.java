/*
 * Gives query access to a city code table in a SQLite database that ships as the app asset
 * citycode.db. The constructor copies the asset into the app's data folder the first time it runs
 * and then opens the copy read-write. Every query method uses that one shared handle, so close
 * must be called last. The queries treat gid as a six-character code whose first two characters
 * mark a province and whose trailing zeros mark a higher level, and the LIKE patterns in the list
 * methods depend on this.
 */
package com.melbevex.taojin.sdk.data;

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

/**
 * 城市编码信息数据库的处理类
 * 
 */
public class CityCodeDbHandler {
	/**
	 * Opened in the constructor and shared by every query; after close(), any further query call
	 * fails.
	 */
	private SQLiteDatabase db;// 数据库操作对象
	
	/**
	 * This hard-coded prefix is joined with the package name in the constructor, giving
	 * /data/data/<package>/ as the folder for the copied file.
	 */
	private String dbPath = "/data/data/";// 数据库路径
	private String dbName = "citycode.db";// 数据库名称
	
	public CityCodeDbHandler(Context context) {
		dbPath = dbPath + context.getPackageName()+"/";//修改为程序包名的路径
		// 打开（创建）指定路径下的数据库文件
		File dir = new File(dbPath);
		if (!dir.exists()) {// 目录不存在，创建目录及其子目录
			dir.mkdirs();
		}
		
		// If the file already exists it is reused as is, so a newer asset is never copied over an
		// older copy already on the device.
		File dbfile = new File(dbPath + dbName);
		// 若数据库文件不存在，则拷贝数据库文件
		if (!dbfile.exists()) {
			InputStream in = null;
			FileOutputStream out = null;
			try {
				// 从工程资源中打开数据库输入流
				in=context.getAssets().open("citycode.db");
				
				// 封装数据库输出流
				out = new FileOutputStream(dbfile);
				// 循环读取文件，将读到的字节写入到输出流中
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at the end of the stream, which ends the loop. For example, a
				// 2500-byte asset is written in pieces of 1024, 1024 and 452 bytes.
				while ((len = in.read(buf)) >= 0) {
					out.write(buf, 0, len);
				}  
			} catch (IOException e) {
				// Copy failures are printed and the partial file is removed; if no file exists, openDatabase below throws, as
				// OPEN_READWRITE alone does not create one.
				e.printStackTrace();
				dbfile.delete();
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
		// 打开导入的数据库文件
		db = SQLiteDatabase.openDatabase(dbPath + dbName, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * 根据城市名称得到gid
	 * 
	 * @param name
	 * @return
	 */
	public String getGid(String name) {
		// Stays "" when no row matches, so callers see an empty string for an unknown name.
		String gid = "";
		// The name is trimmed before matching, so " Xian " matches a row stored as "Xian", and a
		// null name throws NullPointerException here.
		Cursor cursor = db.query("citycode", new String[] { "gid",
				"LOCATIONNAME" }, "LOCATIONNAME=?", new String[] { name.trim() }, null,
				null, null);
		if (cursor != null && cursor.getCount() > 0) {
			// If several rows match, only the first row's gid (column 0) is returned.
			cursor.moveToFirst();
			gid = cursor.getString(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return gid;
	}

	/**
	 * 关闭数据库操作对象
	 */
	public void close() {
		if (db != null) {
			db.close();
		}
	}

	/**
	 * 查询所有省
	 * @return
	 */
	public List<CityInfo> listProvince() {
		List<CityInfo> cities = new ArrayList<CityInfo>();
		// Keeps gids ending in 0000 except 100000 and 900000; for example, 440000 is kept, while
		// 440100 and 100000 are not. Rows come back ordered by sortlevel, highest first.
		Cursor cursor = db.rawQuery("select * from citycode where gid like '%0000' and gid <> '100000' and gid <> '900000' order by sortlevel desc",null);
		while (cursor.moveToNext()) {
			CityInfo city = new CityInfo();
			city.setGid(cursor.getString(cursor.getColumnIndexOrThrow("gid")));
			city.setLevel(cursor.getString(cursor.getColumnIndexOrThrow("LOCATIONLEVEL")));
			city.setName(cursor.getString(cursor.getColumnIndexOrThrow("LOCATIONNAME")));
			city.setPid(cursor.getString(cursor.getColumnIndexOrThrow("PARENTID")));
			cities.add(city);
		}
		cursor.close();
		return cities;
	}
	
	/**
	 * 查询所有省的二级城市
	 * @return
	 */
	public List<CityInfo> listCity(String gid){
		// Only the first two characters of gid are used, so gid needs at least two characters, or
		// substring throws.
		String gid_parent = gid.substring(0,2);		
		String sql = "select * from citycode where gid like ? and gid<>? order by sortlevel desc, gid";
		List<CityInfo> cities = new ArrayList<CityInfo>();
		// For gid 440000 the pattern is 44%00, which matches 440100 but not 440103, and 440000
		// itself is excluded by the second argument.
		Cursor cursor = db.rawQuery(sql,new String[] { gid_parent+"%00", gid });
		while (cursor.moveToNext()) {
			CityInfo city = new CityInfo();
			city.setGid(cursor.getString(cursor.getColumnIndexOrThrow("gid")));
			city.setLevel(cursor.getString(cursor.getColumnIndexOrThrow("LOCATIONLEVEL")));
			city.setName(cursor.getString(cursor.getColumnIndexOrThrow("LOCATIONNAME")));
			// pid is set to the argument instead of being read from PARENTID, as listProvince and
			// getCity do.
			city.setPid(gid);
			cities.add(city);
		}
		cursor.close();
		return cities;
	}
	
	/**
	 * 查询所有城市的区
	 * @return
	 */
	public List<CityInfo> listDistrict(String gid){
		String gid_parent = gid;
		// These four gids use a 3-character prefix and every other gid uses 4 characters. For
		// example, 440100 gives 4401%, which matches 440103, while 110000 gives 110%, so districts
		// directly under that code are found; the gid itself is excluded by gid<>?.
		if(gid.equals("110000")||gid.equals("310000")||gid.equals("120000")||gid.equals("500000")){
			gid_parent = gid.substring(0,3);	
		}else{
			gid_parent = gid.substring(0,4);
		}
		String sql = "select * from citycode where gid like ? and gid<>? order by sortlevel desc, gid";
		List<CityInfo> cities = new ArrayList<CityInfo>();
		Cursor cursor = db.rawQuery(sql,new String[] { gid_parent+"%", gid });
		while (cursor.moveToNext()) {
			CityInfo city = new CityInfo();
			city.setGid(cursor.getString(cursor.getColumnIndexOrThrow("gid")));
			city.setLevel(cursor.getString(cursor.getColumnIndexOrThrow("LOCATIONLEVEL")));
			city.setName(cursor.getString(cursor.getColumnIndexOrThrow("LOCATIONNAME")));
			city.setPid(gid);
			cities.add(city);
		}
		cursor.close();
		return cities;
	}
	
	/**
	 * 查询GID
	 * @param gid
	 * @return
	 */
	public CityInfo getCity(String gid){
		String str = "select * from citycode where gid=?";
		Cursor cursor = db.rawQuery(str,new String[] { gid });
		// A new CityInfo is always returned; when no row matches, only the parent-name lookup
		// below can fill it.
		CityInfo city = new CityInfo();
		if (cursor.moveToNext()) {
			city.setGid(cursor.getString(cursor.getColumnIndexOrThrow("gid")));
			city.setLevel(cursor.getString(cursor.getColumnIndexOrThrow("LOCATIONLEVEL")));
			city.setName(cursor.getString(cursor.getColumnIndexOrThrow("LOCATIONNAME")));
			city.setPid(cursor.getString(cursor.getColumnIndexOrThrow("PARENTID")));
		}
		cursor.close();
		
		if(city!=null){
			// The parent lookup uses the province code built from the first two characters: 440103
			// gives 440000, so a district gets its province's name rather than its city's, and a
			// province gid gets its own name.
			String gid_parent = gid.substring(0,2)+"0000";
			String strparent = "select * from citycode where gid=?";
			Cursor cursorP = db.rawQuery(strparent,new String[] { gid_parent });
			if (cursorP.moveToNext()) {
				city.setParentName(cursorP.getString(cursorP.getColumnIndexOrThrow("LOCATIONNAME")));
			}
			cursorP.close();
		}
		return city;
	}

}
