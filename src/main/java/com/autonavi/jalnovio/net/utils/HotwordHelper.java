/*
 * Parses a JSON object holding a "hotwords" array into HotWordBean objects, one per entry and in
 * the same order. Each entry's numeric type selects a HOT_WORD_NET_TYPE, and that type decides
 * which field of the optional "ext" object is copied onto the bean.
 */
package com.autonavi.jalnovio.net.utils;

import com.autonavi.jalnovio.ui.bean.HotWordBean;
import com.autonavi.jalnovio.ui.bean.HotWordBean.HOT_WORD_FROM_TYPE;
import com.autonavi.jalnovio.ui.bean.HotWordBean.HOT_WORD_NET_TYPE;
import com.autonavi.jalnovio.util.JSONUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotwordHelper {

	/**
	 * Returns null when "hotwords" is absent or empty. A JSONException partway through is caught,
	 * so the returned array keeps null slots from the failing index on.
	 */
	public static HotWordBean[] jsonToHotWordBean(JSONObject json){
		HotWordBean[] result = null;
		try{
			JSONArray array = json.getJSONArray("hotwords");
			int size = array.length();
			if(size>0){
				result = new HotWordBean[array.length()];
				for(int i=0;i<size;i++){
					json = array.getJSONObject(i);
					String keyword = JSONUtil.getJsonStr(json, "hotword");
					int tempType = JSONUtil.strToInt(JSONUtil.getJsonStr(json, "type"));
					String color = JSONUtil.getJsonStr(json, "highlight");
					
					HOT_WORD_NET_TYPE type = HOT_WORD_NET_TYPE.searchtype;//默认使用SearchType
					// The first constant whose getType equals the parsed number wins; if none
					// matches, the type stays as set above.
					for(HOT_WORD_NET_TYPE netType : HOT_WORD_NET_TYPE.values()){
						if(netType.getType()==tempType){type = netType;break;}
					}
					HotWordBean tempHotWord = new HotWordBean(keyword, HOT_WORD_FROM_TYPE.netword, type);
					tempHotWord.setColor(color);
					
					// Only these three types read ext.url and only searchspecialtype reads
					// ext.custom; other types leave both unset.
					if(type.equals(HOT_WORD_NET_TYPE.innerdirect) || type.equals(HOT_WORD_NET_TYPE.innerthirddirect) || type.equals(HOT_WORD_NET_TYPE.otherad)){
						if(json.has("ext")){
							JSONObject extObject = json.getJSONObject("ext");
							String url = JSONUtil.getJsonStr(extObject, "url");
							tempHotWord.setRedirectURL(url);
						}
					}else if(type.equals(HOT_WORD_NET_TYPE.searchspecialtype)){
						if(json.has("ext")){
						    JSONObject extObject = json.getJSONObject("ext");
							String custom = JSONUtil.getJsonStr(extObject, "custom");
							tempHotWord.setCustom(custom);
						}
					}
					result[i] = tempHotWord;
				}
			}
		}catch(JSONException e){

		}
		return result;
	}

}
