/*
 * Defines a separate SQLite database that holds road section rows. Each row has a road id and
 * name, from and to nodes, flow, angle, direction, a photo count, a line string, a time and two
 * extra columns. All columns are TEXT except the integer _id and _photosum. The table is created
 * at version 1 and onUpgrade is empty, so raising dbVersion would leave an existing file's schema
 * unchanged.
 */
package com.melbevex.taojin.sdk.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RoadIdNameDB extends SQLiteOpenHelper {
	// 数据库名
	public static final String dbName="rnd_db_name";
	// 表名
	public static final String dbTableName="rnd_db_table";
	// 表中属性
	public static final String dbId="_id";
	//路段id
	public static final String dbRoadId="_roadid";
	//路段名称
	public static final String dbRoadName = "_roadname";
	//from
	public static final String dbFrom = "_from";
	public static final String dbTo = "_to";
	public static final String dbFlow = "_flow";
	public static final String dbTangle = "_tangle";
	public static final String dbTdirection = "_tdirection";
	public static final String dbPhotoSum = "_photosum";
	public static final String dbLineString = "_linestring";
	public static final String dbTime = "_time";
	public static final String dbyuliu1 = "_yuliu1";
	public static final String dbyuliu2 = "_yuliu2";
	//版本信息
	private static final int dbVersion=1;
	public RoadIdNameDB(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public RoadIdNameDB(Context context) {
		this(context, dbName, null, dbVersion);
	} 
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" keeps this statement harmless when the table is already present.
		// _photosum is the only non-key integer column, so values stored in it compare as numbers.
		String sql="create table if not exists "+dbTableName+"("+dbId+" integer primary key, "+dbRoadId 
		+" TEXT, "+dbRoadName+" TEXT, "+dbFrom+" TEXT, "+dbTo+" TEXT, "+dbFlow+" TEXT, "+dbTangle+" TEXT, "+dbTdirection
		+" TEXT, "+dbPhotoSum+" integer, "+dbLineString+" TEXT, "+dbTime+" TEXT, "+dbyuliu1+" TEXT, "+dbyuliu2+" TEXT"+")";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
