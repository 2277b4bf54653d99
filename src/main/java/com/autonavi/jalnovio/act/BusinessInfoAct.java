/*
 * Hosts a web view that loads a page by HTTP POST with the body built by MsgPostDataHelper, and
 * shows a thin bar that tracks load progress. The intent extras choose the page. With the notice
 * flag set, the configured market base URL is loaded. Otherwise the URL passed as postInfo is
 * loaded, or an empty-state view is shown when it is blank. onCreate reads the extras before
 * building the views, because the title and the URL both depend on them. Back presses walk the web
 * history, counted by page_sum, before leaving the activity.
 */
package com.autonavi.jalnovio.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.MarketBaseUrlConfig;
import com.autonavi.jalnovio.html.HtmlWebChromeClient;
import com.autonavi.jalnovio.locversion.view.BaseWebViewClient;
import com.autonavi.jalnovio.locversion.view.JavaScriptWebView;
import com.autonavi.cmccmap.locversion.view.impl.JavaScriptInterfaceWebImp;
import com.autonavi.cmccmap.notify.MsgPostDataHelper;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.stackmanager.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 消息网页页面类
 * 
 * 
 */
public class BusinessInfoAct extends BaseActivity {
	private static final String BUS_LINE = "cmcc_busline";
	private static final String POI_SHARE = "ntpid";// 位置分享
	private static final int LINEWIDTH = 9;
	/** boolean类型的参数 */
	public static final String ISFROMNOTICE = "isNotice";
	/** webView */
	private JavaScriptWebView mWebView;
	/** 返回按钮 */
	private ImageButton mBtnBack;
	/** 加载进度条 */
	private ImageView mImgview;
	/** htmlstring */
	private String mContentHtml;
	/** boolean标志变量，判断是否是点击某条消息跳转到的页面 */
	private boolean isFromNotice = false;
	/** 页面内跳转次数 */
	private int page_sum = 0;
	/** 用来存放状态码为302的页面 */
	private ArrayList<String> m302LIst = new ArrayList<String>();
	/** 空Html信息 */
	private TextView mEmptyView;
	/** handler */
	private Handler mhandler = new Handler();

	private MineTitleBarLayout mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		setContentView(R.layout.business_info);

		mTitleBar = (MineTitleBarLayout) findViewById(R.id.titlebar);
		String txt = "";
		if (isFromNotice) {
			txt = "里程";
		} else {
			txt = "我的消息";
		}
		if (mTitleBar != null) {
			mTitleBar.setTitleName(txt);
		}
		mImgview = (ImageView) findViewById(R.id.imghotprocess);
		mImgview.setVisibility(View.GONE);
		mWebView = (JavaScriptWebView) findViewById(R.id.hot);
		mWebView.getSettings().setDefaultTextEncodingName("GBK");
		// 0 is View.SCROLLBARS_INSIDE_OVERLAY.
		mWebView.setScrollBarStyle(0);

		mEmptyView = (TextView) findViewById(R.id.empty);

