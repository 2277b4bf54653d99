/*
 * Stores and reads the "seen" flags behind red badge marks. Four of the flags are booleans kept in
 * the private preferences file named "SharedPreferences", and each reads as false until it is set.
 * Message and cross-data status are not stored; they are computed live from MessageManager and
 * CrossDataManager.
 */
package com.autonavi.minimap.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.autonavi.cmccmap.cross.data.CrossDataManager;
import com.autonavi.jalnovio.notify.AppMessage;
import com.autonavi.jalnovio.notify.MessageManager;
import com.autonavi.jalnovio.notify.MessageState;

public class RedMarkUtil {

    private SharedPreferences mPreferrences;

    private static final String READ_MARK_LICHENG = "read_mark_licheng";
    private static final String CHUXING_CLICKED = "clicked_chuxing";
    private static final String CHUXING_GONGJIAO_CLICKED = "clicked_tab_gongjiao";
    private static final String MINE_ORDER_CLICKED = "mine_orrder";

    /**
     * Every instance opens the same preferences file, so a flag set through one instance is
     * visible through the others.
     */
    public RedMarkUtil(Context context) {
        mPreferrences = context.getSharedPreferences("SharedPreferences",
                Context.MODE_PRIVATE);
    }

    public boolean isLichengRead() {
        return getBooleanConfig(READ_MARK_LICHENG, false);
    }

    public void markLichengRead() {
        setBooleanConfig(READ_MARK_LICHENG, true);
    }

    /**
     * commit() writes synchronously, so a read made right after setting a flag already sees the
     * new value.
     */
    private void setBooleanConfig(String key, boolean value) {
        SharedPreferences.Editor editor = mPreferrences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private boolean getBooleanConfig(String key, boolean defValue) {
        return mPreferrences.getBoolean(key, defValue);
    }

    public void setChuxingClicked(boolean clicked) {
        setBooleanConfig(CHUXING_CLICKED, clicked);
    }

    public boolean isChuxingClicked() {
        return getBooleanConfig(CHUXING_CLICKED, false);

    }

    public void setTabGongJiaoClicked(boolean clicked) {
        setBooleanConfig(CHUXING_GONGJIAO_CLICKED, clicked);
    }

    public boolean isTabGongJiaoClicked() {
        return getBooleanConfig(CHUXING_GONGJIAO_CLICKED, false);
    }

    public void setOrderClicked(boolean clicked) {
        setBooleanConfig(MINE_ORDER_CLICKED, clicked);
    }

    public boolean isOrderClicked() {

        return getBooleanConfig(MINE_ORDER_CLICKED, false);
    }

    /**
     * 是否存在未读消息
     * 
     * @return 存在未读消息返回false
     */
    public boolean isMessageRead() {
        // Returns false as soon as any message in the list is unread; an empty list counts as all
        // read and returns true.
        for (AppMessage message : MessageManager.instance().getMessageList()) {
            if (message.getState() == MessageState.unread) {
                return false;
            }
        }
        return true;
    }

    public boolean isCrossDataUpdateRead() {
        // 存在更新，返回false
        return !CrossDataManager.instance().existUpdateItem();
    }
}
