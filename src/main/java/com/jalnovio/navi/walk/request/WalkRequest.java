package com.jalnovio.navi.walk.request;

import android.content.Context;

import java.util.HashMap;

/**
 * 路线请求参数：起终点等基本信息、导航参数、平行路选择，以及步行请求发往的地址。
 */
public final class WalkRequest {
    public String url;
    public HashMap<String, String> baseInfo = new HashMap<String, String>();
    public HashMap<String, String> otherInfo = new HashMap<String, String>();
    public int parallelRoad;
    public Context context;
}
