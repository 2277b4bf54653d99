/*
 * Posts and cancels status-bar notifications for three cases: new system messages, an SMS share
 * and road-condition shares. The private counter mNum adds up new message counts across calls to
 * notifierMessage and is cleared only by cancelNotice. Each post therefore reports the running
 * total and replaces the previous one under the same ID. System messages and SMS shares use fixed
 * IDs, while each road-condition share uses its iframeid, so that one can be cancelled on its own.
 */
package com.autonavi.cmccmap.notify;



import com.autonavi.jalnovio.notify.MessageManager;
import com.autonavi.jalnovio.notify.AppMessage;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.act.NoticeAct;
import com.autonavi.jalnovio.share.CMShareActivity;
import com.autonavi.minimap.MapPageActivity;
import com.autonavi.minimap.MapStatic;

import java.util.ArrayList;

public class NotifierHelper {
	/**
	 * A fixed ID means a later notify with that ID replaces the earlier notification instead of
	 * adding another.
	 */
	private final static int NOTICE_ID = 1;
	private final static int SHARE_ID = 2;
	public final static String INTENAL_ACTION_NOTICE_NEW = "jalnovio.autonavi.notice.new";
	private static int mNum = 0;
	public static boolean mbShareMessage = false;
	
	/**
	 * The first text argument becomes both the ticker and the custom view's text, the second the
	 * content title and the third the content text.
	 */
	private static void doNotifier(Context context, String title, String ticker, String msg){
		// 构造触发的Action
		final Intent intent = new Intent();
		// With request code 0 and FLAG_UPDATE_CURRENT, the same PendingIntent is reused and its
		// extras refreshed, so the opened screen receives the latest running count.
		intent.putExtra("num", mNum);
		intent.setClass(context, NoticeAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
		        intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		RemoteViews rv = new RemoteViews(context.getPackageName(),R.layout.notice);
		rv.setTextViewText(R.id.text, title);
		rv.setImageViewResource(R.id.icon, R.drawable.notice_icon);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context).setTicker(title)
				.setSmallIcon(R.drawable.notice_icon_small)
				.setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL)
				.setContentTitle(ticker)
				.setContentText(msg)
				.setContent(rv)
				.setContentIntent(pendingIntent);
		Notification notification = builder.build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTICE_ID, notification);
	}
	
	/**
	 *系统提醒 
	 * @param context Context对象
	 * @param curCount
	 *系统增加的通知数
	 */
	public static void notifierMessage(Context context, int curCount) {
		// curCount is added to the running total, e.g. a call with 1 and then one with 2 leave
		// mNum at 3, which takes the else branch with a counted message.
		mNum += curCount;
		String title = null;
		String tickerPre = "您收到";
		String tickerEnd = "条新通知，请在“通知”功能中查看";
		String msgPre		= "您收到";
		String msgEnd	= "条新通知，点击查看";
		String content = ""; //系统提醒的内容
		// When the total is exactly one, the last message in the manager's list supplies the
		// content text; an empty list, a null message or a blank title falls back to the counted
		// text.
		if (mNum == 1) {
			ArrayList<AppMessage> alMsg = (ArrayList<AppMessage>) MessageManager.instance().getMessageList();
			if (alMsg != null && alMsg.size() > 0) {
				AppMessage message = alMsg.get(alMsg.size() - 1);
				if (message != null) {
					title = message.getTitle();
				}
			}
			if (title == null || title.equals("")) {
				title =msgPre + mNum +msgEnd;
			}
			String ticker = tickerPre + mNum + tickerEnd;
			doNotifier(context, ticker, "和地图", title);
		} else {
			title = tickerPre + mNum + tickerEnd;
			content = msgPre + mNum + msgEnd;
			doNotifier(context, title, "和地图", content);
		}
		
		//发送广播
	    Intent intent = new Intent();
	    // The broadcast is sent after every call, whichever branch ran.
	    intent.setAction(INTENAL_ACTION_NOTICE_NEW);
	    context.sendBroadcast(intent);
	}
	
	/**
	 * Resets the counter so the next notification counts from its curCount again; it uses the
	 * application context held by MapStatic rather than a caller's.
	 */
	public static void cancelNotice() {
	    mNum = 0;
	    final NotificationManager manager = (NotificationManager) MapStatic.app
	            .getSystemService(Context.NOTIFICATION_SERVICE);
	    manager.cancel(NOTICE_ID);
    }
	
	/*
	 * 收到短信分享
	 */
	public static int notifyReceivedSmsMessageShare(Context context) {
		String title = "您收到一条短信分享";
		String content = "您收到一条新分享，请点击查看";
		// 构造触发的Action
		Intent intent = new Intent();
		// A repeated SMS share reuses and updates the same PendingIntent and replaces the
		// notification under SHARE_ID.
		intent.putExtra("dataChanged", true);
		intent.setClass(context, CMShareActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context).setTicker(title)
				.setSmallIcon(R.drawable.notice_icon_small)
				.setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL)
				.setContentTitle("和地图")
				.setContentText(content).setContentIntent(pendingIntent);
		
		Notification notification = builder.build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(SHARE_ID, notification);
		// The returned SHARE_ID is the same ID that cancelShareNotification clears.
		mbShareMessage = true;
		return SHARE_ID;
	}
	
	private int ROADLIVESHARE_ID = 0;
	/**
	 * 收到路况新分享
	 * @param context
	 * @param ticker
	 * @param title
	 * @param msg
	 * @param iframeid
	 * @return 通知ID
	 */
	public static int notifyRoadLiveNewShare(Context context,String ticker, String title, String msg,int iframeid) {
		// 构造触发的Action
		Intent intent = null; 
		intent = new Intent(context, MapPageActivity.class);
		Bundle extras = new Bundle();
		extras.putInt("MapActivity.mapmode", 8);
		// The same iframeid is the extra, the notification ID and the return value, so
		// cancleRoadLiveShareNotification(context, iframeid) removes exactly this notification.
		extras.putInt("notificationid", iframeid);
		intent.putExtras(extras);
		// Each road-live share uses its iframeid as request code, so every notification keeps
		// its own extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, iframeid,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context)
		.setTicker(ticker)
		.setSmallIcon(R.drawable.notice_icon_small)
		.setWhen(System.currentTimeMillis()+500)
		.setDefaults(Notification.DEFAULT_ALL)
		.setContentTitle(title)
		.setContentText(msg)
		.setContentIntent(pendingIntent);

		Notification notification = builder.build();
		NotificationManager manager = (NotificationManager) context
		.getSystemService(Context.NOTIFICATION_SERVICE);	
		manager.notify(iframeid, notification);
		return iframeid;
	}

	public static void cancelShareNotification(Context context) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(SHARE_ID);
	}
	
	
	/**
	 * Cancels by the ID that notifyRoadLiveNewShare returned; NotificationManager ignores an ID
	 * with nothing posted.
	 */
	public static void cancleRoadLiveShareNotification(Context context,int iframeid) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(iframeid);
	}
}
