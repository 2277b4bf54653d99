/*
 * Shows a campaign page in a web view and lets the user share its link. onCreate reads the link
 * and image URLs from the intent, builds the view and runs a login check that loads the link at
 * once for a logged-in user or asks to log in first. The title bar's right button asks for
 * contacts permission, fetches the image with Glide, and lists share targets that depend on which
 * clients are installed. Picking one shrinks the bitmap with matrixBitMap and hands the link, and
 * for most targets the image, to the chosen sharer.
 */
package com.autonavi.jalnovio.action_recommend;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.act.LocationShareAct;
import com.autonavi.jalnovio.act.SendShareMessageActivity;
import com.autonavi.jalnovio.act.ShareHelper;
import com.autonavi.jalnovio.dialog.CustomAlertDialog;
import com.autonavi.jalnovio.locversion.view.JavaScriptWebView;
import com.autonavi.cmccmap.locversion.view.impl.JavaScriptInterfaceWebImp;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.share.data.IWXShareHelper;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.RightImageBtnTitleBar;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccListDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.qq.CMQQShare;
import com.jalnovio.share.util.qq.QZoneSahre;
import com.jalnovio.share.util.tool.ShareClientChecker;
import com.jalnovio.share.util.wechat.WechatMomentsShare;
import com.jalnovio.share.util.wechat.WechatShare;
import com.jalnovio.share.util.weibo.WeiboShare;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionRecommendDetailActivity extends BaseActivity implements MineTitleBarLayout.OnBackClickListener,
		MineTitleBarLayout.OnRightBtnClickedListener, CustomSimpleListDialog.OnDialogListItemClicked {
	/**
	 * Waiting dialog shown while the share image loads; showListDialog replaces it on each call.
	 */
	CustomWaitingDialog mDialog;
	private ShareHelper mSharehelp;
	private IWXShareHelper mWXShelper;
	private RightImageBtnTitleBar mTitleBar = null;
	private JavaScriptWebView mWebView;
	private String mLinkUrl;
	private String mImageUrl;
	private String mSiteUrl;
	private LocationShareAct mShare;
	/**
	 * Mode codes stored under "mode" in each share-list entry by getData; onItemClicked switches
	 * on the literals 0 to 5, so the two must stay in step.
	 */
	private int ChoicesModeWeiXinGroup = 0;
	private int ChoicesModeWeiXin = 1;
	private int ChoicesModeQQ = 2;
	private int ChoicesModeQZone = 3;
	private int ChoicesModeSanaWeiBo = 4;
	private int ChoicesModeMessage = 5;
	private WechatShare mWechatShare;
	private Bitmap mBitMap;
	private CustomWaitingDialog mProgressDialog;

	@Override
	protected void handleIntent(Intent intent) {
		// Expects the extras "linkurl" (the page to load and share) and "imageurl" (the picture
		// for the share card).
		Bundle bundle = intent.getExtras();
		mLinkUrl = bundle.getString("linkurl");
		mImageUrl = bundle.getString("imageurl");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The URLs must be read before initView, because initView ends with the login check that
		// loads mLinkUrl.
		handleIntent(getIntent());
		initView();
		registerLisener();
	}

	private void initView() {
		setContentView(R.layout.recommenddetail);
		mShare = new LocationShareAct(this);
		mSharehelp = new ShareHelper(this);
		mWXShelper = new IWXShareHelper(this);
		mWechatShare = WechatShare.create(this);
		mTitleBar = (RightImageBtnTitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleName("活动详情");
		mWebView = (JavaScriptWebView) findViewById(R.id.ad_webview);
		// Uses cached content whenever it is present, even if expired, and goes to the network
		// only otherwise.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.addJavascriptInterface(new JavaScriptInterfaceWebImp(this));
		checkLogIn();
	}

	private void registerLisener() {
		mTitleBar.setOnBackClickListener(this);
		mTitleBar.setImageBtnOnclickListenner(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the web page's own history; the activity handles the key only when
		// there is nothing left to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	// 未登录时提示登录, 已登录则直接加载活动页面
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			if (!LoginManager.instance().checkLogIn()) {
				CustomAlertDialog alert = (CustomAlertDialog) App.getDialogFactory().getDialog(
						1, ActionRecommendDetailActivity.this);
				CustomSimpleDialog d = CmccDialogBuilder.buildCommonDialog(ActionRecommendDetailActivity.this,
						R.string.dialog_tip, R.string.activity_recommend_tip, R.string.dialog_close, R.string.login,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								goBack();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// After a forced login, success loads the link only if one was
								// passed, and failure closes the page.
								LoginManager.instance().forceLogin(new LoginManager.LoginListener() {

									@Override
									public void onLoginSuccess() {
										if (!TextUtils.isEmpty(mLinkUrl)) {
											mWebView.loadUrl(mLinkUrl);
										}
									}

									@Override
									public void onLoginFailed() {
										goBack();
									}
								});
							}
						});
				alert.setNegativeButton("关闭", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						goBack();
					}
				});
				d.show();
			} else {
				if (!TextUtils.isEmpty(mLinkUrl)) {
					mWebView.loadUrl(mLinkUrl);
				}
			}
		}
	};

	/**
	 * The dialog is built only on the first call, so msg is used only then; later calls reshow the
	 * same dialog, and cancelling it closes the page.
	 */
	private void createProgressBar(final String msg) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mProgressDialog == null)
					mProgressDialog = CmccWaitingDialogBuilder.buildWaitingDialog(ActionRecommendDetailActivity.this,
							msg, true, new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									goBack();
								}
							});
				mProgressDialog.show();
			}
		});
	}

	/**
	 * Posted to the UI thread, and does nothing if createProgressBar never ran.
	 */
	private void dismissDialog() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog != null)
					mProgressDialog.dismiss();
			}
		});
	}

	private void checkLogIn() {
		// Called from onCreate on the UI thread, where runOnUiThread runs the check immediately
		// rather than queueing it.
		this.runOnUiThread(mRunnable);
	}

	@Override
	public void onGoBack() {
		goBack();
	}

	@Override
	public void onRightBtnClicked(View v) {
		// When no permission is missing the list dialog opens at once; otherwise it opens from
		// onRequestPermissionsResult once request code 1 comes back granted.
		String[] requests = new String[] { Manifest.permission.READ_CONTACTS };
		int requset = 1;
		if (!PermissionRequestor.requestMissingPermissions(this, requests, requset)) {
			showListDialog();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		// Request code 1 matches the one used in onRightBtnClicked; other codes or any denial go
		// to the base class.
		if (requestCode == 1 && !PermissionChecker.hasDeniedResult(grantResults)) {
			showListDialog();
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void showListDialog() {
		// The waiting dialog is cancelable but has no cancel listener, so cancelling it does not
		// stop the image load.
		mDialog = CmccWaitingDialogBuilder.buildWaitingDialog(ActionRecommendDetailActivity.this, "加载中...", true, null);
		mDialog.show();
		// Glide loads the image from mImageUrl as a bitmap; on success it is kept in mBitMap for
		// onItemClicked, which shrinks it before sharing.
		Glide.with(ActionRecommendDetailActivity.this).load(mImageUrl).asBitmap().fitCenter()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap arg0, GlideAnimation<? super Bitmap> anim) {
						mDialog.dismiss();
						if (arg0 != null) {
							mBitMap = arg0;
							ArrayList<Map<String, String>> wt_list = new ArrayList<Map<String, String>>();
							List<Map<String, Object>> mData = getData();
							// Only "title" and "img" are bound to views; "mode" rides along in
							// each map and is read back on click.
							final SimpleAdapter adapter = new SimpleAdapter(ActionRecommendDetailActivity.this, mData,
									R.layout.dialog_simple_list_item_img, new String[] { "title", "img" }, new int[] {
											R.id.txt_info, R.id.img_ava });
							CustomSimpleListDialog d = CmccListDialogBuilder.buildeSimpleListDialog(
									ActionRecommendDetailActivity.this, "选择分享方式", adapter,
									ActionRecommendDetailActivity.this);
							d.setCancelText(R.string.Cancel);
							d.activeButton(DialogInterface.BUTTON_NEGATIVE);
							d.show();
						} else {
							Toast.makeText(ActionRecommendDetailActivity.this, "图片提取失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						mDialog.dismiss();
						Toast.makeText(ActionRecommendDetailActivity.this, "图片提取失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Builds the share targets in display order: Moments and WeChat only when WeChat is installed,
	 * QQ and QZone only when QQ is installed, then Weibo and SMS always. With neither client
	 * installed the list holds two entries, modes 4 and 5.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		boolean isWXInstalled = ShareClientChecker.isWechatInstalled(this);
		if (isWXInstalled) {
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("title", "朋友圈");
			map1.put("img", R.drawable.share_group);
			map1.put("mode", ChoicesModeWeiXinGroup);
			list.add(map1);
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("title", "微信");
			map2.put("img", R.drawable.share_weixin);
			map2.put("mode", ChoicesModeWeiXin);
			list.add(map2);
		}
		boolean isQQInstalled = ShareClientChecker.isQqInstalled();
		if (isQQInstalled) {

			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("title", "QQ好友");
			map3.put("img", R.drawable.share_qq);
			map3.put("mode", ChoicesModeQQ);
			list.add(map3);

			Map<String, Object> map4 = new HashMap<String, Object>();
			map4.put("title", "QQ空间");
			map4.put("img", R.drawable.share_qzone);
			map4.put("mode", ChoicesModeQZone);
			list.add(map4);
		}
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("title", "新浪微博");
		map5.put("img", R.drawable.share_weibo);
		map5.put("mode", ChoicesModeSanaWeiBo);
		list.add(map5);

		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("title", "短信");
		map6.put("img", R.drawable.share_message);
		map6.put("mode", ChoicesModeMessage);
		list.add(map6);

		return list;
	}

	@Override
	public boolean onItemClicked(DialogInterface dialog, AdapterView<?> parent, View view, int position, long id) {
		// The mode comes from the clicked entry itself, so choices stay correct whichever entries
		// getData left out.
		Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
		final int ShareMode = Integer.parseInt(map.get("mode").toString());
		dialog.dismiss();
		// Shrinking runs before the switch for every mode, including the ones that do not use the
		// bitmap.
		Bitmap bp = this.matrixBitMap(mBitMap);
		switch (ShareMode) {
		case 0: {
            // The link serves as both target and summary, and the title comes from resources.
            if (bp != null && mLinkUrl != null)
                WechatMomentsShare.create2(ActionRecommendDetailActivity.this).setTargetUrl(mLinkUrl)
                        .setSummary(mLinkUrl).setTitle(getResources().getString(R.string.recomend_title))
                        .setImage(bp).buildParams().share();
			break;
		}
		case 1: {
            if (bp != null && mLinkUrl != null)
                WechatShare.create(ActionRecommendDetailActivity.this).setTargetUrl(mLinkUrl)
                        .setSummary(mLinkUrl).setTitle(getResources().getString(R.string.recomend_title))
                        .setImage(bp).buildParams().share();
			break;
		}
		case 2: {
            if (mImageUrl != null && mLinkUrl != null && bp != null) {
                // QQ needs the bitmap and both URLs; the image is passed both as bitmap and as
                // URL.
                final BaseShare share = CMQQShare.newInstance(this);
                share.setImage(bp);
                share.setImageUrl(mImageUrl);
                share.setTargetUrl(mLinkUrl);
                share.setTitle(getResources().getString(R.string.recomend_title));
                share.setSummary(mLinkUrl);
                share.buildParams();
                share.share();
            }
			break;
		}
		case 3: {
            if (mImageUrl!= null && mLinkUrl != null) {
                // QZone takes the image only by URL, so this case does not check bp.
                final BaseShare share = QZoneSahre.newInstance(ActionRecommendDetailActivity.this);
                share.setImageUrl(mImageUrl);
                share.setTargetUrl(mLinkUrl);
                share.setTitle(getResources().getString(R.string.recomend_title));
                share.setSummary(mLinkUrl);
                share.buildParams();
                share.share();
            }
			break;

		}
		case 4: {
            if (bp != null && mLinkUrl != null)
                WeiboShare.create(ActionRecommendDetailActivity.this).setTargetUrl(mLinkUrl)
                        .setTitle(getResources().getString(R.string.recomend_title)).setSummary(mLinkUrl)
                        .setImage(bp).buildParams().share();
			break;
		}
		case 5: {
			// SMS hands the link to SendShareMessageActivity as CONTENT, with no POI and the tip
			// "actshare".
			Intent intent = new Intent(ActionRecommendDetailActivity.this, SendShareMessageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("CONTENT", mLinkUrl);
			bundle.putSerializable("POI", null);
			bundle.putString("TIP", "actshare");
			intent.putExtras(bundle);
			startActivity(intent);
		}
		default:
			break;
		}
		return false;
	}

	/**
	 * 按比例缩放图片
	 * 
	 * @param origin
	 *            原图
	 * @return 新的bitmap
	 */
	private Bitmap matrixBitMap(Bitmap origin) {
		// The first pass compresses at JPEG quality 85 only to measure the size, then scales both
		// sides by sqrt(25600 / bytes), aiming at about 25 KB. Example: 102400 bytes gives a rate
		// of sqrt(0.25) = 0.5, a quarter of the pixels.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		origin.compress(Bitmap.CompressFormat.JPEG, 85, output);
		float quality = output.toByteArray().length;
		float rate = (float) Math.sqrt((32 * 800) / quality);
		Matrix matrix = new Matrix();
		matrix.setScale(rate, rate);
		Bitmap newBitmap = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
		output.reset();
		newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
		int num = 0;
		// While the result is over 32 KB, each pass shrinks both sides to 90% and lowers the
		// quality by 10: 90, then 80, and so on.
		while (output.toByteArray().length > 32 * 1024) {
			matrix.setScale(0.9f, 0.9f);
			newBitmap = Bitmap
					.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), matrix, true);
			num += 10;
			output.reset();
			newBitmap.compress(Bitmap.CompressFormat.JPEG, 100 - num, output);
		}
		ByteArrayInputStream input = new ByteArrayInputStream(output.toByteArray());
		BitmapFactory.decodeStream(input, null, null);
		return newBitmap;

	}
}
