/*
 * Holds a fixed map from numeric hint codes to Chinese road-warning phrases, filled once by a
 * static initializer when the class loads, and answers lookups by code. GuideUtil adds 1000 to its
 * codes before asking, so the keys here run from 1001 to 1047.
 */
package com.jalnovio.navi.guide;

import java.util.HashMap;
import java.util.Map;

public final class HintTable {
    private static int[] codeBuffer = new int[50];
    private static String[] textBuffer = new String[50];
    private static Map<Integer, String> hintTexts;

    static {
        // Most phrases begin with a comma so they can follow preceding text such as a distance
        // directly; a few, like 1024 and 1033, have none. Several keys share identical text.
        HashMap<Integer, String> hashMap = new HashMap<>();
        hintTexts = hashMap;
        hashMap.put(1001, ",有向左急弯路,请小心驾驶");
        hintTexts.put(1002, ",有向右急弯路,请小心驾驶");
        hintTexts.put(1003, ",有左侧反向弯路,请小心驾驶");
        hintTexts.put(1004, ",有连续弯路,请小心驾驶");
        hintTexts.put(1005, ",是上坡路");
        hintTexts.put(1006, ",是下坡路");
        hintTexts.put(1007, ",道路两侧变窄,请小心驾驶");
        hintTexts.put(1008, ",道路右侧变窄,请小心驾驶");
        hintTexts.put(1009, ",道路左侧变窄,请小心驾驶");
        hintTexts.put(1010, ",将驶过狭窄桥梁,请小心驾驶");
        hintTexts.put(1011, ",道路双向交通");
        hintTexts.put(1012, ",请注意儿童经过,小心驾驶");
        hintTexts.put(1013, ",请注意牲畜经过,小心驾驶");
        hintTexts.put(1014, ",请注意落石,小心驾驶");
        hintTexts.put(1015, ",请注意落石,小心驾驶");
        hintTexts.put(1016, ",请注意横风,小心驾驶");
        hintTexts.put(1017, ",道路易滑,请慢速行驶");
        hintTexts.put(1018, ",经过傍山险路,请小心驾驶");
        hintTexts.put(1019, ",经过傍山险路,请小心驾驶");
        hintTexts.put(1020, ",经过堤坝路,请小心驾驶");
        hintTexts.put(1021, ",经过堤坝路,请小心驾驶");
        hintTexts.put(1022, ",经过村庄,请小心驾驶");
        hintTexts.put(1023, ",经过驼峰桥,请小心驾驶");
        hintTexts.put(1024, "道路不平坦,请小心驾驶");
        hintTexts.put(1025, ",经过过水路面,请小心驾驶");
        hintTexts.put(1026, ",经过铁路道口,请小心驾驶");
        hintTexts.put(1027, ",经过铁路道口,请小心驾驶");
        hintTexts.put(1028, ",是事故易发路段,请小心驾驶");
        hintTexts.put(1029, ",请左右绕行");
        hintTexts.put(1030, ",请左侧绕行");
        hintTexts.put(1031, ",请右侧绕行");
        hintTexts.put(1032, ",危险路段,请小心驾驶");
        hintTexts.put(1033, "禁止超车");
        hintTexts.put(1034, ",解除禁止超车");
        hintTexts.put(1035, ",鸣喇叭");
        hintTexts.put(1036, ",是下坡路");
        hintTexts.put(1037, "文字标示");
        hintTexts.put(1038, "左侧有车辆汇入,请注意");
        hintTexts.put(1039, "右侧有车辆汇入,请注意");
        hintTexts.put(1040, ",有停车让行标志，请小心驾驶");
        hintTexts.put(1041, ",车辆交汇,请小心驾驶");
        hintTexts.put(1042, ",请减速让行");
        hintTexts.put(1043, ",进入隧道，请开灯驾驶");
        hintTexts.put(1044, ",是潮汐车道，请小心驾驶");
        hintTexts.put(1045, ",路面高凸，请小心驾驶");
        hintTexts.put(1046, ",路面低洼，请小心驾驶");
        hintTexts.put(1047, ",有右侧反向弯路，请小心驾驶");
    }

    /**
     * Scans every entry comparing keys and returns the matching phrase, or null when the code is
     * absent, which in turn makes GuideUtil's text builders return null.
     */
    public static String getHintText(int code) {
        for (Map.Entry<Integer, String> e : hintTexts.entrySet()) {
            if (e.getKey().intValue() == code) {
                return e.getValue();
            }
        }
        return null;
    }
}
