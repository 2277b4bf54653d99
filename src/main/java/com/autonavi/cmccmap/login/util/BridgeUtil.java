package com.autonavi.cmccmap.login.util;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 认证SDK返回数据的转换
 */
public class BridgeUtil {

    /**
     * 解析getSimInfo的结果：sim1Operator、sim2Operator非空即计为一张卡
     */
    public static SimInfo processSimInfo(JSONObject simInfo) {
        int count = 0;
        if (simInfo != null) {
            if (!TextUtils.isEmpty(simInfo.optString("sim1Operator"))) {
                count++;
            }
            if (!TextUtils.isEmpty(simInfo.optString("sim2Operator"))) {
                count++;
            }
        }
        return new SimInfo(count);
    }

    public static class SimInfo {
        private final int mSimCount;

        SimInfo(int simCount) {
            mSimCount = simCount;
        }

        public int getSimCount() {
            return mSimCount;
        }
    }
}
