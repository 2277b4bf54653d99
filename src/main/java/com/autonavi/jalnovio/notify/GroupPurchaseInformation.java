/*
 * Plain holder of one group purchase offer: name, image addresses, price, value, store details,
 * validity times, WAP link and source.
 */
package com.autonavi.jalnovio.notify;

public class GroupPurchaseInformation {
	public String id;
	public String classify;
	public String name;//商品名称
	public String smallImageUrl;//图片地址
	public String bigImageUrl;//大图地址
	public String normalImageUrl;//正常尺寸图片地址
	public String customImageUrl;//自定义尺寸图片地址
	public String price;
	public String value;
	public String storeDiscount;
	public String storeLogoUrl;
	public String startTime;
	public String endTime;
	public String wapUrl;
	public String dataSource;
	
}
