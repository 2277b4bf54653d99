/*
 * Creates a keyStore table with key, type and updatetime columns, guarded by IF NOT EXISTS, and on
 * upgrade drops and recreates it, discarding all rows.
 */
package com.zenvivio.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class KeyStoreDbHelper extends SQLiteOpenHelper {

  protected KeyStoreDbHelper(){
    super(null, null, 1, null);
  }
  @Override
  public void onCreate(SQLiteDatabase db) {
    String sql = "CREATE TABLE IF NOT EXISTS  keyStore (key varchar2(50), type INTEGER, updatetime LONG)";
    db.execSQL(sql);
  }
  @Override
  public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
    String sql = "DROP TABLE IF EXISTS keyStore";
    db.execSQL(sql);
    onCreate(db);
  }
}
