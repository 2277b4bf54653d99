/*
 * Shows a web page in a JavaScriptWebView, with the URL, JSON string and status taken from the
 * launching Intent. Every page the WebView navigates to is loaded again through
 * LocVersionHelper.urlAddKu with its header map. Calls from the page's JavaScript arrive at
 * LocalVersionWebInterface, which logs a UserBehave event against the current URL after it passes
 * through urlRemoveKu. The right title button opens MapPoiActivity with the POIs held in
 * WebPoiSaveClass. On finish, an HtmlBridge stored in DmDataStorage under the LOADING_CALLBACK key
 * is told that the page closed.
 */
package com.autonavi.jalnovio.locversion;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.dm.DmDataStorage;
import com.autonavi.jalnovio.html.HtmlWebChromeClient;
import com.autonavi.jalnovio.locversion.data.SearchOptions;
import com.autonavi.jalnovio.locversion.data.UserBehave;
import com.autonavi.jalnovio.locversion.data.WebPOI;
import com.autonavi.jalnovio.locversion.util.LocVersionHelper;
import com.autonavi.jalnovio.locversion.view.BaseWebViewClient;
import com.autonavi.jalnovio.locversion.view.JavaScriptWebView;
import com.autonavi.cmccmap.locversion.view.impl.JavaScriptInterfaceWebImp;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.RightImageBtnTitleBar;
import com.autonavi.minimap.MapPoiActivity;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.data.util.POI2WebPOIParserHelper;
import com.autonavi.minimap.stackmanager.BaseActivity;

public class LocationVersionActivity extends BaseActivity implements MineTitleBarLayout.OnBackClickListener, MineTitleBarLayout.OnRightBtnClickedListener {
	/**
	 * Intent extra keys. LOADING_STATUS only decides whether the right image button is visible.
	 * LOADING_NOTITLE keeps the title empty and stops page titles from replacing it.
	 */
	public static final String LOADING_URL_TAG = "loading_url";
	public static final String LOADING_JSON_TAG = "jsonString";
	public static final String LOADING_STATUS = "status";
	public static final String LOADING_STATUS_MAPBUTTON = "mapButton"; // 地图显示
	public static final String LOADING_CALLBACK = "loading_callback"; // html关闭回调接口
	public static final String LOADING_NOTITLE = "notitle"; // 不需要显示标题
	public static final String BUNDLE_ACT_DIRECT_FINISH = "isfinish";

