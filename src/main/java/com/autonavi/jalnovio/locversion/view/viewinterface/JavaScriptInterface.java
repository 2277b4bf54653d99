/*
 * Declares the contract between page script and the host: a single ClientJalnoVio method that
 * takes a JSON string and returns a string, plus the string keys such messages use. The method is
 * marked @JavascriptInterface because, from Android 4.2 on, only annotated methods are callable
 * from script. HostJsScope reaches an implementation through the WebView's tag and forwards to
 * this method. TYPE, STATUS, DATA and CALLBACK name JSON fields, while the TYPE_ constants hold
 * the values a message's type can take, and every value here is distinct. Interface fields are
 * implicitly public, static and final, and these String literals are compile-time constants copied
 * into each class that reads them, so changing a value means recompiling those classes too.
 */
package com.autonavi.jalnovio.locversion.view.viewinterface;

import android.webkit.JavascriptInterface;

public interface JavaScriptInterface {

	/**
	 * js请求显示提示窗 type toast
	 */
	public final static String TYPE_TOAST = "toast";
	/**
	 * 方法：显示列表弹出框
	 * 描述：js发送TYPE_LISTDIALOG的消息后会显示列表弹出框
	 */
	public final static String TYPE_LISTDIALOG = "tanchu";
	/**
	 * 计算两个点之间的距离 type distance
	 */
	public final static String TYPE_CALDISTANCE = "distance";
	/**
	 * 获取保存的电话号码 type phonenum
	 */
	public final static String TYPE_PHONENUMBER = "phonenum";
	/**
	 * 方法：广告图片的显示于隐藏
	 * 描述：js发送TYPE_ADVERTISEMENT的消息后广告图片显示、隐藏
	 */
	public final static String TYPE_ADVERTISEMENT = "advertisement";
	/**
	 * 方法：对话框
	 * 描述：js发送TYPE_CONFIRM的消息后弹出提示窗
	 */
	public final static String TYPE_CONFIRM = "confirm";
	/**
	 * 方法：进入地图选位界面
	 * 描述：js发送TYPE_GOTO_WHEREAREYOU的消息后进入地图选位界面
	 */
	public final static String TYPE_GOTO_WHEREAREYOU = "goto_whereyou";
	/**
	 * 方法：路线规划
	 * 描述：js发送TYPE_PATH_PLANNING的消息后进入路线规划
	 */
	public final static String TYPE_PATH_PLANNING = "on_path_planning";
	/**
	 * 方法：路线规划
	 * 描述：js发送TYPE_PATH_TRAVELSHARE的消息后分享路线规划
	 */
	public final static String TYPE_PATH_TRAVELSHARE = "on_share_guide";
	/**
	 * 方法：分享规划路径
	 * 描述：JS发送TYPE_SHARE的消息后分享规划路径
	 */
	public final static String TYPE_SHARE = "share";
	/**
	 * 方法：关闭容器
	 * 描述：js发送TYPE_CLOSECONTAINER的消息后使用该方法关闭容器
	 */
	public final static String TYPE_CLOSECONTAINER = "closecontainer";
	/**
	 * 方法：跳转新的页面
	 * 描述：js发送TYPE_REDIRECT的消息后使用该方法关闭当前容器，进入新页面
	 */
	public final static String TYPE_REDIRECT = "redirect";
	/**
	 * 方法：跳转相册
	 * 描述：js发送TYPE_GO_GALLERY的消息后使用该方法进入相册界面
	 */
	public final static String TYPE_GO_GALLERY = "go_gallery";
	/**
	 * 方法：跳转视频
	 * 描述：js发送TYPE_GO_VIDEO的消息后使用该方法进入视频界面
	 */
	public final static String TYPE_GO_VIDEO = "go_video";
	/**
	 * 方法：加载网页完成
	 * 描述：js发送TYPE_LOAD_HTML_DONE的消息后使用说明加载页面完成
	 */
	public final static String TYPE_LOAD_HTML_DONE = "loadhtmldone";
	/**
	 * 方法：跳转应用内页面
	 * 描述：js发送TYPE_GO_APP_PAGE的消息跳转到应用内页面
	 */
	public final static String TYPE_GO_APP_PAGE = "go_app_page";
	/**
	 * 方法：ajax请求
	 * 描述：html发送TYPE_AJAX的消息后调用服务器接口
	 */
	public final static String TYPE_AJAX = "ajax";
	/**
	 * 方法：查询
	 * 描述：查询
	 */
	public final static String TYPE_SEARCH = "search";
	/**
	 * 方法：poi详情
	 * 描述：poi详情
	 */
	public final static String TYPE_POIDETAILS = "poidetails";
	/**
	 * 方法：详情列表
	 * 描述：详情列表
	 */
	public final static String TYPE_POIS = "pois";
	/**
	 * 方法：消息推荐跳转
	 * 描述：带跳转url 到应用内容器
	 */
	public final static String TYPE_MESSAGE_RECOMMEND = "to_msg_recommend";
	/**
	 * 方法：应用推荐跳转
	 * 描述：带跳转url 到应用内容器
	 */
	public final static String TYPE_APP_RECOMMEND = "to_app_recommend";
	/**
	 * Third of the to_*_recommend values, beside the message and app ones; they differ only in the
	 * middle word, so a handler must compare the whole string.
	 */
	public final static String TYPE_ACTION_RECOMMEND = "to_action_recommend";
	/**
	 * 方法：新版本
	 * 描述：更新位置信息
	 */
	public final static String TYPE_LOCATION_XY = "location_xy";
	/**
	 * 方法：新版本
	 * 描述：城市定位
	 */
	public final static String TYPE_LOCATION_CITYCODE = "location_citycode";
	/**
	 * 方法：北斗程序
	 * 描述：调用北斗接口使用
	 */
	public final static String TYPE_BUSIINFO_DISTANCE = "to_busiinfo_distance";
	/**
	 * html调用北斗app提供的app
	 */
	public final static String TYPE_THIRD_PACKAGE = "package";
	/**
	 * Unlike most values it has no go_, get_ or on_ prefix; the keys follow no single naming
	 * pattern, so each one must be copied exactly.
	 */
	public final static String TYPE_STREETVIEW = "streetview";
	/**
	 * js调用导航接口
	 */
	public final static String TYPE_NAVITO = "navito";
	/**
	 * One of four distinct login-related values, with go_login, login and on_userlogin below; each
	 * is a separate key, and they cannot stand in for one another.
	 */
	public final static String TYPE_HAS_USER_LOGIN = "has_user_login";
	/**
	 * 请求APP信息
	 */
	public final static String TYPE_GET_APP_INFO = "get_appinfo";
	/**
	 * Shares the get_ prefix with get_appinfo, get_switchcity, get_carwash_auth and others, so a
	 * prefix alone does not identify a request.
	 */
	public final static String TYPE_GET_BUNDLE_DATA = "get_bundle_data";
	public final static String TYPE_ORDER = "order";
	/**
	 * 支付调用
	 */
	public final static String TYPE_SECE_MAKEPAY = "sec_makepay";
	public final static String TYPE_CONTACTPHONE = "contactphone";
	/**
	 * Value done_lead, a separate key from loadhtmldone above despite the shared word.
	 */
	public final static String TYPE_DONE_LEAD = "done_lead";

