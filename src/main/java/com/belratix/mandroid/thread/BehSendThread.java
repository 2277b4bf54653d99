package com.belratix.mandroid.thread;

import android.content.Context;
import android.util.Log;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.handle.CommuHandle;
import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.handle.OfflineDataHandle;
import com.belratix.mandroid.handle.SessionHandle;
import com.belratix.mandroid.pojo.Behavior;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.Base64V2;
import com.belratix.mandroid.tools.Md5;
import com.belratix.mandroid.tools.TLog;

import java.net.URLEncoder;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Drains the shared static behavior queue in one loop, turning each behavior into a query string
 * and then sending it or writing it to offline storage according to MANA_MANUAL and SEND_MODE.
 */
public class BehSendThread implements Runnable {

	@SuppressWarnings("unused")
	private static boolean isFirsttime = true;
	/** 堆积用户行为队列 */
	private static Queue<Behavior> queue = new ConcurrentLinkedQueue<Behavior>();
	/** 队列中允许的最大元素数 */
	private static final int MAX_ELE_IN_QUEUE = 100;
	private Behavior lastBeh = null;
	private boolean isRunning = false;

	private ConfigHandle cfgh;
	private Context context;
	public BehSendThread(Context context) {
		try {
		this.context = context;
		this.cfgh = ConfigHandle.getInstance(context);
		offdh = OfflineDataHandle.getInstance(context);
		} catch (Throwable e) {
			TLog.log(e.toString());
		}
	}

	/** 压入队列 */
	public static boolean push2Queue(Behavior beh) {
		try {
			// Once the queue holds more than MAX_ELE_IN_QUEUE (at 101 elements), a push removes
			// the oldest element and the new behavior is not added, yet the call still returns
			// true.
			if (queue.size() > MAX_ELE_IN_QUEUE) {
				getFromQueue();
				TLog.log("get rid of element from queue....");
			} else
				queue.add(beh);
		} catch (Throwable e) {
			TLog.log(e.toString());
			return false;
		}
		return true;
	}

	/** 弹出队列 */
	public static Behavior getFromQueue() {
		return queue.poll();
	}
	
	/** 查看队首元素，不移除 */
	public static Behavior getFromQueueWithoutRemove() {
		return queue.peek();
	}

	@Override
	public void run() {
		try {
			// A second run() on the same instance returns at once; the flag is per instance, so
			// separate instances each start their own loop over the shared static queue.
			if (isRunning)
				return;
			isRunning = true;
			while (true) {
				Behavior beh = getFromQueue();
				if (beh == null) {
					try {
						// When the queue is empty, poll once a second instead of spinning.
						Thread.sleep(1000);
					} catch (Throwable e) {
						// 忽略
					}
					continue;
				}
				try {
					sendOneBeh(beh);
					lastBeh = null;
					// lastBeh supplies ref_activity_name for the next behavior; it is set only
					// after sendOneBeh returns without throwing.
					lastBeh = beh;
					System.gc();
					try {
						Thread.sleep(50);
					} catch (Throwable e) {
						// 忽略
					}
				}
				catch (Throwable e) {
					TLog.logError("BehSendThread.run 出现异常", e);
				}
			}
		} catch (Throwable e) {
			TLog.logError("BehSendThread.run 出现异常", e);
		}
	}

	private static String max_count;
	private static OfflineDataHandle offdh;
	private static String behData;
	private static String urlprefix;
	private static String netInfo;

