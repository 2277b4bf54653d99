package com.jalnovio.navi.dataprocessing;

import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.route.RouteManager;
import com.jalnovio.navi.walk.RouteResult;

/**
 * 导航数据中心：当前的驾车、步行规划结果，位置绑定，速度和播报状态，供引擎各部分共用。
 */
public final class VNaviDataManager {
    /** 消息：GPS 信号弱时由 onGpsSoundTimer 发出，附带播报文字 */
    public static final int MSG_GPS_WEAK = 71;

    public RouteManager routeManager;
    public RouteResult walkResult;
    public PositionBinder binder = new PositionBinder(this);
    /** 128 表示模拟导航 */
    public int naviType;
    /** 绑定方式：128 驾车模拟，1024 步行模拟，其他为 GPS */
    public int naviMode;
    /** km/h */
    public float currentSpeed;
    /** 模拟导航速度：simSpeedStep * simSpeedScale * 10 为米/秒，simDisplaySpeed 为 km/h */
    public float simSpeedStep;
    public float simSpeedScale = 1.0f;
    public double simDisplaySpeed;
    public boolean turnSoundMuted;
    public boolean voiceUpdated;
    /** 终点前远、近提示是否已播 */
    public int farPromptState;
    public int nearPromptState;
    public boolean gpsLost;
    /** 重新绑定服务给出的比例，缺省 10 */
    public int bindScale = 10;
    private MessageCallback callback;

    public void setCallback(MessageCallback callback) {
        this.callback = callback;
    }

    /** 最近一次 GPS 点 */
    public GemoPoint getCurrentPoint() {
        return binder.gpsPoint;
    }

    public void onBindResult(int scale) {
        bindScale = scale;
    }

    /**
     * Run by TimerGpsSound: while the GPS signal is lost, asks for the weak-signal prompt.
     */
    public void onGpsSoundTimer() {
        if (gpsLost && callback != null) {
            callback.handleMessage(MSG_GPS_WEAK, "GPS信号弱");
        }
    }
}
