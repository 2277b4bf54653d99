package com.jalnovio.navi.guide;

import android.text.TextUtils;

import com.jalnovio.navi.dataprocessing.VNaviDataManager;
import com.jalnovio.navi.geometry.NetworkUtils;

/**
 * 转向音：把到下一个引导点的距离与转向文字组成一句播报。
 */
public final class ResponseInfo {
    private String text;

    public ResponseInfo(VNaviDataManager dataManager) {
    }

    /**
     * playing.text is the turn, such as "左转进入XX路". A distance of 60 m or more is put in front
     * ("五百米后左转进入XX路"); a shorter one leaves the turn alone. Null when there is no turn text.
     */
    public String buildTurnText(PlayState playing, NaviStatus status) {
        if (playing == null || TextUtils.isEmpty(playing.text)) {
            return null;
        }
        String distance = NetworkUtils.formatDistanceChinese(playing.distanceToNext, true);
        text = (TextUtils.isEmpty(distance) ? "" : distance) + playing.text;
        return text;
    }

    public void clear() {
        text = null;
    }
}