	private boolean sendOneBeh(Behavior beh) {
		if (beh == null) {
			TLog.log("BehSendThread: beh is null");
			return false;
		}
		try {
			netInfo = AndroidUtils.getNetworkType(context);
			String at = cfgh.getConfig("MANA_APPKEY");
			String chanel = Track.getChannel();
			String appv = cfgh.getConfig("MANA_APPV");
			String manualStr = cfgh.getConfig("MANA_MANUAL");
			String sendModeStr = cfgh.getConfig("SEND_MODE");
			// Defaults when the config is absent: manual 2 (automatic sending) and send mode 3
			// (Wi-Fi realtime).
			int manual = 2;
			int sendMode = 3;
			try {
				if (manualStr != null) {
					manual = Integer.parseInt(manualStr);
				}
			} catch (Throwable e) {
				TLog.logError("parse send manual error", e);
				return false;
			}
			// appv is capped at 20 characters; a 25-character version keeps its first 20.
			if(appv.length()>20){
				appv = appv.substring(0,20);
			}
			try {
				if (sendModeStr != null && !sendModeStr.equalsIgnoreCase("null")) {
					sendMode = Integer.parseInt(sendModeStr);
					// Mode 5 turns sending off through Track and drops this behavior without
					// storing it.
					if (sendMode == 5) {
						Track.disableSending();
						TLog.log("BehSendThread send mode:SEND_MODE_OFF");
						return false;
					}
				}
			} catch (Throwable e) {
				TLog.logError("parse send manual error", e);
				return false;
			}
			StringBuilder beh_url_tag = new StringBuilder();
			beh_url_tag.append("uuid=");
			beh_url_tag.append(Track.getDeviceId());
			beh_url_tag.append("&at=");
			beh_url_tag.append(at);
			beh_url_tag.append("&chanel=");
			beh_url_tag.append(chanel);
			beh_url_tag.append("&os=");
			try {
				beh_url_tag.append(URLEncoder.encode(AndroidUtils.getOsName(),"UTF-8"));
			} catch (Throwable e) {
				e.printStackTrace();
				return false;
			}
			beh_url_tag.append("&screen=");
			beh_url_tag.append(AndroidUtils.getScreenSize(context));
			beh_url_tag.append("&libv=");
			try {
				beh_url_tag.append(URLEncoder.encode(Track.getVersion(context),"UTF-8"));
			} catch (Throwable e) {
				e.printStackTrace();
				return false;
			}
			beh_url_tag.append("&dev_build=");
			try {
				beh_url_tag.append(URLEncoder.encode(AndroidUtils.getDevBuild(),"UTF-8"));
			} catch (Throwable e) {
				e.printStackTrace();
				return false;
			}

			// uid 取 md5 摘要
			String refUid = beh.getTraceId();
			// A null or empty trace id still emits the uid key, with an empty value.
			if (refUid == null || "".equals(refUid)) {
				beh_url_tag.append("&uid=");
				beh_url_tag.append("");
				TLog.log("BehSendThread uid empty");
			} else {
				refUid = Md5.hash(URLEncoder.encode(refUid) + "uid");
				beh_url_tag.append("&uid=");
				beh_url_tag.append(refUid);
			}
			String refActivName = "";
			// ref_activity_name is filled only when the previous behavior came from a different
			// source; the same source gives an empty value.
			if (lastBeh != null && !lastBeh.getSourceName().equals(beh.getSourceName())) {
				refActivName = lastBeh.getSourceName();
			}
			beh_url_tag.append("&uri=");
			beh_url_tag.append(beh.getUrl());
			beh_url_tag.append("&sub_event_tag=");
			beh_url_tag.append(beh.getFlag());
			beh_url_tag.append("&event_tag=");
			beh_url_tag.append(beh.getTag());
			beh_url_tag.append("&activity_name=");
			beh_url_tag.append(beh.getSourceName());
			beh_url_tag.append("&ref_activity_name=");
			beh_url_tag.append(refActivName);

			beh_url_tag.append("&st_time=");
			beh_url_tag.append(beh.getStartTime());
			beh_url_tag.append("&ci_time=");
			beh_url_tag.append(beh.getEndTime());
			beh_url_tag.append("&sess_time=");
			beh_url_tag.append(SessionHandle.getSessionTime(context,cfgh));

			beh_url_tag.append("&title=");
			try {
				beh_url_tag.append(URLEncoder.encode(beh.getTitle(), "UTF-8"));
			} catch (Throwable e) {
				e.printStackTrace();
				return false;
			}
			beh_url_tag.append("&item=");
			beh_url_tag.append(beh.getItemId());
			beh_url_tag.append("&ut=");
			try {
				beh_url_tag.append(URLEncoder.encode(beh.getUpdateTime(),"UTF-8"));
			} catch (Throwable e) {
				e.printStackTrace();
				return false;
			}
			beh_url_tag.append("&et=");
			try {
				beh_url_tag.append(URLEncoder.encode(beh.getExpireTime(),"UTF-8"));
			} catch (Throwable e) {
				e.printStackTrace();
				return false;
			}
			beh_url_tag.append("&cl=");
			beh_url_tag.append(beh.getCategory());
			beh_url_tag.append("&ex_data=");
			try {
				beh_url_tag.append(URLEncoder.encode(beh.getParams().toString(), "UTF-8").toString());
			} catch (Throwable e) {
				e.printStackTrace();
				return false;
			}
			beh_url_tag.append("&gps=");
			String encodeGps="";
			try {
				String gps = AndroidUtils.getGpsInfo(context);
				// Any failure while reading or encoding GPS leaves gps empty rather than aborting
				// the behavior.
				encodeGps = ascillRepase(gps);
				encodeGps=Base64V2.encode(encodeGps.getBytes());
			} catch (Exception e) {
			}
			beh_url_tag.append(encodeGps);
			// getExtraInfo output is appended directly after the gps value; no separator is added
			// here.
			beh_url_tag.append(AndroidUtils.getExtraInfo(context));
			beh_url_tag.append("&agent=");
			beh_url_tag.append(AndroidUtils.getAgentInfo(context));
			
			beh_url_tag.append("&netinfo=");
			beh_url_tag.append(AndroidUtils.getNetworkType(context));
			
			beh_url_tag.append("&encode=utf-8");
			
			beh_url_tag.append("&appv="); 
			beh_url_tag.append(appv);


			behData = beh_url_tag.toString();
			TLog.log("BehSendThread--behData--[" + behData + "]");
			TLog.log("BehSendThread manual:" + manual);
			// Any manual value other than 2 writes every line to offline storage without sending.
			if (manual == 2) // 只能自动发送
			{
				try {
					// With no network, including the literal text "null", the line goes to offline
					// storage and counts as success.
					if (netInfo == null || netInfo.equalsIgnoreCase("null") || netInfo.equals("NULL")) {
						TLog.log("BehSendThread getNetinfo is null, save beh to file");
						offdh.saveLine(behData);
						return true;
					}

				   urlprefix = beh.getServerUrl();
				    if(sendMode==2){
					     TLog.log("BehSendThread send mode:"+2+"-"+"SEND_MODE_NET_REALTIME");
					     //补传文件
					     if(OfflineDataHandle.isSending()){
					    	 offdh.sendOfflineData("ALL",true);
					     }
					    // The behavior's server URL and behData are joined as-is; no '?' or '&' is
					    // inserted between them.
					    String curBehUrl = urlprefix + behData;
					    String response = CommuHandle.sendRequest(curBehUrl);
					    // A null response means the request failed, so the line is kept offline
					    // for a later resend.
					    if(response==null){
					    	Log.i("saveoneheh", curBehUrl);
					    	 offdh.saveLine(behData);
					    }
					   
					
					}else if (netInfo.equalsIgnoreCase("WIFI") && sendMode == 3) {
						TLog.log("BehSendThread send mode:3-SEND_MODE_WIFI_REALTIME");
						if (OfflineDataHandle.isSending())
							offdh.sendOfflineData("WIFI",true);
						String curBehUrl = urlprefix + behData;
						TLog.log("BehSendThread--curBehUrl--[" + curBehUrl + "]");
						String response = CommuHandle.sendRequest(curBehUrl);
						if (response == null) {
							offdh.saveLine(behData);
						}
					} else if (sendMode == 6) {
						TLog.log("BehSendThread send mode:6-SEND_MODE_PER_TIME");
						max_time = cfgh.getConfig("SEND_MAX_TIME");
						// The default interval is 86400 seconds, one day.
						if (max_time == null) {
							max_time = "86400";
							max_time = max_time.trim();
						}
						// The first mode-6 behavior only starts the timer and is not itself saved;
						// later ones are saved for the timer to upload. The timer is per instance.
						if (timer == null) {
							timer = new Timer();
							timerForSend();
						} else {
							offdh.saveLine(behData);
						}
					} else if (sendMode == 7) {
						TLog.log("BehSendThread send mode:7-SEND_MODE_PER_COUNT");
						max_count = cfgh.getConfig("SEND_PER_COUNT");
						if (OfflineDataHandle.isSending()) {
							// In mode 7 the line is always saved; stored data is uploaded only
							// when readAllStorage returns true for it.
							if (offdh.readAllStorage(behData)) {
								offdh.saveLine(behData);
								offdh.sendOfflineData("PER_COUNT",true);
							}
							else
								offdh.saveLine(behData);
						}
						else
							offdh.saveLine(behData);
					}
					else {

						TLog.log("BehSendThread send mode:" + sendMode + ", write file");
						offdh.saveLine(behData);
						return true;
					}
				} catch (Throwable e) {
					TLog.logError("BehSendThread.sendOneBeh", e);
					return false;
				}

			} else
				offdh.saveLine(beh_url_tag.toString());

		} catch (Throwable e) {
			TLog.logError("BehSendThread.sendOneBeh", e);
			return false;
		}

		return true;

	}

	Timer timer = null;
	private static String max_time;

	private void timerForSend() {

		// The first run fires immediately (delay 0), then repeats every max_time seconds; "86400"
		// gives a period of 86,400,000 ms. A non-numeric SEND_MAX_TIME throws from parseInt here.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (OfflineDataHandle.isSending())
					offdh.sendOfflineData("PER_TIME",true);

			}
		}, 0, Integer.parseInt(max_time) * 1000);
	}

	public static String getMax_Count() {
		return max_count;
	}

	/**
	 * Standalone demo of the same shift-plus-Base64 encoding applied to gps.
	 */
	public static void main(String[] args) {
		String source =  "nothing on you";
		char[] b = source.toCharArray();
		StringBuffer buffer = new StringBuffer();
		for (char c : b) {
			buffer.append((char) (byte) ((byte) c + 5));
		}
		System.out.println(Base64V2.encode(buffer.toString().getBytes()));
	}
	
	/**
	 * asill提前5位
	 */
	public static  String ascillRepase(String s)
	{
	char[] b = s.toCharArray();
	StringBuffer buffer = new StringBuffer();
	for (char c : b) {
		buffer.append((char) (byte) ((byte) c + 5));
	}
	 return buffer.toString();
	}

	
}
