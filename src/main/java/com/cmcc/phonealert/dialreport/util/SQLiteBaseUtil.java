/*
 * Single shared entry point for writing rows to the SQLiteBaseHelper table. getInstance lazily
 * creates one instance holding a helper. The synchronized methods either insert one record or
 * delete by timestamp. Each opens the writable database and closes it before returning.
 */
package com.cmcc.phonealert.dialreport.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class SQLiteBaseUtil {
	
	public static SQLiteBaseUtil instance;
	private SQLiteBaseHelper dbHelper;
	
	public static SQLiteBaseUtil getInstance(Context context){
		if(instance == null ){//double lock
			synchronized (SQLiteBaseUtil.class) {
				if(instance==null){
					instance = new SQLiteBaseUtil(context);
				}
			}
		}
		return instance;
	}
	
	private SQLiteBaseUtil(Context context){
		// The application context keeps the long-lived singleton from holding an Activity.
		dbHelper = new SQLiteBaseHelper(context.getApplicationContext());
	}
	
	/**
	 * Inserts one record into the table.
	 */
	public synchronized void insertRecord(String LAC,String IMEI,String IMSI,String POS,String tmp,String Phone,String LocationType,String state,String CID) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put("state", state);
		values.put("LocationType", LocationType);
		values.put("Phone", Phone);
		values.put("LAC", LAC);
		values.put("IMEI", IMEI);
		values.put("IMSI", IMSI);
		values.put("POS", POS);
		values.put("ts", tmp);
		values.put("CID", CID);
		
		db.insert(SQLiteBaseHelper.DB_NAME, null, values);
		db.close();
	}
	
	public synchronized void deleteByTimestamp(String tmp){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		// Removes every row whose ts equals tmp, so records sharing a timestamp are deleted
		// together. The value is bound as an argument rather than spliced into the SQL.
		db.delete(SQLiteBaseHelper.DB_NAME, "ts = ?", new String[]{tmp});
		
		db.close();
	}
}
