/*
 * Manages the local SQLite database that stores reports in one table, where every column is TEXT
 * except the integer primary key _id. SQLiteOpenHelper calls onCreate when the file is first
 * created and onUpgrade when the stored version is lower than dbVersion. The public column-name
 * constants are the names that any query or insert against the table must use.
 */
package com.melbevex.taojin.sdk.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReportDatabase extends SQLiteOpenHelper{ 
	// 数据库名
	public static final String dbName="report_db_name";
	// 表名
	public static final String dbTableName="report_db_table";
	// 表中属性
	public static final String dbId="_id";
	/**
	 * Each constant is both a column name in onCreate and a key in onUpgrade's ContentValues, so
	 * renaming one changes the schema and the rows carried over.
	 */
	public static final String dbPoiId = "_poiid";
	public static final String dbPoiName = "_poiname";
	public static final String dbPrice = "_price";
	public static final String dbTele = "_tele";
	public static final String dbAddress = "_address";
	public static final String dbX = "_x";
	public static final String dbY = "_y";
	public static final String dbRoad = "_roadid";
	public static final String dbBz = "_bz";
	public static final String dbGpsX = "_gpsx";
	public static final String dbGpsY = "_gpsy";
	public static final String dbMapX = "_mapx";
	public static final String dbMapY = "_mapy";
	public static final String dbInfo = "_info";
	public static final String dbErrorCode = "_errorcode";
	public static final String dbErrorDesc = "_errordesc";
	public static final String dbTime = "_time";
	
	//版本信息
	private static final int dbVersion=2;
	/**
	 * This constructor lets a caller choose the file name and version, while the one below uses
	 * dbName and version 2 with the same schema code.
	 */
	public ReportDatabase(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public ReportDatabase(Context context) {
		this(context, dbName, null, dbVersion);
	} 
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" makes onCreate a no-op on an existing table, which the catch path in
		// onUpgrade relies on before it adds columns. Because _id is an integer primary key,
		// SQLite assigns it whenever an insert leaves it out.
		String sql="create table if not exists "+dbTableName+"("+dbId+" integer primary key, "+dbPoiId 
		+" TEXT, "+dbPrice+" TEXT, "+dbPoiName+" TEXT, "+dbX+" TEXT, "+dbY+" TEXT, "+dbGpsX+" TEXT, "+dbGpsY
		+" TEXT, "+dbRoad+" TEXT, "+dbBz+" TEXT, "+dbTele+" TEXT, "+dbAddress+" TEXT, "+dbMapX+" TEXT, "+dbMapY+
		" TEXT,"+dbInfo+" TEXT,"+dbErrorCode+" TEXT,"+dbErrorDesc+" TEXT,"+dbTime+" TEXT"+")";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Rows are read, the table dropped and recreated, then rows reinserted; the query names
		// every current column, so an old table lacking one throws before the drop and then gets
		// the missing columns added, keeping its rows.
		try {
			//1、将旧表中的所有数据读出。
			Cursor cursor = db.query(dbTableName, new String[]{dbPoiId, dbPoiName, dbTime, dbPrice, dbTele, dbAddress, dbX, dbY,
					dbRoad, dbBz, dbGpsX, dbGpsY, dbMapX, dbMapY, dbInfo, dbErrorCode, dbErrorDesc,dbTime}, null, null ,null , null , null);
			//2、存放到列表中
			List<ContentValues> list = new ArrayList<ContentValues>();
			// An empty table gives an empty list, so the recreated table stays empty.
			while (cursor != null && cursor.moveToNext()) {
				ContentValues info = new ContentValues();
				info.put(dbPoiId, cursor.getString(0));
				info.put(dbPoiName, cursor.getString(1));
				info.put(dbTime, cursor.getString(2));
				info.put(dbPrice, cursor.getString(3));
				info.put(dbTele, cursor.getString(4));
				info.put(dbAddress, cursor.getString(5));
				info.put(dbX, cursor.getString(6));
				info.put(dbY, cursor.getString(7));
				info.put(dbRoad, cursor.getString(8));
				info.put(dbBz, cursor.getString(9));
				info.put(dbGpsX, cursor.getString(10));
				info.put(dbGpsY, cursor.getString(11));
				info.put(dbMapX, cursor.getString(12));
				info.put(dbMapY, cursor.getString(13));
				info.put(dbInfo, cursor.getString(14));
				info.put(dbErrorCode, cursor.getString(15));
				info.put(dbErrorDesc, cursor.getString(16));
				// dbTime is queried twice, at positions 2 and 17, and both puts use the same key,
				// so this one writes the same value again.
				info.put(dbTime, cursor.getString(17));
				list.add(info);
			}
			if (cursor != null) {
				cursor.close();
			}
			//3、删除旧表
			db.execSQL("drop table if exists "+dbTableName);
			//4、创建新表
			onCreate(db);
			//5、重新插入
			Iterator<ContentValues> iterator = list.iterator();
			while (iterator.hasNext()) {
				// The saved values carry no _id, so reinserted rows receive newly assigned ids
				// rather than their old ones.
				db.insert(dbTableName, null, iterator.next());
			}
		} catch (Exception e) {
			// Errors are printed and each current column is added where missing; onUpgrade
			// returns normally, so the helper records the new version.
			e.printStackTrace();
			// This is a no-op if the table still exists, and it recreates the table if the failure
			// came after the drop.
			onCreate(db);
			for (String column : new String[]{dbPoiId, dbPrice, dbPoiName, dbX, dbY, dbGpsX, dbGpsY, dbRoad,
					dbBz, dbTele, dbAddress, dbMapX, dbMapY, dbInfo, dbErrorCode, dbErrorDesc, dbTime}) {
				try {
					// Each ALTER runs in its own try, so the error for a column that already
					// exists is swallowed and the loop moves on to the next column.
					db.execSQL("alter table "+dbTableName+" add column "+column+" TEXT");
				} catch (Exception e1) {
				}
			}
		}
	}
}
