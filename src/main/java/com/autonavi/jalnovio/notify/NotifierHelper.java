/*
 * Posts and cancels the app's status-bar notifications: one for new notices and one for received
 * SMS shares, each under its own fixed id, so a newer post replaces the shown one. The static mNum
 * keeps a running total of unread notices across calls. Only cancelNotice sets it back to zero.
 * Each notice post also sends a local broadcast, so other screens can react to new notices.
 */
package com.autonavi.jalnovio.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.act.NoticeAct;
import com.autonavi.jalnovio.share.CMShareActivity;
import com.autonavi.minimap.MapStatic;

import java.util.ArrayList;

public class NotifierHelper {
	/**
	 * Shared id for every notice post, so a new post replaces the one shown instead of stacking.
	 */
	private static final int NOTICE_ID = 1;
	/**
	 * Separate id so a share notification can sit beside the notice notification.
	 */
	private static final int SHARE_ID = 2;
	/**
	 * Running count of notices since the last cancelNotice; each notifierMessage call adds its
	 * argument.
	 */
	private static int mNum = 0;
	public static boolean mbShareMessage = false;
	public static final String INTENAL_ACTION_NOTICE_NEW = "jalnovio.autonavi.notice.new";

	/**
	 * Builds the notice notification from a custom layout that shows mess, and also sets uptext
	 * and text as title and body. FLAG_UPDATE_CURRENT with request code 0 refreshes the extras of
	 * an existing PendingIntent, so the opened NoticeAct gets the latest mNum.
	 */
	private static void doNotifier(Context context, String mess,
			String uptext, String text) {
		Intent intent = new Intent();
		intent.putExtra("num", mNum);
		intent.setClass(context, NoticeAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		RemoteViews rv = new RemoteViews(
				context.getPackageName(),
				R.layout.notice);
		rv.setTextViewText(R.id.text, mess);
		rv.setImageViewResource(R.id.icon, R.drawable.notice_icon);
		Notification notification = new NotificationCompat.Builder(context)
				.setTicker(mess).setSmallIcon(R.drawable.notice_icon_small)
				.setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL)
				.setContentTitle(uptext).setContentText(text).setContent(rv)
				.setContentIntent(pi).build();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTICE_ID, notification);
	}

	// 通知
	public static void notifierMessage(Context context, int num) {
		mNum += num;
		// Only when the total is exactly 1 does the body show the newest message's title. Example:
		// from 0, a call with num 1 gives 1 and the title is shown. A later call with num 2 gives
		// 3, and the generic count text is shown.
		if (mNum == 1) {
			String mess = "";
			@SuppressWarnings("unchecked")
			ArrayList<AppMessage> msgList = (ArrayList<AppMessage>) MessageManager
					.instance().getMessageList();
			if (msgList != null && msgList.size() > 0) {
				// 有数据，则显示最后一条消息
				AppMessage oneMsg = msgList.get(msgList.size() - 1);
				if (oneMsg != null) {
					mess = oneMsg.getTitle();
				}
			}
			// A null list, an empty list, a null last entry or an empty title all fall back to the
			// count text.
			if (mess == null || mess.equals(""))
				mess = "您收到" + mNum + "条新通知，点击查看";
			doNotifier(context, "您收到" + mNum + "条新通知，请在“通知”功能中查看",
					"和地图", mess);
		} else {
			doNotifier(context, "您收到" + mNum + "条新通知，请在“通知”功能中查看",
					"和地图", "您收到" + mNum +  "条新通知，点击查看");
		}
		// Sent after the notification is posted, on both branches.
		Intent intent_new_notice = new Intent();
		intent_new_notice.setAction(INTENAL_ACTION_NOTICE_NEW);
		context.sendBroadcast(intent_new_notice);
	}

	// 取消通知
	public static void cancelNotice() {
		mNum = 0;
		// Uses the application context from MapStatic, so this can be called without a Context.
		NotificationManager nm = (NotificationManager) MapStatic.app
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTICE_ID);

	}

	/**
	 * 收到短信提示通知
	 */
	public static int notifyReceivedSmsMessageShare(Context context) {
		Intent intent = new Intent();  
		intent.putExtra("dataChanged", true);
		intent.setClass(context, CMShareActivity.class);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new NotificationCompat.Builder(context)
				.setTicker("您收到一条短信分享").setSmallIcon(R.drawable.notice_icon_small)
				.setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL)
				.setContentTitle("和地图").setContentText("您收到一条新分享，请点击查看")
				.setContentIntent(pi).build();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(SHARE_ID, notification);
		// Set each time a share notification is posted; cancelShareNotification does not change
		// it.
		mbShareMessage = true;
		return SHARE_ID;
	}

	/**
	 * 取消短信分享
	 */
	public static void cancelShareNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(SHARE_ID);
	}
}