		mWebView.setWebChromeClient(new HtmlWebChromeClient(mWebView) {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (mImgview != null) {
					mImgview.setVisibility(View.VISIBLE);
					// The width scales with progress: a web view 1080 pixels wide at 40 percent
					// gives a 432-pixel bar. The height keeps the current height when it is above
					// 1 pixel and is otherwise 5, so the bar shows before it has been laid out.
					mImgview.setLayoutParams(new LinearLayout.LayoutParams(mWebView
							.getWidth() * (progress) / 100,
							mImgview.getHeight() > 1 ? mImgview.getHeight() : 5));
				}
				super.onProgressChanged(view, progress);
				// Hiding is posted rather than done at once, so it runs after this callback has
				// finished its own layout change.
				if (progress == 100) {
					mhandler.post(new Runnable() {

						@Override
						public void run() {
							if (mImgview != null) {
								mImgview.setVisibility(View.GONE);
							}
						}
					});
				}
			}
		});

		// The same post body is sent to whichever URL is loaded below.
		byte[] arr = MsgPostDataHelper.instance().getMarketPostData(this);

		if (!isFromNotice) {
			if (!TextUtils.isEmpty(mContentHtml)) {
				mWebView.postUrl(mContentHtml, arr);
			} else {
				mEmptyView.setVisibility(View.VISIBLE);
			}
		} else {
			mWebView.postUrl(MarketBaseUrlConfig.instance().getConfig(), arr);
		}
		mWebView.setWebViewClient(new BaseWebViewClient() {
			@Override
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
			}

			@Override
			public void onTooManyRedirects(WebView view, Message cancelMsg,
					Message continueMsg) {
				super.onTooManyRedirects(view, cancelMsg, continueMsg);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean hasErrorTitle(int errorCode, String description,
					String failingUrl) {
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				// Resends the form data without asking when a page that was loaded by POST is
				// reloaded.
				resend.sendToTarget();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Counts each in-page navigation so goBack knows how many history steps belong to
				// this screen. The base class still decides whether the load is overridden.
				page_sum++;
				return super.shouldOverrideUrlLoading(view, url);
			}

		});
		mWebView.addJavascriptInterface(
				new JavaScriptInterfaceWebImp(BusinessInfoAct.this));

		if (mTitleBar != null) {
			mTitleBar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {

				@Override
				public void onGoBack() {
					goBack();
				}
			});
		}
	}

	/**
	 * Reads postInfo and the notice flag from the intent extras. With no extras they keep their
	 * defaults, null and false.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mContentHtml = bundle.getString("postInfo");
			isFromNotice = bundle.getBoolean(ISFROMNOTICE, false);
		}
		if (!TextUtils.isEmpty(mContentHtml))
			;
	}

	@Override
	protected void handleIntent(Intent intent) {

	}

	/**
	 * 处理点击返回的按钮
	 */
	@Override
	protected boolean goBack() {
		// Web history is used only when the view can go back and at least one navigation has been
		// counted. Otherwise the base class handles back.
		if (mWebView.canGoBack() && page_sum > 0) {
			WebBackForwardList mWebBackForwardList = mWebView
					.copyBackForwardList();
			if (mWebBackForwardList != null
					&& mWebBackForwardList.getCurrentIndex() > 0) {
				// This is the URL of the previous entry. If it is listed in m302LIst, the redirect
				// page is skipped by stepping two entries back, and it is dropped from the list.
				// Returning straight after the remove keeps the loop from iterating over a changed
				// list.
				String historyUrl = mWebBackForwardList.getItemAtIndex(
						mWebBackForwardList.getCurrentIndex() - 1).getUrl();
				if (m302LIst != null) {
					for (String mUrl : m302LIst) {
						if (historyUrl.equals(mUrl)) {
							mWebView.goBackOrForward(-2);
							m302LIst.remove(mUrl);
							return true;
						}
					}
				}
				// A plain step back uses up one counted navigation.
				page_sum--;
				mWebView.goBack();
				return true;
			} else {
				// At index 0 there is no earlier web entry, so the base class handles back, and
				// true is returned whatever its result.
				super.goBack();
				return true;
			}
		} else {
			return super.goBack();
		}
	}

	/**
	 * <br>
	 * 功能简述:获取公交路线的首末车时间、全程约
	 * 
	 * @param line
	 * @return
	 */
	private String getBuslineTime(Bus line) {
		String strStartTime = "首末车时间";
		String strlen = "全程约";

		if (line.start_time > 0 && line.end_time > 0) {
			int endHour = line.end_time / 100;
			int endMin = line.end_time % 100;

			int startHour = line.start_time / 100;
			int startMin = line.start_time % 100;

			strStartTime = "首末车时间 " + startHour + ":" + getMinute(startMin) + " - "
					+ endHour + ":" + getMinute(endMin);
		}
		if (line.length > 0) {
			strlen = "全程约" + ((line.length / 1000) + 1) + "公里";
		}
		return strStartTime + "," + strlen;
	}

	/**
	 * Pads single-digit minutes with a leading zero, so 5 becomes "05" while 30 stays "30".
	 */
	private static String getMinute(int minute) {
		String min = minute + "";
		if (minute < 10) {
			min = "0" + min;
		}
		return min;
	}

}
