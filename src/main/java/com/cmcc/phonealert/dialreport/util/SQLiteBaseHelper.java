/*
 * Creates and versions an SQLite database whose file and single table both take the name in
 * DB_NAME. The one-argument constructor opens version 1. onCreate builds an autoincrement _id plus
 * nine TEXT columns. onUpgrade drops the table and recreates it, so all stored rows are lost on a
 * version bump.
 */
package com.cmcc.phonealert.dialreport.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteBaseHelper extends SQLiteOpenHelper{
	
	final static String DB_NAME = "t_table";
	
	public SQLiteBaseHelper(Context context,String name,SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	public SQLiteBaseHelper(Context context){
		this(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL("CREATE TABLE "+DB_NAME+"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"LAC TEXT,"+
				"IMEI TEXT,"+
				"IMSI TEXT,"+
				"POS TEXT,"+
				"ts TEXT,"+
				"LocationType TEXT,"+
				"Phone TEXT,"+
				"state TEXT,"+
				"CID TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + DB_NAME);
		onCreate(db);
	}

}
