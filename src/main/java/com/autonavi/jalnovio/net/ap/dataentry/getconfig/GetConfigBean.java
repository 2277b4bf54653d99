/*
 * Holds the result of a configuration request as one flat set of text properties, built for
 * Jackson data binding and read back through plain getters. Each property moves one way: Jackson
 * calls its setter while binding, and later code reads the matching getter. No method reads or
 * changes any field but its own. There is no required call order, but every getter returns null
 * until its setter has run. The class annotation makes Jackson skip input keys that match no
 * property instead of failing the whole read; that setting affects reading only, not writing the
 * bean back out.
 */
package com.autonavi.jalnovio.net.ap.dataentry.getconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/*
 * Get Config info bean.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetConfigBean {
	/**
	 * Every field is a String with no initializer, so it stays null when the input omits its key.
	 * Fields are package-private, so classes in the same package can read or write them directly
	 * and bypass the accessors.
	 */
	String NAVI_AUTH_FIELD;
	String ACTION_RECOMMEND_INTERVAL;
	/**
	 * Like every field here, this is held as text. Jackson's string deserializer stores a JSON
	 * number as its text, for example 30 becomes "30", so a caller that needs a number must parse
	 * it and handle NumberFormatException for non-numeric text.
	 */
	String REPORTFREQ;
	String CANCEL_ORDER_URL;
	String MSP_GET_TOKEN_SHARE_KEY;
	String AUTH_ACCESS_URL;
	String MSP_LOGON_URL;
	String UGC_URL;
	String CONFIRM_ORDER_URL;
	String AUTH_QUERY_URL;
	String NEWBIE_HELP;
	String CAR_WASH_AUTH_SWITCH_KEY;
	String GET_CITY_CODE_SERVER_IP;
	String MSP_TOKEN_URL;
	String IFREPORT;
	String MSP_CONFIG_FVERSION;
	String RUNTIME_PARK_AUTH_SWITCH_KEY;
	String MSP_MOREDETECT_URL;
	String MSP_MOREGET_URL;
	String MONTH_ORDER_URL_2;
	String MSP_MARKETING_AREA;
	String SPOT_AUTH_ORDER_URL;
	String CANCEL_ORDER_URL_2;
	String FREE_USER_TAG;
	String AUTH_QUERY_URL_2;
	String MSP_UPGRADEGET_URL;
	String AUTH_URL_2;
	String COUNT_ORDER_URL;
	String MSP_NOTICEGET_URL;
	String MSP_NOTICEDETECT_URL;
	String UGC_SERVERICEID;
	String SPOT_COUNT_ORDER_URL;
	String SPOT_QUERY_ORDER_URL;
	String OFFSET_IP;
	String ROAD_VIDEO_AUTH_SWITCH_KEY;
	String PTT_TELNUM;
	String ACTION_RECOMMEND_SWITCH;
	String RUNTIME_BUS_AUTH_SWITCH_KEY;
	String MSP_ACTION_RECOMMEND_ID_URL;
	String SPOT_QUERY_ALL_ORDER_URL;
	String REPORTNUM;
	String GET_STREET_VIEW;
	String MSP_ACTION_RECOMMEND_IMG_URL;
	String MSP_CLIENT_SMS_NUM;
	String UGC_PASSWORD;
	String CONFIRM_ORDER_URL_2;
	String MONTH_ORDER_URL;
	String MSP_SPLASH_GET;
	String COUNT_ORDER_URL_2;
	String SPOT_CONFIRM_ORDER_URL;
	String OFFSET_PORT;
	String MSP_MANUALLY_LOGIN_TOKEN;
	String MSP_MANUALLY_GET_SMSCODE;
	String GET_CHECKCODE_URL;
	String UGC_CLIENID;
	String MSP_IMG_VERIFY;
	String MSP_SMS_VERIFY;
	String MSP_NET_LOGIN;
	String MSP_DYNAMIC_LOGIN;
	String MSP_SPLASH_JUDGE;
	/**
	 * Unlike the upper-case fields above, these three have lower-case names, and their setter
	 * parameters share the field name, which is why those setters qualify the assignment with
	 * this.
	 */
	String sn;
	String status;
	String status_msg;

	/**
	 * Returns the stored reference, null included; Strings are immutable, so handing it out cannot
	 * let a caller change this object.
	 */
	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		// The parameter shadows the field here, so this. is required. Without it the assignment
		// would write the parameter to itself and sn would stay null.
		this.sn = sn;
	}

	/**
	 * Jackson derives the bound property name from accessor names, so renaming a getter or setter
	 * here can change which input key fills the field and silently leave it null.
	 */
	public String getNAVI_AUTH_FIELD() {
		return NAVI_AUTH_FIELD;
	}

	public void setNAVI_AUTH_FIELD(String nAVI_AUTH_FIELD) {
		// The parameter name lowers only the first letter of the field name, so it does not shadow
		// the field and the unqualified assignment reaches the field; the same pattern holds for
		// every upper-case setter below.
		NAVI_AUTH_FIELD = nAVI_AUTH_FIELD;
	}

	public String getACTION_RECOMMEND_INTERVAL() {
		return ACTION_RECOMMEND_INTERVAL;
	}

	public void setACTION_RECOMMEND_INTERVAL(String aCTION_RECOMMEND_INTERVAL) {
		// Stores the value exactly as given, with no trimming, parsing or null check. Blank or
		// malformed text is kept as it is, and checking falls to whoever reads it.
		ACTION_RECOMMEND_INTERVAL = aCTION_RECOMMEND_INTERVAL;
	}

	public String getOFFSET_IP() {
		return OFFSET_IP;
	}

	public void setOFFSET_IP(String oFFSET_IP) {
		OFFSET_IP = oFFSET_IP;
	}

	public String getAUTH_ACCESS_URL() {
		return AUTH_ACCESS_URL;
	}

	public void setAUTH_ACCESS_URL(String aUTH_ACCESS_URL) {
		AUTH_ACCESS_URL = aUTH_ACCESS_URL;
	}

	public String getMSP_NOTICEGET_URL() {
		return MSP_NOTICEGET_URL;
	}

	public void setMSP_NOTICEGET_URL(String mSP_NOTICEGET_URL) {
		MSP_NOTICEGET_URL = mSP_NOTICEGET_URL;
	}

	public String getMSP_CONFIG_FVERSION() {
		return MSP_CONFIG_FVERSION;
	}

	public void setMSP_CONFIG_FVERSION(String mSP_CONFIG_FVERSION) {
		// Replaces any earlier value outright; a second call, or a second occurrence of the key
		// during binding, leaves only the last value.
		MSP_CONFIG_FVERSION = mSP_CONFIG_FVERSION;
	}

	public String getREPORTFREQ() {
		return REPORTFREQ;
	}

	public void setREPORTFREQ(String rEPORTFREQ) {
		REPORTFREQ = rEPORTFREQ;
	}

	public String getCANCEL_ORDER_URL() {
		return CANCEL_ORDER_URL;
	}

	public void setCANCEL_ORDER_URL(String cANCEL_ORDER_URL) {
		CANCEL_ORDER_URL = cANCEL_ORDER_URL;
	}

	public String getMSP_GET_TOKEN_SHARE_KEY() {
		return MSP_GET_TOKEN_SHARE_KEY;
	}

	public void setMSP_GET_TOKEN_SHARE_KEY(String mSP_GET_TOKEN_SHARE_KEY) {
		MSP_GET_TOKEN_SHARE_KEY = mSP_GET_TOKEN_SHARE_KEY;
	}

	public String getMSP_LOGON_URL() {
		return MSP_LOGON_URL;
	}

	public void setMSP_LOGON_URL(String mSP_LOGON_URL) {
		MSP_LOGON_URL = mSP_LOGON_URL;
	}

	public String getUGC_URL() {
		return UGC_URL;
	}

	public void setUGC_URL(String uGC_URL) {
		UGC_URL = uGC_URL;
	}

	public String getCONFIRM_ORDER_URL() {
		return CONFIRM_ORDER_URL;
	}

	public void setCONFIRM_ORDER_URL(String cONFIRM_ORDER_URL) {
		CONFIRM_ORDER_URL = cONFIRM_ORDER_URL;
	}

	public String getPTT_TELNUM() {
		return PTT_TELNUM;
	}

	public void setPTT_TELNUM(String pTT_TELNUM) {
		PTT_TELNUM = pTT_TELNUM;
	}

	public String getAUTH_QUERY_URL() {
		return AUTH_QUERY_URL;
	}

	public void setAUTH_QUERY_URL(String aUTH_QUERY_URL) {
		AUTH_QUERY_URL = aUTH_QUERY_URL;
	}

	public String getNEWBIE_HELP() {
		return NEWBIE_HELP;
	}

	public void setNEWBIE_HELP(String nEWBIE_HELP) {
		NEWBIE_HELP = nEWBIE_HELP;
	}

	public String getCAR_WASH_AUTH_SWITCH_KEY() {
		return CAR_WASH_AUTH_SWITCH_KEY;
	}

	public void setCAR_WASH_AUTH_SWITCH_KEY(String cAR_WASH_AUTH_SWITCH_KEY) {
		CAR_WASH_AUTH_SWITCH_KEY = cAR_WASH_AUTH_SWITCH_KEY;
	}

	public String getGET_CITY_CODE_SERVER_IP() {
		return GET_CITY_CODE_SERVER_IP;
	}

	public void setGET_CITY_CODE_SERVER_IP(String gET_CITY_CODE_SERVER_IP) {
		GET_CITY_CODE_SERVER_IP = gET_CITY_CODE_SERVER_IP;
	}

	public String getMSP_TOKEN_URL() {
		return MSP_TOKEN_URL;
	}

	public void setMSP_TOKEN_URL(String mSP_TOKEN_URL) {
		MSP_TOKEN_URL = mSP_TOKEN_URL;
	}

	public String getIFREPORT() {
		return IFREPORT;
	}

	public void setIFREPORT(String iFREPORT) {
		IFREPORT = iFREPORT;
	}

	public String getMSP_SPLASH_JUDGE() {
		return MSP_SPLASH_JUDGE;
	}

	public void setMSP_SPLASH_JUDGE(String mSP_SPLASH_JUDGE) {
		MSP_SPLASH_JUDGE = mSP_SPLASH_JUDGE;
	}

	public String getRUNTIME_PARK_AUTH_SWITCH_KEY() {
		return RUNTIME_PARK_AUTH_SWITCH_KEY;
	}

	public void setRUNTIME_PARK_AUTH_SWITCH_KEY(
			String rUNTIME_PARK_AUTH_SWITCH_KEY) {
		RUNTIME_PARK_AUTH_SWITCH_KEY = rUNTIME_PARK_AUTH_SWITCH_KEY;
	}

	public String getMSP_MOREDETECT_URL() {
		return MSP_MOREDETECT_URL;
	}

	public void setMSP_MOREDETECT_URL(String mSP_MOREDETECT_URL) {
		MSP_MOREDETECT_URL = mSP_MOREDETECT_URL;
	}

	public String getMSP_MARKETING_AREA() {
		return MSP_MARKETING_AREA;
	}

	public void setMSP_MARKETING_AREA(String mSP_MARKETING_AREA) {
		MSP_MARKETING_AREA = mSP_MARKETING_AREA;
	}

	public String getMONTH_ORDER_URL_2() {
		return MONTH_ORDER_URL_2;
	}

	public void setMONTH_ORDER_URL_2(String mONTH_ORDER_URL_2) {
		MONTH_ORDER_URL_2 = mONTH_ORDER_URL_2;
	}

	public String getSPOT_AUTH_ORDER_URL() {
		return SPOT_AUTH_ORDER_URL;
	}

	public void setSPOT_AUTH_ORDER_URL(String sPOT_AUTH_ORDER_URL) {
		SPOT_AUTH_ORDER_URL = sPOT_AUTH_ORDER_URL;
	}

	public String getCANCEL_ORDER_URL_2() {
		return CANCEL_ORDER_URL_2;
	}

	public void setCANCEL_ORDER_URL_2(String cANCEL_ORDER_URL_2) {
		// Related to CANCEL_ORDER_URL by name only. The two fields are independent, and nothing
		// here copies one into the other or falls back from one to the other when one is null.
		CANCEL_ORDER_URL_2 = cANCEL_ORDER_URL_2;
	}

	public String getFREE_USER_TAG() {
		return FREE_USER_TAG;
	}

	public void setFREE_USER_TAG(String fREE_USER_TAG) {
		FREE_USER_TAG = fREE_USER_TAG;
	}

	public String getAUTH_QUERY_URL_2() {
		return AUTH_QUERY_URL_2;
	}

	public void setAUTH_QUERY_URL_2(String aUTH_QUERY_URL_2) {
		// As with the other _2 fields, this value is kept separately from its unsuffixed
		// counterpart and is read and written on its own.
		AUTH_QUERY_URL_2 = aUTH_QUERY_URL_2;
	}

	public String getMSP_UPGRADEGET_URL() {
		return MSP_UPGRADEGET_URL;
	}

	public void setMSP_UPGRADEGET_URL(String mSP_UPGRADEGET_URL) {
		MSP_UPGRADEGET_URL = mSP_UPGRADEGET_URL;
	}

	public String getAUTH_URL_2() {
		return AUTH_URL_2;
	}

	public void setAUTH_URL_2(String aUTH_URL_2) {
		AUTH_URL_2 = aUTH_URL_2;
	}

	public String getCOUNT_ORDER_URL() {
		return COUNT_ORDER_URL;
	}

	public void setCOUNT_ORDER_URL(String cOUNT_ORDER_URL) {
		COUNT_ORDER_URL = cOUNT_ORDER_URL;
	}

	public String getMSP_MOREGET_URL() {
		return MSP_MOREGET_URL;
	}

	public void setMSP_MOREGET_URL(String mSP_MOREGET_URL) {
		MSP_MOREGET_URL = mSP_MOREGET_URL;
	}

	public String getMSP_NOTICEDETECT_URL() {
		return MSP_NOTICEDETECT_URL;
	}

	public void setMSP_NOTICEDETECT_URL(String mSP_NOTICEDETECT_URL) {
		MSP_NOTICEDETECT_URL = mSP_NOTICEDETECT_URL;
	}

	public String getUGC_SERVERICEID() {
		return UGC_SERVERICEID;
	}

	public void setUGC_SERVERICEID(String uGC_SERVERICEID) {
		UGC_SERVERICEID = uGC_SERVERICEID;
	}

	public String getSPOT_COUNT_ORDER_URL() {
		return SPOT_COUNT_ORDER_URL;
	}

	public void setSPOT_COUNT_ORDER_URL(String sPOT_COUNT_ORDER_URL) {
		SPOT_COUNT_ORDER_URL = sPOT_COUNT_ORDER_URL;
	}

	public String getSPOT_QUERY_ORDER_URL() {
		return SPOT_QUERY_ORDER_URL;
	}

	public void setSPOT_QUERY_ORDER_URL(String sPOT_QUERY_ORDER_URL) {
		SPOT_QUERY_ORDER_URL = sPOT_QUERY_ORDER_URL;
	}

	public String getROAD_VIDEO_AUTH_SWITCH_KEY() {
		return ROAD_VIDEO_AUTH_SWITCH_KEY;
	}

	public void setROAD_VIDEO_AUTH_SWITCH_KEY(String rOAD_VIDEO_AUTH_SWITCH_KEY) {
		ROAD_VIDEO_AUTH_SWITCH_KEY = rOAD_VIDEO_AUTH_SWITCH_KEY;
	}

	public String getACTION_RECOMMEND_SWITCH() {
		return ACTION_RECOMMEND_SWITCH;
	}

	public void setACTION_RECOMMEND_SWITCH(String aCTION_RECOMMEND_SWITCH) {
		ACTION_RECOMMEND_SWITCH = aCTION_RECOMMEND_SWITCH;
	}

	public String getRUNTIME_BUS_AUTH_SWITCH_KEY() {
		return RUNTIME_BUS_AUTH_SWITCH_KEY;
	}

	public void setRUNTIME_BUS_AUTH_SWITCH_KEY(String rUNTIME_BUS_AUTH_SWITCH_KEY) {
		RUNTIME_BUS_AUTH_SWITCH_KEY = rUNTIME_BUS_AUTH_SWITCH_KEY;
	}

	public String getMSP_ACTION_RECOMMEND_ID_URL() {
		return MSP_ACTION_RECOMMEND_ID_URL;
	}

	public void setMSP_ACTION_RECOMMEND_ID_URL(
			String mSP_ACTION_RECOMMEND_ID_URL) {
		MSP_ACTION_RECOMMEND_ID_URL = mSP_ACTION_RECOMMEND_ID_URL;
	}

	public String getSPOT_QUERY_ALL_ORDER_URL() {
		return SPOT_QUERY_ALL_ORDER_URL;
	}

	public void setSPOT_QUERY_ALL_ORDER_URL(String sPOT_QUERY_ALL_ORDER_URL) {
		SPOT_QUERY_ALL_ORDER_URL = sPOT_QUERY_ALL_ORDER_URL;
	}

	public String getREPORTNUM() {
		return REPORTNUM;
	}

	public void setREPORTNUM(String rEPORTNUM) {
		REPORTNUM = rEPORTNUM;
	}

	public String getGET_STREET_VIEW() {
		return GET_STREET_VIEW;
	}

	public void setGET_STREET_VIEW(String gET_STREET_VIEW) {
		GET_STREET_VIEW = gET_STREET_VIEW;
	}

	public String getMSP_ACTION_RECOMMEND_IMG_URL() {
		return MSP_ACTION_RECOMMEND_IMG_URL;
	}

	public void setMSP_ACTION_RECOMMEND_IMG_URL(
			String mSP_ACTION_RECOMMEND_IMG_URL) {
		MSP_ACTION_RECOMMEND_IMG_URL = mSP_ACTION_RECOMMEND_IMG_URL;
	}

	public String getMSP_CLIENT_SMS_NUM() {
		return MSP_CLIENT_SMS_NUM;
	}

	public void setMSP_CLIENT_SMS_NUM(String mSP_CLIENT_SMS_NUM) {
		MSP_CLIENT_SMS_NUM = mSP_CLIENT_SMS_NUM;
	}

	public String getUGC_PASSWORD() {
		return UGC_PASSWORD;
	}

	public void setUGC_PASSWORD(String uGC_PASSWORD) {
		// Like every other field, this is stored and returned as plain text with no
		// transformation.
		UGC_PASSWORD = uGC_PASSWORD;
	}

	public String getCONFIRM_ORDER_URL_2() {
		return CONFIRM_ORDER_URL_2;
	}

	public void setCONFIRM_ORDER_URL_2(String cONFIRM_ORDER_URL_2) {
		CONFIRM_ORDER_URL_2 = cONFIRM_ORDER_URL_2;
	}

	public String getMONTH_ORDER_URL() {
		return MONTH_ORDER_URL;
	}

	public void setMONTH_ORDER_URL(String mONTH_ORDER_URL) {
		MONTH_ORDER_URL = mONTH_ORDER_URL;
	}

	public String getMSP_SPLASH_GET() {
		return MSP_SPLASH_GET;
	}

	public void setMSP_SPLASH_GET(String mSP_SPLASH_GET) {
		MSP_SPLASH_GET = mSP_SPLASH_GET;
	}

	public String getCOUNT_ORDER_URL_2() {
		return COUNT_ORDER_URL_2;
	}

	public void setCOUNT_ORDER_URL_2(String cOUNT_ORDER_URL_2) {
		COUNT_ORDER_URL_2 = cOUNT_ORDER_URL_2;
	}

	public String getSPOT_CONFIRM_ORDER_URL() {
		return SPOT_CONFIRM_ORDER_URL;
	}

	public void setSPOT_CONFIRM_ORDER_URL(String sPOT_CONFIRM_ORDER_URL) {
		SPOT_CONFIRM_ORDER_URL = sPOT_CONFIRM_ORDER_URL;
	}

	public String getOFFSET_PORT() {
		return OFFSET_PORT;
	}

	public void setOFFSET_PORT(String oFFSET_PORT) {
		// Set as text alongside OFFSET_IP, but the two are never combined or checked against each
		// other here; any joining into an address is left to the caller.
		OFFSET_PORT = oFFSET_PORT;
	}

	public String getMSP_MANUALLY_LOGIN_TOKEN() {
		return MSP_MANUALLY_LOGIN_TOKEN;
	}

	public void setMSP_MANUALLY_LOGIN_TOKEN(String mSP_MANUALLY_LOGIN_TOKEN) {
		MSP_MANUALLY_LOGIN_TOKEN = mSP_MANUALLY_LOGIN_TOKEN;
	}

	public String getMSP_MANUALLY_GET_SMSCODE() {
		return MSP_MANUALLY_GET_SMSCODE;
	}

	public void setMSP_MANUALLY_GET_SMSCODE(String mSP_MANUALLY_GET_SMSCODE) {
		MSP_MANUALLY_GET_SMSCODE = mSP_MANUALLY_GET_SMSCODE;
	}

	public String getGET_CHECKCODE_URL() {
		return GET_CHECKCODE_URL;
	}

	public void setGET_CHECKCODE_URL(String gET_CHECKCODE_URL) {
		GET_CHECKCODE_URL = gET_CHECKCODE_URL;
	}

	public String getUGC_CLIENID() {
		return UGC_CLIENID;
	}

	public void setUGC_CLIENID(String uGC_CLIENID) {
		UGC_CLIENID = uGC_CLIENID;
	}

	public String getMSP_IMG_VERIFY() {
		return MSP_IMG_VERIFY;
	}

	public void setMSP_IMG_VERIFY(String mSP_IMG_VERIFY) {
		MSP_IMG_VERIFY = mSP_IMG_VERIFY;
	}

	public String getMSP_SMS_VERIFY() {
		return MSP_SMS_VERIFY;
	}

	public void setMSP_SMS_VERIFY(String mSP_SMS_VERIFY) {
		MSP_SMS_VERIFY = mSP_SMS_VERIFY;
	}

	public String getMSP_NET_LOGIN() {
		return MSP_NET_LOGIN;
	}

	public void setMSP_NET_LOGIN(String mSP_NET_LOGIN) {
		MSP_NET_LOGIN = mSP_NET_LOGIN;
	}

	public String getMSP_DYNAMIC_LOGIN() {
		return MSP_DYNAMIC_LOGIN;
	}

	public void setMSP_DYNAMIC_LOGIN(String mSP_DYNAMIC_LOGIN) {
		MSP_DYNAMIC_LOGIN = mSP_DYNAMIC_LOGIN;
	}

	public String getStatus() {
		// This class never inspects status; any decision based on it is left to the code that
		// reads the bean.
		return status;
	}

	public void setStatus(String status) {
		// The parameter shadows the field, so the this. qualifier is needed here, as in setSn.
		this.status = status;
	}

	public String getStatus_msg() {
		// The getter name keeps the field's underscore, so the property Jackson derives from it
		// follows that spelling; renaming it to camel case could stop the matching key from
		// binding.
		return status_msg;
	}

	public void setStatus_msg(String status_msg) {
		// As in setStatus, the this. qualifier keeps the parameter from being assigned to itself.
		this.status_msg = status_msg;
	}
}