	/**
	 * Paired with addbustip further down; the two differ only in the del/add prefix.
	 */
	public final static String TYPE_DEL_BUS_TIP = "delbustip";

	/**
	 * coupon，各种券的显示
	 */
	public final static String TYPE_COUPON = "promotion";
	/**
	 * js源代码中一些常量
	 */
	public final static String TYPE = "type";
	/**
	 * js源代码中一些常量
	 */
	public final static String STATUS = "status";
	/**
	 * js源代码中一些常量
	 */
	public final static String DATA = "data";
	/**
	 * js源代码中一些常量
	 */
	public final static String CALLBACK = "callback";

	/**
	 * The value mappois ends with pois, the TYPE_POIS value, so a suffix or substring match would
	 * confuse the two keys.
	 */
	public final static String TYPE_DATA_MAPPOIS = "mappois";
	/**
	 * js请求设置公交订阅信息
	 */
	public final static String TYPE_BUSSET_ALERT = "bussetalert";
	/**
	 * js传递通过id查找公交线路
	 */
	public final static String TYPE_BUSLINE_BYID = "buslinebyid";

	/**
	 * Second login-related key, next to has_user_login, login and on_userlogin.
	 */
	public final static String TYPE_GO_LOGIN = "go_login";

	// 跳转到我的-我的订单界面
	public final static String TYPE_GO_ORDERMANAGER = "go_ordermanager";
	// 跳转到我的-计费短信界面
	public final static String TYPE_GO_DRIEILEGAL_ORDER = "go_driveremind_order";
	// 跳转到我的-10086包月界面
	public final static String TYPE_GO_MONTHPAY_ORDER = "go_monthpay_order";

	/**
	 * A key of its own, apart from search and buslinebyid, although it shares words with both.
	 */
	public final static String TYPE_SEARCHBUSLINE = "searchbusline";

	/**
	 * 方法：清空搜索框历史记录
	 * 描述：清空搜索框历史记录
	 */
	public final static String TYPE_CLEARHISTORY = "clearhistory";
	/**
	 * 方法：页面切换
	 * 描述：用于在web页面发送sms时切换到该应用处理
	 */
	public final static String TYPE_CHANGEWEB = "changeweb";
	/**
	 * 方法：我要导航
	 */
	public final static String TYPE_NAVIPLAN = "naviplan";
	/**
	 * Value go_map, kept apart from go_poi_map, which adds a poi segment.
	 */
	public final static String TYPE_GO_MAINMAP = "go_map";
	/**
	 * 方法：返回地图并携带数据
	 * 描述：返回地图并携带数据
	 */
	public final static String TYPE_BACK_WITH_DATA = "back_with_data";

