package com.jalnovio.navi.walk;

import com.jalnovio.navi.geometry.RouteState;
import com.jalnovio.navi.route.PassedMarkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线的一个分段：转向类型、图标、在点串中的起止序号（含终点）、长度、时长和道路名。
 */
public final class RouteStep {
    public int stepIndex;
    /** 步行转向类型，0 表示用 iconCode 作引导图标 */
    public int type;
    public int iconCode;
    public boolean special;
    public int startIndex;
    public int endIndex;
    /** 米 */
    public int distance;
    public int durationMs;
    /** 转向后进入的道路 */
    public String name = "";
    /** 当前所在道路 */
    public String preName = "";
    public List<Integer> voiceCodes = new ArrayList<Integer>();
    public List<RouteState> passedCities = new ArrayList<RouteState>();
    public List<PassedMarkInfo> passedMarks;
}
