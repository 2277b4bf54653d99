package com.autonavi.minimap.util;

import android.content.Context;

import java.util.HashMap;

/**
 * 服务端地址及产品标识配置；地址都指向本机的服务
 */
public class ConfigerHelper {

	public static final String Ass_Url_Key = "ass_url";
	public static final String Mps_Url_Key = "mps_url";
	public static final String Product_ID_Key = "product_id";
	public static final String Custom_ID_Key = "custom_id";
	public static final String Terminal_ID_Key = "terminal_id";
	public static final String Share_Msg_Url_Key = "share_msg_url";
	public static final String Favor_Sync_Url_Key = "favor_sync_url";

	private static final String SERVER = "http://127.0.0.1:18080";

	private static ConfigerHelper mInstance;

	private final HashMap<String, String> mValues = new HashMap<String, String>();

	private ConfigerHelper() {
		mValues.put(Ass_Url_Key, SERVER + "/ass/");
		mValues.put(Mps_Url_Key, SERVER + "/mps/");
		mValues.put(Product_ID_Key, "C01");
		mValues.put(Custom_ID_Key, "C01");
		mValues.put(Terminal_ID_Key, "ANDH070200");
		mValues.put(Share_Msg_Url_Key, SERVER + "/web/share");
		mValues.put(Favor_Sync_Url_Key, SERVER + "/ap/favorsync");
	}

	public static synchronized ConfigerHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ConfigerHelper();
		}
		return mInstance;
	}

	/**
	 * @return 键对应的配置，没有则为null
	 */
	public String getKeyValue(String key) {
		return mValues.get(key);
	}

	public String getShareMsgUrl() {
		return getKeyValue(Share_Msg_Url_Key);
	}

	public String getFavorSyncUrl() {
		return getKeyValue(Favor_Sync_Url_Key);
	}
}
