/*
 * Creates the label and download-file tables from DBHelper's SQL; on a version change it drops
 * both, discarding their rows, and rebuilds them.
 */
package com.zenvivio.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DBCreator extends SQLiteOpenHelper {
    private String labelTableName = "labeltable";
    private String downfileTableName = "downfile";
    private String createLabelSql = DBHelper.createLabelTableSql;
    private String createDownfileSql = DBHelper.createDownfileTableSql;
    protected DBCreator(){
        // A null name makes SQLiteOpenHelper use an in-memory database; onUpgrade runs only if
        // this version number is raised.
        super(null, null, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createLabelSql);
        db.execSQL(createDownfileSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
        // The dropped names must equal those in DBHelper's create statements, or a stale table
        // survives and onCreate fails on it.
        db.execSQL("drop table if exists "+labelTableName);
        db.execSQL("drop table if exists "+downfileTableName);
        onCreate(db);
    }
}
