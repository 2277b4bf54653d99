package com.autonavi.cmccmap.login.dataset;

import android.content.ContentValues;

/**
 * 记录每次设置的token及其来源
 */
public class TokenDb {

    private TokenDb() {
    }

    public static TokenDb newInstance() {
        return new TokenDb();
    }

    /**
     * TokenService未初始化时不记录
     */
    public void insertToken(String token, TokenFrom from) {
        TokenService service = TokenService.instance();
        if (service == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(TokenService.COLUMN_TOKEN, token);
        values.put(TokenService.COLUMN_FROM, from == null ? TokenFrom.NOTSET.name() : from.name());
        values.put(TokenService.COLUMN_TIME, System.currentTimeMillis());
        service.getWritableDatabase().insert(TokenService.TABLE_TOKEN, null, values);
    }
}
