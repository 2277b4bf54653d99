/*
 * Shows a POI's details in a JavaScript web view that loads a shared HTML template, with a
 * HtmlJsWebImp bridge that gives the page the POI and user text and calls back for the back and
 * view-on-map actions. Intent extras are read into fields by readArguments, both at creation and
 * when handleIntent delivers a new intent, which also rebuilds the bridge and reloads the
 * template. Links in the page open PoiWebActivity, and results with request code 35 are forwarded
 * to the bridge. A separate video view can take the screen by hiding the web view, and the back
 * key switches back. A broadcast receiver registered at creation and unregistered in onDestroy
 * refreshes the bridge.
 */
package com.obdetra.jalnovio.poi_detail;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.locversion.view.JavaScriptWebView;
import com.autonavi.minimap.MapPageActivity;
import com.autonavi.minimap.MapPoiActivity;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.poidetail.CmccVideoView;
import com.autonavi.minimap.save.FavoritesActivity;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.obdetra.jalnovio.html_js.HtmlJsWebImp;
import com.obdetra.jalnovio.html_template.HtmlTemplateManager;

public class PoiDetailActivity extends BaseActivity {
	private JavaScriptWebView webView = null;
	
	private POI poi;
	/**
	 * -1 when the extra is absent; the value 4 makes viewOnMap open the list map.
	 */
	private int fromActivity = -1;
	private boolean hasList = false;
	private int mode = 0;
	private String userPunctuation = "";
	private boolean isGeoCode = false;
	private boolean isGps = false;
	private boolean saveButton = false;
	private boolean isGeoIntent = false;
	private boolean save = false;
	private PoiList poiList = new PoiList();
	private int poiPosition = -1;
	private String title = "";
	
	private CmccVideoView cmccVideoView = null;
	private HtmlJsWebImp htmlJsWeb = null;
	
