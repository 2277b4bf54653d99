package com.autonavi.minimap.data.poiextras;

import java.io.Serializable;

/**
 * 景点信息（语音导游、门票预订等），标志字段"1"为是
 */
public class SoundViewsPot implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mId = "";
	private String potName = "";
	private String operation = "";
	private String starLevel = "";
	private String feeInfo = "";
	private String introduction = "";
	private String imgUrl = "";
	private String isShangMeng = "";
	private String isBookSupport = "";
	private String isHasView = "";
	private String ctripID = "";
	private String supportGuide = "";
	private String LYID = "";
	private String is51Guide = "";
	private String guide51ID = "";
	private String guide51Price = "";
	private String isTouchChina = "";
	private String touchChinaID = "";
	private String touchChinaPrice = "";
	private String supportHotScenic = "";
	private String hotField = "";
	private double hotLevel;

	public String getId() {
		return mId;
	}

	public String getPotName() {
		return potName;
	}

	public void setPotName(String value) {
		potName = value;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String value) {
		operation = value;
	}

	public String getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(String value) {
		starLevel = value;
	}

	public String getFeeInfo() {
		return feeInfo;
	}

	public void setFeeInfo(String value) {
		feeInfo = value;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String value) {
		introduction = value;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String value) {
		imgUrl = value;
	}

	public String getIsShangMeng() {
		return isShangMeng;
	}

	public void setIsShangMeng(String value) {
		isShangMeng = value;
	}

	public String getIsBookSupport() {
		return isBookSupport;
	}

	public void setBookSupport(String value) {
		isBookSupport = value;
	}

	public String getIsHasView() {
		return isHasView;
	}

	public void setHasView(String value) {
		isHasView = value;
	}

	public String getCtripID() {
		return ctripID;
	}

	public void setCtripID(String value) {
		ctripID = value;
	}

	public String getSupportGuide() {
		return supportGuide;
	}

	public void setSupportGuide(String value) {
		supportGuide = value;
	}

	public String getLYID() {
		return LYID;
	}

	public void setLYID(String value) {
		LYID = value;
	}

	public String getIs51Guide() {
		return is51Guide;
	}

	public void setIs51Guide(String value) {
		is51Guide = value;
	}

	public String get51GuideID() {
		return guide51ID;
	}

	public void set51GuideID(String value) {
		guide51ID = value;
	}

	public String get51GuidePrice() {
		return guide51Price;
	}

	public void set51GuidePrice(String value) {
		guide51Price = value;
	}

	public String getIsTouchChina() {
		return isTouchChina;
	}

	public void setIsTouchChina(String value) {
		isTouchChina = value;
	}

	public String getTouchChinaID() {
		return touchChinaID;
	}

	public void setTouchChinaID(String value) {
		touchChinaID = value;
	}

	public String getTouchChinaPrice() {
		return touchChinaPrice;
	}

	public void setTouchChinaPrice(String value) {
		touchChinaPrice = value;
	}

	public String getSupportHotScenic() {
		return supportHotScenic;
	}

	public void setSupportHotScenic(String value) {
		supportHotScenic = value;
	}

	public String getHotField() {
		return hotField;
	}

	public void setHotField(String value) {
		hotField = value;
	}

	public boolean isShangMeng() {
		return "1".equals(isShangMeng);
	}

	public boolean isBookSupport() {
		return "1".equals(isBookSupport);
	}

	public boolean isSupportGuide() {
		return "1".equals(supportGuide);
	}

	public boolean is51Guide() {
		return "1".equals(is51Guide);
	}

	public boolean isTouchChina() {
		return "1".equals(isTouchChina);
	}

	public boolean isSupportHotScenic() {
		return "1".equals(supportHotScenic);
	}

	/**
	 * 营业时间，去掉首尾空白
	 */
	public String getOperationFormated() {
		return operation == null ? "" : operation.trim();
	}

	public double getHotLevel() {
		return hotLevel;
	}

	public void setHotLevel(double hotLevel) {
		this.hotLevel = hotLevel;
	}
}
