/*
 * Fetches group-purchase deals and coupons for a POI under command 0x00E0. The request body is the
 * line string followed by the POI's mId. The reply is a string that is not used and then a JSON
 * string, which deserialize maps onto GroupPruchaseInfo, turning the tuangou and coupon arrays
 * into two lists. Each coupon entry also stores its whole JSON object as text in jsonString,
 * extended with the current session id and bind key from LoginManager.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.notify.DisCountInfomation;
import com.autonavi.jalnovio.notify.GroupPurchaseInformation;
import com.autonavi.minimap.data.POI;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GETGroupPurchaseRequester extends HttpTaskHmp<POI, Object> 
{
	public GETGroupPurchaseRequester (Context context, POI objRequest) 
	{
		super (context, objRequest);
	}

	@Override
	public short getCommandId () 
	{
		return (short)0x00E0;
	}

	@Override
	protected byte[] serialize (POI param, String line) 
	{
		// The body is the two getBstrData encodings back to back, sized exactly to their combined
		// length.
		byte [] uidData 		= ConvertHelper.getBstrData(line);
		int total 				= uidData.length;
		byte [] idData 		= ConvertHelper.getBstrData(param.mId);
		total += idData.length;
		byte [] data = new byte[total];
		int nStart = 0;

		System.arraycopy(uidData, 0, data, nStart, uidData.length);
		nStart += uidData.length;

		System.arraycopy(idData, 0, data, nStart, idData.length);
		nStart += idData.length;

		return data;
	}

	@Override
	protected GroupPruchaseInfo deserialize (InputStream in) throws IOException,
			HmpProtocolException 
	{
		GroupPruchaseInfo response = new GroupPruchaseInfo();
		// Only the JSON parsing is inside the try, so stream errors here propagate as IOException.
		String key		= ProtocolHelper.getHmpString(in);
		String jsonString = ProtocolHelper.getHmpString(in);
		// Keys are read in order, and a JSONException stops at the first missing or mistyped one.
		// Because tuangou is parsed before coupon, a missing tuangou array leaves both lists null.
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			response.resultCode = jsonObj.getInt("result");
			response.message = jsonObj.getString("message");
			response.totalCount = jsonObj.getInt("totalcount");
			// pagesize is optional and defaults to 0. The keys after it are still required for the
			// counts and lists to be filled.
			if(jsonObj.has("pagesize")){
				response.pageSize = jsonObj.getInt("pagesize");
			}else{
				response.pageSize = 0;
			}
			response.groupPurchaseSize = jsonObj.getInt("tuangousize");
			response.disCountSize = jsonObj.getInt("couponsize");
			response.groupPurchaseList = parseJSONToGroupPurList(jsonObj
					.getJSONArray("tuangou"));
			response.disCountList = parseJSONToDiscountList(jsonObj
					.getJSONArray("coupon"));
		} catch (JSONException e) {
		}
		return response;
	}

	/**
	 * A null or empty array yields null, not an empty list. Each field is read under its own
	 * catch, so a missing key leaves that field at its default and the entry is still added. An
	 * element is skipped only when it is not a JSON object.
	 */
	private ArrayList<GroupPurchaseInformation> parseJSONToGroupPurList(
			JSONArray result) {
		ArrayList<GroupPurchaseInformation> list = new ArrayList<GroupPurchaseInformation>();
		if (result == null || result.length() <= 0) {
			list = null;
		} else {
			for (int i = 0; i < result.length(); i++) {
				try {
					JSONObject jsonObj = result.getJSONObject(i);
					GroupPurchaseInformation objGCI = new GroupPurchaseInformation();
					try {
						objGCI.id = jsonObj.getString("id");
					} catch (Exception e) {
					}
					try {
						objGCI.classify = jsonObj.getString("classify");
					} catch (Exception e) {
					}
					try {
						objGCI.name = jsonObj.getString("name");
					} catch (Exception e) {
					}
					try {
						objGCI.startTime = jsonObj.getString("starttime");
					} catch (Exception e) {
					}
					try {
						objGCI.endTime = jsonObj.getString("endtime");
					} catch (Exception e) {
					}
					try {
						objGCI.bigImageUrl = jsonObj.getString("bigimageurl");
					} catch (Exception e) {
					}
					try {
						objGCI.normalImageUrl = jsonObj
								.getString("normalimageurl");
					} catch (Exception e) {
					}
					try {
						objGCI.smallImageUrl = jsonObj
								.getString("smallimageurl");
					} catch (Exception e) {
					}
					try {
						objGCI.customImageUrl = jsonObj.getString("imageurl");
					} catch (Exception e) {
					}
					try {
						objGCI.storeLogoUrl = jsonObj.getString("storelogourl");
					} catch (Exception e) {
					}
					try {
						objGCI.price = jsonObj.getString("price");
					} catch (Exception e) {
					}
					try {
						objGCI.value = jsonObj.getString("value");
					} catch (Exception e) {
					}
					try {
						objGCI.storeDiscount = jsonObj
								.getString("storediscount");
					} catch (Exception e) {
					}
					try {
						objGCI.dataSource = jsonObj.getString("datasourece");
					} catch (Exception e) {
					}
					try {
						objGCI.wapUrl = jsonObj.getString("wapurl");
					} catch (Exception e) {
					}
					try {
						list.add(objGCI);
					} catch (Exception e) {
					}
				} catch (JSONException e) {
				}
			}
		}
		return list;
	}
	
	/**
	 * Follows the same null-on-empty rule and per-field handling as the group-purchase parser. The
	 * difference is that an entry is added only after the session id and key are attached and the
	 * object is turned into text; if that step throws, the entry is dropped.
	 */
	private ArrayList<DisCountInfomation> parseJSONToDiscountList(
			JSONArray result) {
		ArrayList<DisCountInfomation> list = new ArrayList<DisCountInfomation>();
		if (result == null || result.length() <= 0) {
			list = null;
		} else {
			for (int i = 0; i < result.length(); i++) {
				try {
					JSONObject jsonObj = result.getJSONObject(i);
					DisCountInfomation objDCI = new DisCountInfomation();
					try {
						objDCI.id = jsonObj.getString("id");
					} catch (Exception e) {
					}
					try {
						objDCI.classify = jsonObj.getString("classify");
					} catch (Exception e) {
					}
					try {
						objDCI.name = jsonObj.getString("name");
					} catch (Exception e) {
					}
					try {
						objDCI.startTime = jsonObj.getString("starttime");
					} catch (Exception e) {
					}
					try {
						objDCI.endTime = jsonObj.getString("endtime");
					} catch (Exception e) {
					}
					try {
						objDCI.bigImageUrl = jsonObj.getString("bigimageurl");
					} catch (Exception e) {
					}
					try {
						objDCI.normalImageUrl = jsonObj
								.getString("normalimageurl");
					} catch (Exception e) {
					}
					try {
						objDCI.smallImageUrl = jsonObj
								.getString("smallimageurl");
					} catch (Exception e) {
					}
					try {
						objDCI.customImageUrl = jsonObj.getString("imageurl");
					} catch (Exception e) {
					}
					try {
						objDCI.storeLogoUrl = jsonObj.getString("storelogourl");
					} catch (Exception e) {
					}
					try {
						objDCI.storeDiscount = jsonObj
								.getString("storediscount");
					} catch (Exception e) {
					}
					try {
						objDCI.dataSource = jsonObj.getString("datasourece");
					} catch (Exception e) {
					}
					try {
						objDCI.wapUrl = jsonObj.getString("wapurl");
					} catch (Exception e) {
					}

					try {
						// 附加会话ID和用户key
						jsonObj.put("sessionid", getSessionID());
						jsonObj.put("ku", getUserKey());
						objDCI.jsonString = jsonObj.toString();
						list.add(objDCI);
					} catch (Exception e) {
					}
				} catch (JSONException e) {
				}
			}
		}
		return list;
	}


	/**
	 * Either list is null when its array is empty or absent, or when parsing stopped before
	 * reaching it, so callers must check for null before iterating.
	 */
	public static class GroupPruchaseInfo {
		public int resultCode;
		public String message;
		public int totalCount;
		public int pageSize;
		public int groupPurchaseSize;
		public int disCountSize;
		public ArrayList<GroupPurchaseInformation> groupPurchaseList;
		public ArrayList<DisCountInfomation> disCountList;
	}

    /**
     * Returns the session id only while it is set and not expired, and an empty string otherwise,
     * so the value attached to coupons is never null.
     */
    private String getSessionID(){
    	LoginManager manager = LoginManager.instance();
		RequestInfo info = manager.getRequestInfo();
		if(info.getXSessionId() != null && !info.isSessionExpired()){
			return info.getXSessionId();
		}	
    	return "";
    }
    
    /**
     * Returns the bind key, or an empty string when none is set, so the attached ku value is never
     * null.
     */
    private String getUserKey(){
    	LoginManager manager = LoginManager.instance();
		RequestInfo info = manager.getRequestInfo();
		String bindKey = info.getBindKey();		
		return bindKey == null ? "" : bindKey;
    }
	
}