	/**
	 * The bridge refresh is posted to the UI thread, and the null check covers a broadcast that
	 * arrives before initWebView has built the bridge.
	 */
	private BroadcastReceiver busTipReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (htmlJsWeb != null) {
						htmlJsWeb.onResume();
					}
				}
			});
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize();
	}

	/**
	 * Arguments are read before the views are built, so the fields are filled when the bridge's
	 * getPoi and getUserPunction callbacks are asked for them.
	 */
	private void initialize() {
		readArguments(getIntent().getExtras());
		initViews();
		registerReceiver(busTipReceiver, new IntentFilter("BusTipDialog.nomoretip"));
	}
	
	private void initViews() {
		setContentView(R.layout.poi_detail_layout);
		webView = (JavaScriptWebView) findViewById(R.id.webview);
		cmccVideoView = (CmccVideoView) findViewById(R.id.video_main);
		initWebView();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	    // When the screen configuration changes while the video is playing, the web view is hidden
	    // so the video keeps the screen.
	    if ((cmccVideoView != null || isWebViewVisible()) 
	    		&& cmccVideoView.isPlaying()) {
	    	setWebViewVisible(false);
	    }
	}
	
	private void initWebView() {
		// The anonymous subclass wires the bridge's callbacks to this activity's back action, map
		// action, POI and user text.
		htmlJsWeb = new HtmlJsWebImp(this, webView) {
			@Override
			protected void onBack() {
				PoiDetailActivity.this.goBack();
			}
			@Override
			protected void onViewMap() {
				viewOnMap();
			}
			@Override
			protected POI getPoi() {
				return PoiDetailActivity.this.poi;
			}
			@Override
			protected String getUserPunction() {
				return PoiDetailActivity.this.userPunctuation;
			}
		};
		htmlJsWeb.setCmccVedioPlayer(cmccVideoView);
		htmlJsWeb.onCreate();
		
		webView.addJavascriptInterface(htmlJsWeb);
		// Every navigation inside the template opens PoiWebActivity with the URL under
		// "PoiWebActivity.url"; returning true keeps the template page loaded here.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(PoiDetailActivity.this, PoiWebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("PoiWebActivity.url", url);
				intent.putExtras(bundle);
				PoiDetailActivity.this.startActivity(intent);
				return true;
			}
		});
		
		String templateUrl = HtmlTemplateManager.getInstance().getTemplateUrl();	
		webView.loadUrl(templateUrl);
	}
	
	@Override
	protected boolean goBack() {
		return super.goBack();
	}

	private void viewOnMap() {
		String titleName = title;
		
		// Three targets: with a list or FromActivity 4, the list map shows the POI at its index;
		// for example, hasList with POI_POSITION 3 passes index 3. With either save flag, the
		// favorites screen is centered on the POI at zoom 10. Otherwise the map page opens in mode
		// 2 with this single POI.
		if (hasList || fromActivity == 4) {
			Intent intent = new Intent(this, MapPoiActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", titleName);
			bundle.putSerializable("poilist", poiList);
			bundle.putSerializable("poiindex", poiPosition);
			intent.putExtras(bundle);
			startExistingActivity(intent);
		} else if (saveButton || save) {
			Intent intent = new Intent(this, FavoritesActivity.class);
			Bundle bundle = new Bundle();

			// The isSaveOverLay flag is stored before the favorites screen starts; commit writes
			// it synchronously.
			SharedPreferences shared = getSharedPreferences("SharedPreferences",MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			editor.putBoolean("isSaveOverLay", true);
			editor.commit();

			bundle.putInt("CenterX", poi.getPoint().x);
			bundle.putInt("CenterY", poi.getPoint().y);
			bundle.putInt("Zoom", 10);
			bundle.putString("title", "我的收藏");
			bundle.putInt("index", 1);
			intent.putExtras(bundle);
			startExistingActivity(intent);
		} else {
			Intent intent = new Intent(this, MapPageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("MapActivity.mapmode", 2);
			bundle.putSerializable("MapActivity.poi", poi);
			intent.putExtras(bundle);
			startActivity(intent);
		}	
	}
	
	@Override
	protected void handleIntent(Intent intent) {
		// A new intent re-reads the extras and builds a fresh bridge, which reloads the template.
		readArguments(intent.getExtras());
		initWebView();
	}

	private void readArguments(Bundle arguments) {
		// isBack is read from the activity's current intent, not from the bundle passed in. An
		// early return with isBack set, with no extras or with no DETAIL_POI leaves every other
		// field at its previous value.
		if (getIntent().getBooleanExtra("isBack", false) 
				|| arguments == null) {
			return;
		} else {
			POI poi = (POI) arguments.getSerializable("DETAIL_POI");
			if (poi == null) {
				return;
			}
			this.poi = poi;
		}

		hasList = arguments.getBoolean("hasList", false);
		poiPosition = arguments.getInt("POI_POSITION", -1);
		
		// -1 means no index was given, so list mode is turned off even when hasList was true.
		if (poiPosition == -1) {
			hasList = false;
		}
		
		if (hasList) {
			poiList = (PoiList)arguments.getSerializable("poilist");
		}
		
		userPunctuation = arguments.getString("userPunctuation");
		if(userPunctuation==null)
			userPunctuation="";
		isGeoCode = arguments.getBoolean("ISGeoCode", false);
		isGps = arguments.getBoolean("ISGPS", false);
		saveButton = arguments.getBoolean("SaveButton", false);
		isGeoIntent = arguments.getBoolean("ISGeoIntent", false);
		save = arguments.getBoolean("save", false);
		
		fromActivity = arguments.getInt("FromActivity", -1);
		
		// An empty title falls back to MapStatic.keyword when it is non-empty, or when cateName is
		// null or empty, and otherwise to cateName; for example, keyword "" and cateName "Hotel"
		// give "Hotel".
		title = arguments.getString("title", "");
		if (title.equals("")) {
			if (MapStatic.keyword != null && !MapStatic.keyword.equals("") 
					|| MapStatic.cateName == null || MapStatic.cateName.equals("")) {
				title = MapStatic.keyword;
			} else {
				title = MapStatic.cateName;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the video plays stops it and shows the web view. With the video stopped and
		// the web view hidden, it does the same. Otherwise it leaves the screen. The key is
		// consumed in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (cmccVideoView == null || !cmccVideoView.isPlaying()) {
				if (!isWebViewVisible()) {
					cmccVideoView.stop();
					setWebViewVisible(true);
					return true;
				}
				goBack();
				return true;
			}
			cmccVideoView.stop();
			setWebViewVisible(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The view is looked up by id on each call instead of using the webView field.
	 */
	private void setWebViewVisible(boolean visible) {
		View webView = findViewById(R.id.webview);
		if (webView != null) {
			if (visible) {
				webView.setVisibility(View.VISIBLE);
			} else {
				webView.setVisibility(View.GONE);
			}
		}
	}
	
	private boolean isWebViewVisible() {
		View webView = findViewById(R.id.webview);
		return webView != null && webView.getVisibility() == View.VISIBLE;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
		// WebView.onPause and onResume exist only from API level 11, so older devices skip them.
		if (Build.VERSION.SDK_INT >= 11 && webView != null) {
			webView.onPause();
		}
		if (htmlJsWeb != null) {
			htmlJsWeb.onPause();
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= 11 && webView != null) {
			webView.onResume();
		}
		if (htmlJsWeb != null) {
			htmlJsWeb.onResume();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultObj) {
		// Only code 35 with RESULT_OK goes to the bridge; any other result goes to the base class.
		if (requestCode == 35
				&& resultCode == RESULT_OK) {
				onWebResult(resultObj.getExtras());
		} else {
			super.onActivityResult(requestCode, resultCode, resultObj);
		}
	}
	
	@Override
	protected void onWebResult(Bundle bundle) {
		if (htmlJsWeb != null) {
			htmlJsWeb.onWebResultJs(bundle);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The web view is destroyed here, and the receiver registered in initialize is
		// unregistered.
		if (webView != null) {
			webView.destroy();
		}
		if (busTipReceiver != null) {
			unregisterReceiver(busTipReceiver);
		}
	}
}
