package com.autonavi.jalnovio.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.requester.share.PosShareRequester;
import com.autonavi.cmccmap.net.ap.requester.share.SoftRecommendRequester;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ds.SharePoi;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.minimap.data.POI;
import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.qq.CMQQShare;
import com.jalnovio.share.util.qq.QZoneSahre;
import com.jalnovio.share.util.wechat.WechatMomentsShare;
import com.jalnovio.share.util.wechat.WechatShare;
import com.jalnovio.share.util.weibo.WeiboShare;

/**
 * 推荐软件给好友、分享位置：先向服务端取分享链接，再按所选方式
 * （1 短信、2 新浪微博、3 微信、4 朋友圈、5 QQ好友、6 QQ空间）发出。
 */
public class LocationShareAct {
	public static final int MODE_SMS = 1;
	public static final int MODE_WEIBO = 2;
	public static final int MODE_WECHAT = 3;
	public static final int MODE_WECHAT_MOMENTS = 4;
	public static final int MODE_QQ = 5;
	public static final int MODE_QZONE = 6;

	private Context mContext;

	public LocationShareAct(Context context) {
		mContext = context;
	}

	/** 推荐本软件 */
	public void recommandFriend(final int mode) {
		new SoftRecommendRequester(mContext, null).request(new ShareUrlListener() {
			@Override
			void onShareUrl(String url) {
				String title = mContext.getString(R.string.recomend_title);
				share(mode, title, title + " " + url, url, null);
			}
		}, Looper.getMainLooper());
	}

	/** 分享一个位置 */
	public void locationShare(final POI poi, final int mode) {
		SharePoi sharePoi = new SharePoi();
		sharePoi.lon = poi.getX();
		sharePoi.lat = poi.getY();
		sharePoi.name = poi.getmName();
		sharePoi.addr = poi.getmAddr();
		new PosShareRequester(mContext, sharePoi).request(new ShareUrlListener() {
			@Override
			void onShareUrl(String url) {
				share(mode, poi.getmName(), poi.getmName() + " " + poi.getmAddr() + " " + url, url, poi);
			}
		}, Looper.getMainLooper());
	}

	private void share(int mode, String title, String text, String url, POI poi) {
		if (mode == MODE_SMS) {
			Intent intent = new Intent(mContext, SendShareMessageActivity.class);
			intent.putExtra("CONTENT", text);
			intent.putExtra("POI", poi);
			mContext.startActivity(intent);
			return;
		}
		BaseShare share;
		switch (mode) {
			case MODE_WEIBO:
				share = WeiboShare.create((Activity) mContext);
				break;
			case MODE_WECHAT:
				share = WechatShare.create(mContext);
				break;
			case MODE_WECHAT_MOMENTS:
				share = WechatMomentsShare.create2(mContext);
				break;
			case MODE_QQ:
				share = CMQQShare.newInstance((Activity) mContext);
				break;
			case MODE_QZONE:
				share = QZoneSahre.newInstance((Activity) mContext);
				break;
			default:
				return;
		}
		// the share clients report their end by broadcast; a failure is told to the user
		share.setShareListener(new BaseShare.OnShareListenner() {
			public void onShareStart() {
			}

			public void onShareEnd() {
			}

			public void onShareError(String error) {
				Toast.makeText(mContext, R.string.share_faile, Toast.LENGTH_SHORT).show();
			}

			public void onShareSuccess() {
			}

			public void onShareCancel() {
			}
		});
		share.setTitle(title);
		share.setSummary(text);
		share.setTargetUrl(url);
		share.buildParams();
		share.share();
	}

	/** 取分享链接，失败时提示 */
	private abstract class ShareUrlListener extends ApHandlerListener<Context, String> {
		ShareUrlListener() {
			super(mContext);
		}

		abstract void onShareUrl(String url);

		@Override
		public void onUIStart() {
		}

		@Override
		public void onUIFinished(HttpResponseAp<String> response) {
			String url = response == null ? null : response.getInput();
			if (TextUtils.isEmpty(url)) {
				onUIError(null, 0);
			} else {
				onShareUrl(url);
			}
		}

		@Override
		public void onUIError(Exception e, int errorCode) {
			Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onUIEnd() {
		}
	}
}
