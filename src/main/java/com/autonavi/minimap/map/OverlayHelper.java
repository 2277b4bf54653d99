/*
 * Static entry points for actions on a POI chosen on a map layer, each packing the POI and options
 * into a Bundle and opening a screen or dialog. The three marking and correction actions are gated
 * behind a forced login and act only in onLoginSuccess. A failed login reaches an empty callback
 * and the action is dropped. Route, share and video open at once. Guide only logs an event. The
 * class keeps no state between calls, and each Bundle key must match the name the receiving screen
 * reads.
 */
package com.autonavi.minimap.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.act.ChoicesLayout;
import com.autonavi.jalnovio.dialog.CorrectPointLocationDialog;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.minimap.MapMarkPointActivity;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.UserAction;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.poiextras.SoundViewsPot;
import com.autonavi.minimap.fromto.FromToActivity;
import com.autonavi.minimap.intent.MessageShared;
import com.autonavi.minimap.poidetail.PoiDetailErrorActivity;
import com.obdetra.jalnovio.poi_detail.PoiWebActivity;

/**
 * 动态图层相关功能的处理
 */
public class OverlayHelper {

	/**
	 * 周边信息
     */
	public static void onAround(final Context context, final POI poi){

	}

	/**
	 * 点位标注
     */
	public static void onLocationMark(final Context context, final POI point){
	// The activity starts only after login succeeds.
	LoginManager.instance().forceLogin(new LoginManager.LoginListener() {

			@Override
			public void onLoginSuccess() {
				Intent intent = new Intent(context, PoiDetailErrorActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("flag", true);
				// The POI is stored under "Point" here and in onRoute, but under "poi" in
				// onLocationMarkFromMap.
				bundle.putSerializable("Point", point);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}

			@Override
			public void onLoginFailed() {
			}
		});
	}

	/**
	 * 地图页点位标注（滑动地图手动标注）
	 */
	public static void onLocationMarkFromMap(final Context context, final POI point){
		LoginManager.instance().forceLogin(new LoginManager.LoginListener() {

			@Override
			public void onLoginSuccess() {
				Intent intent = new Intent(context, MapMarkPointActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("poi", point);
				bundle.putString("title", "地点标注-选择地点位置");
				// The title string and follow_mark flag are passed to the marking screen along
				// with the POI.
				bundle.putBoolean("follow_mark", true);
				intent.putExtras(bundle);
				((Activity)context).startActivityForResult(intent, 100);
			}

			@Override
			public void onLoginFailed() {
			}
		});
	}

	/**
	 * 点位纠错
     */
	public static void onLocationCorrect(final Context context, final POI point){
		LoginManager.instance().forceLogin(new LoginManager.LoginListener() {

			@Override
			public void onLoginSuccess() {
				// The correction dialog opens only once login has succeeded.
				new CorrectPointLocationDialog(context, point).show();
			}

			@Override
			public void onLoginFailed() {
			}
		});
	}

	/**
	 * 去这里
     */
	public static void onRoute(final Context context, final POI point){
		// The user action is recorded before the route screen launches.
		MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION115);
		Intent intent;
		Bundle bundle;
		intent = new Intent(context, FromToActivity.class);
		bundle = new Bundle();
		bundle.putInt("PoiType", 1);
		bundle.putSerializable("Point", point);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 分享该地址给你的好友
     */
	public static void onShare(final Context context, POI point){
		MessageShared mMsgShared = new MessageShared(context);
		boolean hasSIMCard = mMsgShared.checkSIMCard();
		// Without a SIM card the method returns without showing anything.
		if (hasSIMCard) {
			ChoicesLayout mShare = new ChoicesLayout(context);
			InputStream is = context.getResources()
					.openRawResource(R.drawable.avoidcrowded_five);
			Bitmap bmp;
			try {
				bmp = BitmapFactory.decodeStream(is);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			mShare.showChoicesDialog(point, bmp);
		}
	}

	/**
	 * 开始导览
     */
	public static void onGuide(final Context context, final POI point){
		SoundViewsPot soundViewsPot = point.getViewPot();
		// A POI without a view pot leaves the method with nothing logged.
		if (soundViewsPot != null) {
			if (soundViewsPot.is51Guide()) {
			} else {
				if(soundViewsPot.isTouchChina()) {

				} else {

				}
			}

			// The event is logged for every non-null view pot, whichever branch above was taken.
			ChaMaUtil.instance().monEvent(context, "GSC", "开始景点导游播报", "", "", "", "", "", "");
		}
	}

	/**
	 * 点此观看视频
     */
	public static void onVideo(final Context context, POI point){
		Intent poiweb = new Intent(context,PoiWebActivity.class);
		Bundle polDetail = new Bundle();
		// Both extras use keys prefixed with "PoiWebActivity."; the video path comes from the
		// POI's road video.
		polDetail.putString("PoiWebActivity.url", point.getRoadVideo().getRoadVideoPath());
		polDetail.putString("PoiWebActivity.title", point.getmName());
		poiweb.putExtras(polDetail);
		context.startActivity(poiweb);
	}

}
