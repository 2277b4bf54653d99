/*
 * Serializable description of a bus line or station reminder task. It holds the city, line key,
 * station, how many stations ahead to alert, the alert station, an SMS flag, a tip type and an
 * optional Future for the running task. Tip types 0, 1 and 2 match the values AlertRemindManager
 * passes when registering commute and temporary reminders. The equality helpers match beans by key
 * name, station and tip type. getSerializableBean makes a copy without the Future, and
 * toBusLineStationTipJson turns the station fields into a JSON object.
 */
package com.autonavi.minimap.busline;

import java.io.Serializable;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class BusLineBean implements Serializable{

	private static final long serialVersionUID = 20150529113529L;
	
	/**
	 * These are the tip types; 2 is also the value for beans built without an explicit type.
	 */
	public final static int TIP_TAP_GO_WORRK 	= 0;
	public final static int TIP_TAP_OFF_WORK 	= 1;
	public final static int TIP_TAP_TEMPERARY 	= 2;
	
	public enum BUSLINE_TYPE {
	    line_station_tip,
	    line_bean,
	}		
	
	
	
	String mLineNum 			= "";
	String mCityCode 			= "";
	String mKeyName 			= "";
	String mTranNum 			= "";
	String mStaionName 			= "";
	String mServiceType         = "";
	int    mDistance 			= 0;
	String mDisStationName 		= "";
	boolean mIsSmsTip           = false; // 默认不开启短信提醒
	private int    mTipType     = TIP_TAP_TEMPERARY; // 默认为临时提醒
	/**
	 * Starts as line_bean. Neither constructor nor getSerializableBean sets it, so only
	 * setBeanType changes it.
	 */
	private BUSLINE_TYPE mBeanType = BUSLINE_TYPE.line_bean;
	/**
	 * Handle of the running task. It is null in copies from getSerializableBean and in beans from
	 * both factory methods.
	 */
	Future<?> mTaskHanle = null;

	// 线路
	public BusLineBean(String cityCode, String lineNum,
					   String staionName, String keyName,
					   String tranNum , String serviceType,
					   int distance, String disStationName,
					   boolean isSmsTip, Future<?> taksHanle) {
		// This constructor leaves the tip type at the temporary default of 2.
		mLineNum = lineNum;
		mCityCode = cityCode;
		mKeyName = keyName;
		mTranNum = tranNum;
		mServiceType = serviceType;
		mTaskHanle = taksHanle;
		mStaionName		= staionName;
		mDistance		= distance;
		mDisStationName = disStationName;
		mIsSmsTip       = isSmsTip;
	}
	
	// 线路
	public BusLineBean(String cityCode, String lineNum,
					   String staionName, String keyName,
					   String tranNum , String serviceType,
					   int distance, String disStationName,
					   boolean isSmsTip, int TipType, Future<?> taksHanle) {
	    mLineNum = lineNum;
	    mCityCode = cityCode;
	    mKeyName = keyName;
	    mTranNum = tranNum;
	    mServiceType = serviceType;
	    mTaskHanle = taksHanle;
	    mStaionName        = staionName;
	    mDistance        = distance;
	    mDisStationName = disStationName;
	    mIsSmsTip       = isSmsTip;
	    mTipType = TipType; 
	}
	
	public BUSLINE_TYPE getBeanType() {
	    return mBeanType;
	}
	
	public void setBeanType(BUSLINE_TYPE beanType) {
	    mBeanType = beanType;
	}
	
	public BusLineBean getSerializableBean() {
		// Copies every value field including the tip type. The Future becomes null and the bean
		// type returns to line_bean.
		return new BusLineBean(
							   mCityCode,
							   mLineNum,
							   mStaionName,
							   mKeyName,
							   mTranNum,
							   mServiceType,
							   mDistance,
							   mDisStationName,
							   mIsSmsTip,
							   mTipType,
							   null);
	}
	
	/**
	 * @return the mLineNum
	 */
	public String getLineNum() {
		return mLineNum;
	}

	/**
	 * @param mLineNum the mLineNum to set
	 */
	public void setLineNum(String mLineNum) {
		this.mLineNum = mLineNum;
	}

	/**
	 * @return the mCityCode
	 */
	public String getCityCode() {
		return mCityCode;
	}

	/**
	 * @param mCityCode the mCityCode to set
	 */
	public void setCityCode(String mCityCode) {
		this.mCityCode = mCityCode;
	}
	/**
	 * @return the mKeyName
	 */
	public String getKeyName() {
		return mKeyName;
	}
	/**
	 * @param mKeyName the mKeyName to set
	 */
	public void setKeyName(String mKeyName) {
		this.mKeyName = mKeyName;
	}

	/**
	 * @return the mTranNum
	 */
	public String getTranNum() {
		return mTranNum;
	}

	/**
	 * @param mTranNum the mTranNum to set
	 */
	public void setTranNum(String mTranNum) {
		this.mTranNum = mTranNum;
	}
	
	public String getServiceType() {
        return mServiceType;
    }

    public void setServiceType(String serviceType) {
        this.mServiceType = serviceType;
    }
	
	/**
	 * @return the mTaskHanle
	 */
	public Future<?> getTaskHanle() {
		return mTaskHanle;
	}

	/**
	 * @param mTaskHanle the mTaskHanle to set
	 */
	public void setTaskHanle(Future<?> mTaskHanle) {
		this.mTaskHanle = mTaskHanle;
	}

	public String getStaionName() {
		return mStaionName;
	}

	public void setStaionName(String mStaionName) {
		this.mStaionName = mStaionName;
	}

	public int getDistance() {
		return mDistance;
	}

	public void setDistance(int mDistance) {
		this.mDistance = mDistance;
	}

	public String getDisStationName() {
		return mDisStationName;
	}

	public void setDisStationName(String mDisStationName) {
		this.mDisStationName = mDisStationName;
	}
    
	public static BusLineBean buildBusLineStationTipBean(String cityCode, String keyName, 
	        String staionName, int distance, String disStationName, boolean smsTip) {
	    // Line number, mTranNum and service type are null here, so equals needs them filled in
	    // first; the tip type stays 2.
	    return new BusLineBean (cityCode, null, staionName, keyName,  
	                            null,null, distance, disStationName, smsTip, null);
	}
	
    public static BusLineBean buildBusLineBean(String cityCode, String keyName) {
        // Only city and key name are set. Station is null, so both station-tip equality helpers
        // return false for this bean.
        return new BusLineBean (cityCode, null, null, keyName,  
                null,null, 0, null, false, null);
    }	
	
	public boolean equalsTempLineStationTip(BusLineBean bean) {
	    // True only when this bean has a key and a station, both equal the other bean's, and both
	    // beans are temporary. A null argument or a null own key or station gives false.
	    if(null == mKeyName || null == mStaionName) {
	        return false;
	    }
	    
	    if ( null == bean ) {
	        return false;
	    }
	    
	    return (
    	    mKeyName.equals(bean.getKeyName())  &&    
    	    mStaionName.equals(bean.getStaionName()) &&
    	    mTipType == TIP_TAP_TEMPERARY && bean.getTipType() == TIP_TAP_TEMPERARY);
	}
	
    public boolean equalsLineStationTip(BusLineBean bean) {
        if(null == mKeyName || null == mStaionName) {
            return false;
        }
        
        if ( null == bean ) {
            return false;
        }
        
        // Same checks as equalsTempLineStationTip, but any shared tip type counts; for example,
        // two on-work (0) beans for the same key and station match.
        return (
            mKeyName.equals(bean.getKeyName())  &&    
            mStaionName.equals(bean.getStaionName()) &&
            mTipType == bean.getTipType());
    }	

    public int getTipType() {
        return mTipType;
    }

    public void setTipType(int tipType) {
        this.mTipType = tipType;
    }	
	
    public boolean isSmsTip(){
        return mIsSmsTip;
    }
    
    public void setIsSmsTip(boolean smsTip){
        this.mIsSmsTip = smsTip;
    }
    
	public JSONObject toBusLineStationTipJson() throws JSONException{
		JSONObject jsObj = new JSONObject();
		jsObj.put("name", mKeyName);
		jsObj.put("citycode", mCityCode);
		jsObj.put("station", mStaionName);
		// Type is always "2", whatever mTipType holds; the line number and distance are not
		// included.
		jsObj.put("type", "2");
		return jsObj;
	}

	@Override
	public String toString() {
		// The SMS flag, tip type and task handle are left out of the text.
		return "BusLineBean [mLineNum=" + mLineNum + ", mCityCode="
				+ mCityCode + ", mKeyName=" + mKeyName + ", mTranNum="
				+ mTranNum + ", mStaionName=" + mStaionName + ", mServiceType=" + mServiceType 
				+ ", mDistance=" + mDistance + ", mDisStationName="
				+ mDisStationName +  "]";
	}

	public boolean equals(BusLineBean other) {
        // This overloads rather than overrides Object.equals, so collections still compare beans
        // by identity. It checks every value field except the bean type and Future, and this
        // bean's string fields must be non-null.
        return (
    		    this.mLineNum.equals(other.getLineNum())  &&  
                this.mCityCode.equals(other.getCityCode()) &&
                this.mKeyName.equals(other.getKeyName()) &&
                this.mTranNum.equals(other.getTranNum())&&
                this.mServiceType.equals(other.getServiceType())&&
                this.mStaionName.equals(other.getStaionName()) &&
                this.mDistance == other.getDistance() &&
                this.mDisStationName.equals(other.getDisStationName())&&
                this.mIsSmsTip == other.isSmsTip() &&
                this.mTipType  == other.getTipType()
                );
	}
}
