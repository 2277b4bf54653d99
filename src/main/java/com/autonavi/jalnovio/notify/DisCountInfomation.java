/*
 * Plain holder of one discount offer: name, image addresses, store details, validity times, a WAP
 * link, source and raw JSON text.
 */
package com.autonavi.jalnovio.notify;

public class DisCountInfomation {
	public String id;
	public String classify;
	public String name;//折扣名称
	public String smallImageUrl;//图片地址
	public String bigImageUrl;//大图地址
	public String normalImageUrl;//正常图片地址
	public String customImageUrl;//自定义的图片地址
	public String storeDiscount;
	public String storeLogoUrl;
	public String startTime;
	public String endTime;
	public String wapUrl;
	public String dataSource;
	public String jsonString;
}
