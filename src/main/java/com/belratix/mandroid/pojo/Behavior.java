/*
 * Records one tracked action: its tag and flag joined into a lookup key, a start time, optional
 * item details (item id, title, category, url, update and expire times) and a map of extra string
 * parameters. Every constructor goes through init, which stamps the start time, replaces a null
 * params map with a new ConcurrentHashMap and builds the key from the tag and flag. The getters
 * for the optional strings turn a null into "" and keep that value. End time and duration are
 * linked: reading the end time works out the duration once, and setting an end time after that
 * moves the start time back by that duration.
 */
package com.belratix.mandroid.pojo;

import android.content.Context;

import com.belratix.mandroid.Track;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Behavior {
	/**
	 * 行动的起始时间，一般是开始执行的时间点
	 */
	private long startTime = 0;
	/**
	 * 行动的结束时间，一般是结束执行的时间点
	 */
	private long endTime = 0;
	/**
	 * 执行的全部的时间长度
	 */
	private long duration = 0;
	/**
	 * 行动的名称或分类
	 */
	private String tag;
	/**
	 * 行动发生结果时的状态
	 */
	private String flag;
	/**
	 * 行为的跟踪标识
	 */
	private String traceId = "";
	/**
	 * 发送的次数
	 */
	private int sendCount = 0;
	/**
	 * 重试的次数
	 */
	private int retryCount = 0;
	/**
	 * 错误的记录次数
	 */
	private int errorCount=0;
	private Context context;
	/**
	 * 由tag和flag组成的键
	 */
	private String key;
	
	private String title;//title==名称；category==频道;
	private String itemId;
	private String category;
	
	private String url;
	
	private String updateTime;
	
	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}
	private String expireTime;
	
	
	protected Map<String,String> params=new ConcurrentHashMap<String,String>();
	
	
	
	
	public String getTraceId() {
		return traceId;
	}
	public String getExpireTime() {
		if(expireTime==null){
			expireTime="";
		}
		return expireTime;
	}
	public String getUrl() {
		return url;
	}
	public String getUpdateTime() {
		if(updateTime==null){
			updateTime="";
		}
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	private int dropCount = 0;

	/**
	 * The parameter named key is passed to init as the tag, with an empty flag, so Behavior(ctx,
	 * "open") gets the key "open.".
	 */
	public Behavior(Context context,String key) {
		init(context,key, "",null,"","","","","","","");
	}

	public Behavior(Context context,String key,String flag){
		init(context,key, flag,null,"","","","","","","");
	}
	

	public Behavior(Context context,String key,String flag,String itemId,String title,String category,String url,String updateTime,String expireTime) {
		init(context,key, flag,null,itemId,title,category,url,updateTime,expireTime,traceId);
	}
	
	
	public Behavior(Context context,String key,String flag,Map<String,String> params,String itemId,String title,String category,String url,String traceId) {
		init(context,key, flag,params,itemId,title,category,url,"","",traceId);
	}
	
	
	public Behavior(Context context,String key,String flag,Map<String,String> params,String itemId,String title,String category,String url,String updateTime,String expireTime,String traceId) {
		init(context,key, flag,params,itemId,title,category,url,updateTime,expireTime,traceId);
	}
	
	

	/**
	 * The stored trace id always comes from Track.getUserId(), whatever traceId argument is
	 * passed.
	 */
	private void init(Context context,String tag, String flag,Map<String,String> params,String itemId,String title,String category,String url,String updateTime,String expireTime,String traceId) {
		this.context=context;
		this.startTime = System.currentTimeMillis();
		this.url=url;
		this.traceId=Track.getUserId();
		this.tag = tag;
		this.flag=flag;
		this.title=title;
		this.itemId=itemId;
		this.updateTime=updateTime;
		this.expireTime=expireTime;
		this.category=category;
		if(params==null){
			this.params=new ConcurrentHashMap<String,String>();
		}else{
			this.params=params;
		}
		this.key = buildKey(tag,this.flag);
	}
	

	public void setParams(Map<String, String> params) {
		this.params = params;
	}
	public Map<String, String> getParams() {
		return params;
	}
	


	/**
	 * Duration is set only on the first read with an end time later than the start; for example,
	 * start 1000 and end 1500 give a duration of 500, which later reads keep.
	 */
	public long getEndTime() {
		if(this.endTime-this.startTime>0){
			if(duration==0){
				this.duration=(int)(this.endTime-this.startTime);
			}
		}
		return endTime;
	}


	/**
	 * Once a duration exists, the start time follows the end: with a duration of 500,
	 * setEndTime(3000) sets the start time to 2500.
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
		if(duration>0){
			startTime=this.endTime-duration;
		}
	}


	public String getKey() {
		if(key==null){
			key="";
		}
		return key;
	}

	
	public String getFlag(){
		return flag;
	}
	public String getTag() {
		return tag;
	}

	public long getStartTime() {
		return startTime;
	}
	
	/**
	 * Plain concatenation, so ("pay", "ok") gives "pay.ok", and a null flag gives "pay.null".
	 */
	public static String buildKey(String tag, String flag) {
		return tag+"."+flag;
	}
	public String getTitle() {
		if(title==null){
			title="";
		}
		return title;
	}
	public String getItemId() {
		if(itemId==null){
			itemId="";
		}
		return itemId;
	}
	public String getCategory() {
		if(category==null){
			category="";
		}
		return category;
	}
	private String sourceName;
	public String getServerUrl() {
		return Track.getServerUrl() + "mapp.php?";
	}

	/**
	 * The context's class name takes priority; sourceName is used only when the context is null,
	 * and "" is returned when both are missing.
	 */
	public String getSourceName() {
		String s="";
		if(context!=null){
			s = context.getClass().getName();
		}else if(this.sourceName!=null){
			s=this.sourceName;
		}
		return s;
	}
	
	
}