	/**
	 * 方法：登录
	 * 描述：登录
	 */
	public final static String TYPE_LOGIN = "login";
	/**
	 * 方法：根据分类名称进行poi搜索
	 * 描述：根据分类名称进行poi搜索
	 */
	public final static String TYPE_CATEGORY_SEARCHNEARBY = "category_searchnearby";

	/**
	 * Counterpart of category_searchnearby just above; the two differ only in the last word.
	 */
	public final static String TYPE_CATEGORY_SEARCHMORE = "category_searchmore";

	// 周边
	public final static String TYPE_NEARBY_HOTEL = "nearby_hotel";
	// 周边
	public final static String TYPE_NEARBY_SCENERY = "nearby_scenery";

	/**
	 * Third nearby_ value after hotel and scenery; on_nearby_search below is a separate key with
	 * an on_ prefix.
	 */
	public final static String TYPE_NEARBY_CARWASH = "nearby_carwash";

	public final static String TYPE_NEARBY_SEARCH = "on_nearby_search";
	/** 获取城市信息 */
	public final static String TYPE_QUERY_CITYINFO = "querycityinfo";
	/** 获取当前城市 */
	public final static String TYPE_GET_CURRENTCITY = "currentcity";
	/** 回到应用内 */
	public final static String TYPE_GOBACK = "on_go_back";
	public final static String TYPE_GET_URL = "geturl";

	/**
	 * Pairs with add_dishlive below; the show_ and add_ prefixes keep the two dishlive keys apart.
	 */
	public final static String TYPE_SHOW_DISHLIVE_PIC = "show_dishlivepic";

	public final static String TYPE_ADD_DISHLIVE = "add_dishlive";

	/**
	 * goto_switchcity and get_switchcity differ only in goto_ versus get_, so the two must stay
	 * separate.
	 */
	public final static String TYPE_GOTO_SWITCHCITY = "goto_switchcity";
	public final static String TYPE_GET_SWITCHCITY = "get_switchcity";
	// 在poi界面查看poi详情到地图
	public final static String TYPE_POI_TOMAP = "poi_to_map";

	/**
	 * Value regiresume, which does not share the reg_ prefix of reg_reload and reg_keyevent.
	 */
	public final static String TYPE_ON_REGIRESUME = "regiresume";

	/**
	 * Fourth login-related key, marked by its on_ prefix.
	 */
	public final static String TYPE_ON_USERLOGIN = "on_userlogin";

	/**
	 * go_poi_detail is a separate key from poidetails and poi_to_map, although all three contain
	 * poi.
	 */
	public final static String TYPE_GO_POI_DETAIL = "go_poi_detail";
	/**
	 * 蹦到地图主界面进行poi的导航规划
	 */
	public final static String TYPE_GO_POI_MAP = "go_poi_map";
	/**
	 * The value reverses the word order of the constant name: search_scenic_poi.
	 */
	public static final String TYPE_SCENIC_SEARCH_POI = "search_scenic_poi";

	public static final String TPYE_GET_SHOWSTATION = "get_showsation";

	/**
	 * 美食采风秀视频
	 */
	public static final String TYPE_PATH_FOODVIDEO = "food_video";

	/**
	 * The value is checknetwork and does not follow the constant's name, so pages must send
	 * checknetwork.
	 */
	public static final String TYPE_NETSTATUS = "checknetwork";

	/**
	 * 方法：获取汽车洗车授权
	 * 描述：获取汽车洗车授权
	 */
	public final static String TYPE_GET_CARWASH_AUTH = "get_carwash_auth";

	/**
	 * Pairs with get_carwash_auth above under the same carwash wording, but it uses an on_ prefix.
	 */
	public final static String TYPE_ON_CARWASH_CANCELORDER = "on_carwash_cancelorder";

	public final static String TYPE_GET_WEATHER_SITUATION = "get_weather_situation";
	/**
	 * js传递可以添加公交提示框
	 */
	public final static String TYPE_ADD_BUS_TIP = "addbustip";
	/**
	 * js 进行注册  /重新加载的方法
	 */
	public final static String TYPE_REG_RELOAD = "reg_reload";
	/**
	 * js 注册按键事件
	 */
	public final static String TYPE_REG_KEYEVENT = "reg_keyevent";

	/**
	 * 方法：js获取位置的完整信息
	 * 描述：js获取位置的完整信息
	 */
	public final static String TYPE_WAIT_LOCATION = "wait_location";
	/**
	 * 方法：网页跳转
	 */
	public final static String TYPE_GO_WEB = "go_web";
	public final static String TYPE_GET_BUSLINESTAIONTIPS = "get_buslinestaiontips";

	public final static String TYPE_COLLECT = "collect";

	public final static String TYPE_GOTO_HOTSCENIC = "goto_hotscenic";

	/**
	 * Last key in the list; a type added after it needs a value not already used above, since
	 * every value here is distinct.
	 */
	public final static String TYPE_USERKEY = "userkey";

	/**
	 * js直接调用接口调用
	 * 
	 * @param strJsonObject
	 */
	@JavascriptInterface
	public String ClientJalnoVio(String strJsonObject);
}
