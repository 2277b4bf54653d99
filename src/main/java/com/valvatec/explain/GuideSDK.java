/*
 * Singleton entry point that fetches a scenic spot's details from the server and opens the guide
 * screen that matches the spot's type. startGuideExplain loads the static config from assets when
 * no host is set yet, stores the payer flag and audition callback on the shared instance, shows a
 * loading dialog, and posts an asynchronous request. The response callback chooses the screen.
 * recordSdk posts a usage record to a different path and ignores the result. Because the payer
 * flag and callback live on the singleton, each call replaces the values from the previous one.
 */
package com.valvatec.explain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvatec.explain.bean.GalileoScenicDetailInfo;
import com.valvatec.explain.bean.ResponseText;
import com.valvatec.explain.bean.ScenicDetail;
import com.valvatec.explain.bean.ScenicDetailBaseInfo;
import com.valvatec.explain.help.Constant;
import com.valvatec.explain.help.DialogView;
import com.valvatec.explain.help.NetManager;
import com.valvatec.explain.help.OkHttpClientManager;
import com.valvatec.explain.help.Util;
import com.valvatec.explain.interfaces.IAuditionCallBack;
import com.valvatec.explain.ui.DarwinScenicSpotActivity;
import com.valvatec.explain.ui.GalileoScenicSpotActivity;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

/**
 * DARWIN语音导览解说SDK入口
 * Darwin Voice Navigation Solution 
 */
public class GuideSDK {

	private IAuditionCallBack auditionCallBack;

	private static GuideSDK instance;

	private boolean isPayer;

	public boolean isPayer() {
		return isPayer;
	}

	public void setPayer(boolean isPayer) {
		this.isPayer = isPayer;
	}

	public IAuditionCallBack getAuditionCallBack() {
		return auditionCallBack;
	}

	public void setAuditionCallBack(IAuditionCallBack auditionCallBack) {
		this.auditionCallBack = auditionCallBack;
	}

	/**
	 * Created on first use; synchronized so that two threads calling this for the first time get
	 * the same instance.
	 */
	public static synchronized GuideSDK getInstance() {

		if (instance == null) {
			instance = new GuideSDK();
		}
		return instance;
	}
	
	/**
	 * 打开该景点语音导览页面
	 * @param activity Activity对象
	 * @param scenicId 景点 ID
	 * @param isPayer true 付费用户  false 非付费用户
	 * @param auditionCallBack 如果非付费用户，会有试听时间限制，到达试听时间后会回调该接口
	 */
	public void startGuideExplain(final Activity activity, String scenicId, boolean isPayer, IAuditionCallBack auditionCallBack) {
		// A null host means Constant.init has not run yet, so the config is read at most once per
		// process unless loading it fails.
		if(Constant.host == null) {
			Constant.init(activity.getApplicationContext());
		}
		setAuditionCallBack(auditionCallBack);
		setPayer(isPayer);
		DialogView.loadingShow(activity, R.string.loading);
		// The key array lines up in order with the values after it, so this request sends
		// method=scenicDownloadForCM and the given scenicId.
		OkHttpClientManager.postAsyn(Constant.host
				+ "/vtg/scenic/api.do", Util.generateParams(
						new String[] { "method", "scenicId" },
						"scenicDownloadForCM", scenicId),
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						DialogView.loadingHide();
						// Airplane mode is checked before connectivity, so the more specific
						// message wins; any other failure shows the exception's cause.
						if (NetManager.isInAirplaneMode(activity)) {
							DialogView.toastShow(activity, R.string.airplaneMode);
						} else if (!NetManager.isNetConnected(activity)) {
							DialogView.toastShow(activity,
									R.string.netcheckFailure);
						} else {
							DialogView.toastShow(activity,
									"请求失败：" + e.getCause());
						}
						e.printStackTrace();
					}

					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							try {
								// The body is parsed as an envelope in which flag 1 means success;
								// any other flag shows no message and just hides the dialog at the
								// end.
								ResponseText<ScenicDetailBaseInfo> rt = new Gson()
										.fromJson(
												response,
												new TypeToken<ResponseText<ScenicDetailBaseInfo>>() {
												}.getType());
								if (rt.getFlag() == 1) {
									ScenicDetailBaseInfo detail = rt.getData();
									// The resource arrives as an untyped Map, so it is turned into
									// JSON text and parsed again into the concrete class that the
									// type field selects.
									JSONObject json = new JSONObject(
											(Map) detail.getResource());
									// Types other than 1 and 3 open no screen; they show a message and hide the dialog.
									if (detail.getType() == 1) {
										// 达尔文类型景点
										Intent it = new Intent(activity,
												DarwinScenicSpotActivity.class);
										it.putExtra(
												"data",
												(Serializable) new Gson()
														.fromJson(
																json.toString(),
																ScenicDetail.class));
										// This flag starts the screen in a new task.
										it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										activity.startActivity(it);
									} else if (detail.getType() == 3) {
										// 景点为伽利略
										Intent it = new Intent(activity,
												GalileoScenicSpotActivity.class);
										it.putExtra(
												"data",
												(Serializable) new Gson()
														.fromJson(
																json.toString(),
																GalileoScenicDetailInfo.class));
										it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										activity.startActivity(it);
									} else {
										DialogView.toastShow(activity, "未找到相关景点");
										DialogView.loadingHide();
									}
									// Returning skips the shared hide below, so only the
									// unknown-type branch hides the dialog itself.
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
								DialogView.toastShow(activity, "未找到相关景点");
							}

						} else {
							DialogView
									.toastShow(activity, R.string.parseError);
						}
						DialogView.loadingHide();
					}
				});
	}
	
	/**
	 * 记录当前Sdk调用情况
	 * @param context
	 * @param mobile
	 * @param scenicId
	 * @param amount 当前价值，Double 
	 */
	public void recordSdk(Context context, String mobile, String scenicId, String amount) {
		if(Constant.host == null) {
			Constant.init(context);
		}
		// There is no callback, so success or failure of this record is never reported; amount is
		// sent as text.
		OkHttpClientManager.postAsyn(Constant.host
				+ "/tour/scenic/api.do", Util.generateParams(
						new String[] { "method", "scenicId", "mobile", "amount" },
						"record", scenicId, mobile, amount),
				null);
	}
}
