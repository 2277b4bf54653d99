/*
 * Opens one web page in a JavaScript web view under a title bar. It takes the URL, title, data
 * string, title-bar style and clear-cache flag from the intent, or after recreation from the saved
 * state under the same keys. A HtmlJsWebImp bridge lets the page read the data extra and close the
 * activity, optionally returning a "data" string with RESULT_OK. The page's own title replaces the
 * bar title only for the byweb and default styles, or when no title was given. A URL that
 * IllegalStringUtil rejects shows a toast and closes the activity at once.
 */
package com.obdetra.jalnovio.poi_detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.html.HtmlWebChromeClient;
import com.autonavi.jalnovio.locversion.view.JavaScriptWebView;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.IllegalStringUtil;
import com.obdetra.jalnovio.html_js.HtmlJsWebImp;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiWebActivity extends BaseActivity implements MineTitleBarLayout.OnBackClickListener {
	private JavaScriptWebView webView = null;
	private HtmlJsWebImp htmlJsWeb = null;
	private MineTitleBarLayout titleBar = null;
	
	private String url = "";
	private String title = "";
	private String data = "";
	private String pendingText = "";
	private String titleBarStyleText = "";
	/**
	 * yes shows the bar with the passed title, no hides it, and byweb and defaultstyle let the
	 * page title fill it.
	 */
	enum TITLE_BAR_STYLE {
		yes, no, byweb, defaultstyle
	};
	private TITLE_BAR_STYLE titleBarStyle = TITLE_BAR_STYLE.defaultstyle;
	private boolean clearCache = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_web_layout);
		restoreArguments(savedInstanceState);
	}

	/**
	 * Left empty, so a new intent does not change the page already shown.
	 */
	@Override
	protected void handleIntent(Intent intent) {}
	
	/**
	 * A fresh launch reads the intent extras and a recreation reads the saved bundle. setupWebView
	 * runs after readState, because it needs the style, URL and cache flag.
	 */
	protected void restoreArguments(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			if (getIntent() != null) {
				readState(getIntent().getExtras());
			}
		} else {
			readState(savedInstanceState);
		}
		setupWebView();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// These keys match the ones readState reads; pendingText is not saved.
		outState.putString("PoiWebActivity.url", url);
		outState.putString("PoiWebActivity.title", title);
		outState.putString("PoiWebActivity.data", data);
		outState.putString("PoiWebActivity.titlebar", titleBarStyleText);
		outState.putBoolean("PoiWebActivity.clearcache", clearCache);
	}
	
	protected void setupWebView() {
		webView = (JavaScriptWebView) findViewById(R.id.webview_main);
		titleBar = (MineTitleBarLayout) findViewById(R.id.titlebar);
		titleBar.setOnBackClickListener(this);
		if (titleBarStyle.equals(TITLE_BAR_STYLE.no)) {
			titleBar.setVisibility(View.GONE);
		} else if (titleBarStyle.equals(TITLE_BAR_STYLE.yes)) {
			titleBar.setTitleName(title);
		}
		
		webView.setWebChromeClient(new HtmlWebChromeClient(webView) {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// If title bar style is set from web, or poi web activity
				// fails set the title, set the title from web
				if (titleBarStyle.equals(TITLE_BAR_STYLE.byweb)
						|| PoiWebActivity.this.title.equals("")
						|| titleBarStyle.equals(TITLE_BAR_STYLE.defaultstyle)) {
					titleBar.setTitleName(title);
				}
			}

		});
		
		htmlJsWeb = new HtmlJsWebImp(this, webView) {
			@Override
			protected void onBack() {
				PoiWebActivity.this.goBack();
			}
			@Override
			protected String getBundleData() {
				Bundle bundle = PoiWebActivity.this.getIntent().getExtras();
				if (bundle != null) {
					return bundle.getString("PoiWebActivity.data");
				} else {
					return "";
				}
			}
			@Override
			protected void onBackWithData(JSONObject jsonData) {
				Bundle bundle = new Bundle();
				try {
					// Only the "data" member is copied. If it is missing, the result has empty
					// extras; a JSON error is logged and the result is still returned.
					if (jsonData.has("data")) {
						bundle.putString("PoiWebActivity.back.data",
								jsonData.getString("data"));
					}
				} catch (JSONException e) {
					mHtmlJsLogger.error("Not well-formed data for json");
				}
				Intent intent = new Intent();
				intent.putExtras(bundle);
				PoiWebActivity.this.setResult(RESULT_OK, intent);
				PoiWebActivity.this.goBack();
			}
		};
		
		// clearCache(true) also removes the disk cache, before any URL is loaded.
		if (clearCache) {
			webView.clearCache(true);
		}
		
		webView.addJavascriptInterface(htmlJsWeb);

		// The URL is checked before loading; a rejected one never reaches the web view.
		if (IllegalStringUtil.isWebUrlLegal(url)) {
			webView.loadUrl(url);
		} else {
			Toast.makeText(PoiWebActivity.this,
					R.string.default_illegal_url, Toast.LENGTH_LONG).show();
			goBack();
		}
	}

	private void readState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			url = savedInstanceState.getString("PoiWebActivity.url");

			String titleName = savedInstanceState.getString("PoiWebActivity.title");
			// A missing or empty title becomes a fixed placeholder text, and missing data becomes
			// "".
			title = (titleName != null) && !titleName.equals("") ? titleName
					: "正在打开网页";

			String dataText = savedInstanceState.getString("PoiWebActivity.data");
			data = (dataText != null) ? dataText : "";

			titleBarStyleText = savedInstanceState
					.getString("PoiWebActivity.titlebar");
			titleBarStyle = parseTitleBarStyle(titleBarStyleText);

			clearCache = savedInstanceState
					.getBoolean("PoiWebActivity.clearcache", false);
		}
	}

	/**
	 * Checks substrings in the order yes, no, web, so a text containing both "yes" and "no" gives
	 * yes, "byweb" gives byweb, and any text matching none of them, or a null or empty one, gives
	 * defaultstyle.
	 */
	private TITLE_BAR_STYLE parseTitleBarStyle(String titleBarStyleText) {
		if (titleBarStyleText == null || titleBarStyleText.equals("")) {
			return TITLE_BAR_STYLE.defaultstyle;
		}
		if (titleBarStyleText.contains("yes")) {
			return TITLE_BAR_STYLE.yes;
		}
		if (titleBarStyleText.contains("no")) {
			return TITLE_BAR_STYLE.no;
		}
		if (titleBarStyleText.contains("web")) {
			return TITLE_BAR_STYLE.byweb;
		}
		return TITLE_BAR_STYLE.defaultstyle;
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}
	
	/**
	 * Always finishes the activity and reports the back action as handled; the title bar's back
	 * button and the page's back both come here.
	 */
	@Override
	protected boolean goBack() {
		finishActivity();
		return true;
	}
	
	@Override
	public void onGoBack() {
		goBack();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultObj) {
		// Same forwarding as in PoiDetailActivity: only code 35 with RESULT_OK goes to the bridge.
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
}
