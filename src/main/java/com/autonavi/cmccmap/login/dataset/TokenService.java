package com.autonavi.cmccmap.login.dataset;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * token数据库，程序启动时初始化
 */
public class TokenService extends SQLiteOpenHelper {
    private static final String DB_NAME = "token.db";
    static final String TABLE_TOKEN = "token";
    static final String COLUMN_TOKEN = "token";
    static final String COLUMN_FROM = "token_from";
    static final String COLUMN_TIME = "time";

    private static TokenService _INSTANCE;

    private TokenService(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized void init(Context context) {
        if (_INSTANCE == null) {
            _INSTANCE = new TokenService(context.getApplicationContext());
        }
    }

    public static TokenService instance() {
        return _INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_TOKEN + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TOKEN + " TEXT, " + COLUMN_FROM + " TEXT, " + COLUMN_TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TOKEN);
        onCreate(db);
    }
}
