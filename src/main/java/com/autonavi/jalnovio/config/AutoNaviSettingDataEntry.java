/*
 * Collects the key strings for the single preferences file that AutoNaviSettingConfig opens.
 * AutoNaviSettingConfig.init stores a subset of these keys with defaults. Others, such as the
 * offline-prompt flags, the version marker, the guide-lead flag and the switch city, are written
 * only by their setters, so their readers depend on the default they pass. Lookups match the exact
 * string. Changing a value, or adding a suffix like the 3_1 and 3_3 ones used here, leaves data
 * saved under the old string unread and starts again from the default.
 */
package com.autonavi.jalnovio.config;

/**
 * 存储在SharedPreference的相关数据，请将配置数据统一起来，方便参考
 */
public class AutoNaviSettingDataEntry {
    /**
     * 导航模式，2D和3D，true为3D
     */
    public final static String JALNOVIO_NAVI_MAPMODE = "NaviMapMode";


    /**
     * 导航X坐标
     */
    public final static String JALNOVIO_MAP_X = "X";

    /**
     * 导航地图Y坐标
     */
    public final static String JALNOVIO_MAP_Y = "Y";

    /***
     * 导航地图缩放级别
     */
    public final static String JALNOVIO_MAP_ZOOM = "Z";

    /**
     * 导航地图方位角
     */
    public final static String JALNOVIO_MAP_BEARING = "D";

    /**
     * 导航地图倾斜角 值为：0或45
     */
    public final static String JALNOVIO_MAP_TILT = "C";

    /**
     * 实时交通
     */
    public final static String JALNOVIO_OVERLAY_TRAFFIC = "traffic";

    /**
     * 卫图地图
     */
    public final static String JALNOVIO_OVERLAY_SATELLITE = "satellite";

    /**
     * 是否自动加载覆盖物
     */
    public final static String JALNOVIO_OVERLAY_SAVEOVERLAY = "isSaveOverLay";

    /**
     * 是否自动加载室内图
     * 0：switch on
     * 1：switch off.
     */
    public final static String JALNOVIO_OVERLAY_INDOORMAP = "InroomMapOverlay";

    /**
     * 启动地图时的初始城市Code
     */
    public final static String JALNOVIO_CURRENT_CITYCODE = "CenterCityCode";

    /****************************************
     * 切换城市的最后一次定位
     *******************************************/
    public final static String JALNOVIO_CENTER_CITYCODE = "CCityCode";
    /**
     * These "C"-prefixed keys are separate strings from JALNOVIO_MAP_TILT ("C") and its neighbours
     * "X", "Y", "Z" and "D". All of them share one preferences file, so a new key must not reuse
     * any string already in this class.
     */
    public final static String JALNOVIO_CENTER_XPOS = "CX";
    /**
     * None of the JALNOVIO_CENTER_* keys is read or written anywhere in AutoNaviSettingConfig.
     */
    public final static String JALNOVIO_CENTER_YPOS = "CY";
    public final static String JALNOVIO_CENTER_ZOOM = "CZ";
    /**
     * Name keys share the C prefix with the position keys above, but each string is distinct, so
     * the entries do not collide.
     */
    public final static String JALNOVIO_CENTER_CITYNAME = "CCityName";
    public final static String JALNOVIO_CENTER_PROVINCE = "CProvinceName";
    /**
     * Keys are case-sensitive: "Cadcode" and "CAdcode" would be two separate entries.
     */
    public final static String JALNOVIO_CENTER_ADCODE = "Cadcode";

    /**
     * 切换标记注册信息
     */
    public final static String NOTIC_UPDATE = "newnotic";

    /**
     * 是否触发导航的防熄屏机制
     */
    public final static String JALNOVIO_NAVI_KEEP_SCREENON = "screenon";

    /**
     * 模拟导航的前进速度
     */
    public final static String JALNOVIO_NAVI_EMULATORSPEEDINDEX = "emulatorSpeedIndex";

    /**
     * 导航的过程中是否播放TTS电子眼信息
     */
    public final static String JALNOVIO_NAVI_ROADSTATUSPLAY = "RoadStatusPlay";


    /**
     * 导航的过程中是否是前进方向锁
     */
    public final static String JALNOVIO_NAVI_SCREENMODE = "ScreenMode";


    /**
     * 切换城市
     */
    public final static String JALNOVIO_SWITCH_CITY = "SWITCHCITY";

    /**
     *对应SharedPrefernce，记录用户的token
     */
    public final static String SHAREDPREFERENCE_TOKEN= "aoisdktoken";

    /**
     *对应SharedPrefernce，记录路况更新
     */
    public final static String SHAREDPREFERENCE_UPDATE= "newroadlive";

    /**
     *对应SharedPrefernce，记录用户的用户号码
     */
    public final static String SHAREDPREFERENCE_USERNUMBER= "usernumber";
    /**
     *是否打开tmc路况开关
     */
    public final static String JALNOVIO_ISOPENTMC = "isOpenTmc3_1";

    /**
     *路径计算方式偏好
     */
    public final static String JALNOVIO_PATHCALCTYPE = "pathCalcType";

    /**
     * 离线地图自动下载开关
     */
    public final static String JALNOVIO_LOCALMAP_DOWNLOAD = "localmapdownload3_3";

    /**
     * 是否弹出过离线下载提示框
     */
    public final static String JALNOVIO_OFFLINEDOWNLOAD_SHOWTIP = "offlinedownload_showed";

    /***
     * 离线更新默认打开
     */
    public final static String OFFLINEMAP_AUTODOWNLOAD_FIRST = "offlinemap_first_check";
    /***
     * 离线更新不在提
     */
    public final static String OFFLINEMAP_AUTODOWNLOAD_PROMPT = "offlinemap_autocheck";
    /***
     * 本版本首次启动标记
     */
    public final static String APPVERSION_KEY = "Disclaimer6.0";

    /**
     * 是否灵敏摇一摇
     */
    public final static String JALNOVIO_ONEKEYSHAKE = "oneKeyShake";


    /**
     * 是否开启进入后台导航地图界面按钮
     */
    public final static String JALNOVIO_SHOWFLOATGUIDEMAP = "showFloatGuideMap";

    /**
     * 是否开启骑行悬浮窗界面按钮
     */
    public final static String JALNOVIO_SHOWFLOATGUIDESHR = "showFloatGuideShr";

    /**
     * 是否开启骑行录音机悬浮窗界面按钮
     */
    public final static String JALNOVIO_SHOWFLOATGUIDEREC = "showFloatGuideRec";

    /**
     *记录是否显示过移动的提示，该提示行为为：由于代码逻辑需要，导航看地图时地图默认跳转到当前第一个目的地，不操作地图5s后地图自动移动到车所在位置，
     * 防止mis-touch，为此作此提示。
     *
     */
    public final static String JALNOVIO_GUIDE_LEAD = "Disclaimer6.0lead";

}
