/*
 * Holds one scenic spot's order parameters and its authorization state, and isFree treats an empty
 * appid as a free spot. doOrder forces a login and, on success, opens PoiOrderActivity with the
 * parameters and a key to the caller's Handler. authOrder instead sends a blocking request and
 * records the outcome in mIsAuthed. authOrder passes mContext, which only doOrder assigns.
 */
package com.autonavi.jalnovio.order;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.autonavi.jalnovio.config.SpotAuthOrderUrlConfig;
import com.autonavi.jalnovio.dm.DmDataStorage;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.cmccmap.net.msp.PoiAuthOrderRequester;
import com.autonavi.jalnovio.net.msp.ResultCode;

/**
 * 景点订购管理类
 * */
public class PoiOrder {
	/**
	 * 服务平台ID
	 * */
	private String mSpid;
	/**
	 * 版本号
	 * */
	private String mSvn;
	/**
	 * 商品ID
	 * */
	private String mAppid;
	/**
	 * 景点ID,标识poi的唯一Id
	 * */
	private String mPoiId;
	/**
	 * poi图标标识
	 * */
	private int mIcon;
	/**
	 * poi名称
	 * */
	private String mPoiName;

	/**
	 * 订购成功
	 * */
	public static final int POI_ORDER_SUCCESS = 0;
	/**
	 * 订购失败
	 * */
	public static final int POI_ORDER_FAILED = 1;

	/**
	 * Context
	 * */
	private Context mContext;

	/**
	 * 是否已经鉴权
	 * */
	private boolean mIsAuthed = false;

	/**
	 * 鉴权发送请求次数,当请求鉴权失败后，下次点击再请求一次
	 * */
	private int mOrderRuquestCount = 0;

	public PoiOrder(String spid, String svn, String appid, String poiid,
			int icon, String poiname) {
		mSpid = spid;
		mSvn = svn;
		mAppid = appid;
		mPoiId = poiid;
		mIcon = icon;
		mPoiName = poiname;
	}

	/**
	 * 判断是否为免费景点，appid =""来判断
	 * 
	 * @return true是
	 * */
	public boolean isFree() {
		return mAppid.equals("");
	}

	/**
	 * 是否已授权
	 * 
	 * @return true是
	 * */
	public boolean isAuthed() {
		return mIsAuthed;
	}
	
	public void setAuthed(boolean isAuthed){
		mIsAuthed = isAuthed;
	}

	/**
	 * 是否已发送鉴权请求
	 * 
	 * @return true是
	 * */
	public boolean isAuthRequested() {
		// The counter rises only when authOrder's request returns without throwing, so a thrown
		// request leaves this false.
		return mOrderRuquestCount > 0;
	}

	/**
	 * 根据spid,appid等景点信息从服务器获取鉴权结果，阻塞模式
	 * */
	public void authOrder() {
		PoiAuthOrderRequester request = new PoiAuthOrderRequester(mContext,
				SpotAuthOrderUrlConfig.getInstance().getConfig(), mSpid,
				mAppid, mSvn, mPoiId, mPoiName);
		try {
			// The spot counts as authorized only when the response code equals ResultCode.ok, and
			// any other code still counts as a sent request.
			mIsAuthed = request.request().getResultCode() == ResultCode.ok;
			mOrderRuquestCount++;
		} catch (Exception e) {
			// A throw clears authorization and skips the counter increment.
			mIsAuthed = false;
		}
	}

	/**
	 * 跳转到综合鉴权界面进行鉴权， 该方法为异步方法
	 * */
	public void doOrder(Context context, final Handler notifier) {
		mContext = context;
        // 检测登陆态，若未登陆，先提示用户进行登陆。登陆成功后跳转到鉴权界面。
		LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
			@Override
			public void onLoginSuccess() {
				// The Handler itself is not put in the Intent. It is kept in DmDataStorage, and
				// only its returned key travels as the nofitykey extra.
				String key = DmDataStorage.getInstance().storeData(notifier);
				Intent it = new Intent(mContext, PoiOrderActivity.class);
				it.putExtra("nofitykey", key);
				it.putExtra("spid", mSpid);
				it.putExtra("svn", mSvn);
				it.putExtra("poiid", mPoiId);
				it.putExtra("poiname", mPoiName);
				it.putExtra("appid", mAppid);
				it.putExtra("icon", mIcon);
				mContext.startActivity(it);
			}

			@Override
			public void onLoginFailed() {
				// A login failure only shows a toast, and no activity starts.
				Toast.makeText(mContext, "您还未登录，登录后可订购该景点！", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
}
