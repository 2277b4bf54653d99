/*
 * Gives process-wide, read-only access to a city road-data SQLite file through one eagerly built
 * instance. openDatabase must succeed before any query returns data; until then, and after close,
 * each getter returns its fallback without touching SQLite. Every getter reads the first column of
 * the first matching row through firstString, which also closes the cursor, and swallows any
 * exception, so a failed query looks the same as a missing row.
 */
package com.zenvivio.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CMRoadDataDB {
    private   SQLiteDatabase database;
    /**
     * Built during class initialization, so getInstance needs no locking and always hands back
     * this same object.
     */
    private   static CMRoadDataDB instance = new CMRoadDataDB();
    private CMRoadDataDB() {

    }
    public   static CMRoadDataDB getInstance(){
        return instance;
    }
    public synchronized void openDatabase(String path){
        // Reopens only when no handle exists or it was closed; a call with a different path while
        // one is open keeps the old file.
        if(null == database || !database.isOpen()){
            database = SQLiteDatabase.openDatabase(path,null,SQLiteDatabase.OPEN_READONLY);
        }
    }
    public String getVersion(){
        String result = null;
        try {
            if(null != database && database.isOpen()){
                // No selection is given, so the version comes from whichever row SQLite returns
                // first in the base-info table.
                Cursor cursor = database.query("CMXlsCityBaseInfo",new String[]{"version"}, null,null,null, null, null);
                if(null != cursor){
                    result = firstString(cursor, result);
                }
            }
        } catch (Exception e) {

        }
        return result;
    }
    public String getNearbyCity(String cityCode){
        String result = null;
        try {
            if(null != database && database.isOpen()){
                Cursor cursor = database.query("CMXlsCity",columns,"citycode=?",new String[]{cityCode},null,null,null);
                if(null != cursor){
                    result = firstString(cursor, result);
                }
            }
        }catch (Exception e){
        }
        return result;
    }
    public String getDownloadUrl(String cityCode){
        // Starts as an empty string instead of null, so a missing city or a failed query yields ""
        // to callers.
        String result = "";
        try {
            if(null != database && database.isOpen()){
                Cursor cursor = database.query("CMXlsCity",new String[]{"downloadurl"},"citycode=?",new String[]{cityCode},null,null,null);
                if(null != cursor){
                    result = firstString(cursor, result);
                }
            }
        } catch (Exception e) {

        }

        return result;
    }
    /**
     * The first row's first column, or fallback when the cursor has no row. The cursor is closed,
     * and an error in closing it is ignored.
     */
    private static String firstString(Cursor cursor, String fallback){
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : fallback;
        } finally {
            try {
                cursor.close();
            }catch (Exception e){
            }
        }
    }
    private static final String[] columns = new String[]{"nearbycity"};
    public boolean isOpen(){
        return null != database && database.isOpen();
    }
    public void close(){
        if(null != database && database.isOpen()){
            database.close();
        }
    }
}