	private RightImageBtnTitleBar mTitlebar = null;
	private JavaScriptWebView mWebView = null;
	/**
	 * Replaced in initData by the Intent extra, which is null when absent, and handed to the page
	 * unchanged by loadingCoupon.
	 */
	private String mWebJsonString = "";
	private String mURL;
	private String mStatus;
	private LocalVersionWebInterface mWebInterface = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_version_layout);
		// Order matters: initView reads mStatus, so initData runs first, and loadWebView needs the
		// mWebView that initView sets.
		this.initData();
		this.initView();
		loadWebView();
	}

	@Override
	protected void handleIntent(Intent intent) {

	}

	@Override
	public void onBackPressed() {
		// The back key first steps back through the WebView's own history and only leaves the
		// activity when there is none.
		goSelfBack();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
  protected boolean goBack() {
		// Stops loading and detaches this activity's WebViewClient before leaving, so a late
		// onPageFinished cannot update the title bar of a closing screen.
		mWebView.stopLoading();
		mWebView.clearView();
		mWebView.setWebViewClient(null);
		return super.goBack();
  }

	private void goSelfBack() {
		if(mWebView.canGoBack()) {
			mWebView.goBack();
		}else {
			goBack();
		}
	}

	@Override
	public void finish() {
		// With no callback key nothing is notified; a key whose stored object is missing is
		// skipped.
		String callBackFlag = getIntent().getStringExtra(LOADING_CALLBACK);
		if (callBackFlag != null) {
			HtmlBridge callBack = (HtmlBridge) DmDataStorage.getInstance().getData(callBackFlag);
			if (callBack != null) {
				callBack.newHtmlFinished();
			}
		}
		super.finish();
	}

	private void initView() {
		mTitlebar = (RightImageBtnTitleBar) findViewById(R.id.titlebar);
		mTitlebar.setOnBackClickListener(this);
		mTitlebar.setImageBtnOnclickListenner(this);

		if (getIntent().getBooleanExtra(LOADING_NOTITLE, false)) {
			mTitlebar.setTitleName("");
		}

		// A missing or empty status hides the map button with INVISIBLE, which keeps its space in
		// the title bar.
		mTitlebar.setImageBtnVisible(TextUtils.isEmpty(mStatus) ? View.INVISIBLE : View.VISIBLE);

		mWebView = (JavaScriptWebView) this.findViewById(R.id.webview);
		mWebInterface = new LocalVersionWebInterface(this, mWebView);
		mWebView.getSettings().setAppCacheEnabled(false);
		// Cached resources are used even when expired, and the network is used only for what is
		// not cached.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.addJavascriptInterface(mWebInterface);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(new HtmlWebChromeClient(mWebView) {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The same NOTITLE check as in onPageFinished, so either title source respects the
				// flag.
				if (!getIntent().getBooleanExtra(LOADING_NOTITLE, false))
					mTitlebar.setTitleName(title);
				super.onReceivedTitle(view, title);
			}
		});
	}

	private void initData() {
		mURL = getIntent().getStringExtra(LOADING_URL_TAG);
		mWebJsonString = getIntent().getStringExtra(LOADING_JSON_TAG);
		mStatus = getIntent().getStringExtra(LOADING_STATUS);
	}

	private void loadWebView() {
		// With no URL extra nothing loads and the page stays blank.
		if (!TextUtils.isEmpty(mURL)) {
			mWebView.loadUrl(LocVersionHelper.urlAddKu(mURL), LocVersionHelper.getHeaderMap());
		}
	}

	private void goMapShowPOIS() {
		Intent intent = new Intent(this, MapPoiActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("maplevel_show_allpoints", true);
		bundle.putInt("FromActivity", 14);
		// The same saved array goes to the map screen twice: once as raw parcelables and once
		// converted into a PoiList. A null array leaves the PoiList empty.
		bundle.putParcelableArray("show_poi_on_map_data", WebPoiSaveClass.getInstance().getWebPOIS());

		// title
		bundle.putString("title", mTitlebar.getTitleName().toString());

		// poilist
		PoiList poilist = new PoiList();
		if (WebPoiSaveClass.getInstance().getWebPOIS() != null)
		for (WebPOI item : WebPoiSaveClass.getInstance().getWebPOIS()) {
			POI poi = new POI();
			POI2WebPOIParserHelper.webPOItoPOI(item, poi);

			poilist.add(poi);
		}
		bundle.putSerializable("poilist", poilist);
		intent.putExtras(bundle);
		startExistingActivity(intent);
	}

	@Override
	public void onRightBtnClicked(View button) {
		goMapShowPOIS();
	}

	@Override
	public void onGoBack() {
		goBack();
	}

	private WebViewClient mWebViewClient = new BaseWebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(LocVersionHelper.urlAddKu(url), LocVersionHelper.getHeaderMap());
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			return;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!getIntent().getBooleanExtra(LOADING_NOTITLE, false))
				mTitlebar.setTitleName(view.getTitle());
		}

		@Override
		public boolean hasErrorTitle(int errorCode, String description, String failingUrl) {
			return false;
		}
	};

	/**
	 * Bridge from the page's JavaScript. Each action override runs the base behaviour first and
	 * then logs a "locshop" event. The event carries the current URL without the ku part and a tag
	 * naming the action.
	 */
	class LocalVersionWebInterface extends JavaScriptInterfaceWebImp {

		public LocalVersionWebInterface(BaseActivity activity, JavaScriptWebView webview) {
			super(activity, webview);
		}

		@Override
		protected void clearWebViewHistroy() {
			// WebView methods must be called on the UI thread, so the call is posted to
			// mMainHandler.
			mMainHandler.post(new Runnable() {

				@Override
				public void run() {
					mWebView.clearHistory();
				}
			});

		}

		@Override
		protected void poisDisplay(WebPOI[] pois) {
			super.poisDisplay(pois);
			UserBehave.instance().behave("locshop", LocVersionHelper.urlRemoveKu(mWebView.getUrl()),
					"pois");
		}

		@Override
		protected void naviToDestination(WebPOI destination) {
			super.naviToDestination(destination);
			UserBehave.instance().behave("locshop", LocVersionHelper.urlRemoveKu(mWebView.getUrl()),
					"navito");
		}

		@Override
		protected void search(SearchOptions options) {
			super.search(options);
			UserBehave.instance().behave("locshop", LocVersionHelper.urlRemoveKu(mWebView.getUrl()),
					"search");
		}

		@Override
		protected void collect(WebPOI poi) {
			super.collect(poi);
			UserBehave.instance().behave("locshop", LocVersionHelper.urlRemoveKu(mWebView.getUrl()),
					"collect");
		}

		@Override
		protected void share(WebPOI webpoi) {
			super.share(webpoi);
			UserBehave.instance().behave("locshop", LocVersionHelper.urlRemoveKu(mWebView.getUrl()),
					"share");
		}

		@Override
		protected void telephone(String phonenumbers, String pagetag, String callfrom) {
			super.telephone(phonenumbers, pagetag, callfrom);
			UserBehave.instance().behave("locshop", LocVersionHelper.urlRemoveKu(mWebView.getUrl()),
					"contactphone");
		}

		@Override
		protected void openNewPage(String url) {
			// Unlike the other overrides, this one does not call the base method; the new page is
			// opened through LocVersionHelper instead.
			LocVersionHelper.openNewPage(LocationVersionActivity.this, url);
			UserBehave.instance().behave("locshop", LocVersionHelper.urlRemoveKu(mWebView.getUrl()),
					"changeweb");
		}

		@Override
		protected void closeContainer() {
			mMainHandler.post(new Runnable() {

				@Override
				public void run() {

					// Same teardown as goBack, but it calls finish directly, so the HtmlBridge
					// notification in finish still runs.
					mWebView.stopLoading();
					mWebView.clearView();
					mWebView.setWebViewClient(null);
					LocationVersionActivity.this.finish();
				}
			});
		}

		@Override
		protected String loadingCoupon() {
			return mWebJsonString;
		}

	};

	/**
	 * Implemented by the caller that stores itself in DmDataStorage under the LOADING_CALLBACK
	 * key. It is called once, when this activity finishes.
	 */
	public static interface HtmlBridge {
		public void newHtmlFinished();
	}

}
