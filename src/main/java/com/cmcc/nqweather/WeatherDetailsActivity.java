/*
 * Shows a city's weather page in a WebView, given a region name in the launching Intent. onCreate
 * reads region, deviceid and phone from the Intent, filling the last two from the TelephonyManager
 * when they are empty, then sets up the views and WebView and calls getAreaId. getAreaId posts the
 * region to the weather service on a worker thread, stores the returned id in cityId and signals
 * mHandler. On the main thread, mHandler then either loads the weather page for that id or shows a
 * toast and closes. CustomWebViewClient keeps navigation inside the WebView and shows or hides the
 * progress bar.
 */
package com.cmcc.nqweather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cmcc.nqweather.util.AppUtil;
import com.cmcc.nqweather.util.LogUtil;
import com.cmcc.nqweather.util.MResource;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class WeatherDetailsActivity extends Activity {

	public static final String TAG = "MainActivity";

	private WebView mWebView = null;
	private ProgressBar mProgressBar = null;
	/**
	 * Written by the worker thread in getAreaId and read on the main thread only when message 0 is
	 * handled.
	 */
	private String cityId = null;
	private String deviceid;
	private String phone;

	/**
	 * Built during construction on the main thread, so handleMessage runs there: what 0 loads the
	 * page for cityId, 1 means the service returned an empty id, and 2 means the lookup threw.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 0:
				// Each value is URL-encoded so characters such as & or spaces cannot split the
				// query string.
				mWebView.loadUrl("http://127.0.0.1:18080/weather/pages/weather.jsp?type=API&city="
						+ Uri.encode(cityId) + "&platform=android&deviceId=" + Uri.encode(deviceid)
						+ "&phone=" + Uri.encode(phone));
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "无法获取该城市天气信息",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "获取城市天气信息出错",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String region = getIntent().getStringExtra("region");
		deviceid = getIntent().getStringExtra("deviceid");
		phone = getIntent().getStringExtra("phone");
		TelephonyManager tm = AppUtil.getTelephonyManager(this);

		// Intent extras take precedence, and the device id and line number are read only when the
		// extra is missing or empty.
		if (TextUtils.isEmpty(deviceid)) {
			deviceid = tm.getDeviceId();
		}

		if (TextUtils.isEmpty(phone)) {
			phone = tm.getLine1Number();
		}
		
		// This check comes before setContentView, so with no region the activity closes without
		// building views or starting the lookup.
		if (TextUtils.isEmpty(region)) {
			Toast.makeText(getApplicationContext(), "请传入城市名", Toast.LENGTH_SHORT)
					.show();
			finish();
			return;
		}

		setContentView(MResource.getIdByName(getApplication(), "layout",
				"weather_main"));

		mWebView = (WebView) findViewById(MResource.getIdByName(
				getApplication(), "id", "weather_webview"));
		mProgressBar = (ProgressBar) findViewById(MResource.getIdByName(
				getApplicationContext(), "id", "weather_progress_bar"));
		findViewById(
				MResource.getIdByName(getApplicationContext(), "id",
						"weather_back_iv")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		// initWebView dereferences mWebView, so it has to follow the findViewById above.
		initWebView();

		getAreaId(region);
	}

	/**
	 * Runs the lookup on a new thread because network I/O is not allowed on the main thread, and
	 * it reports back only through mHandler messages, never touching views itself.
	 */
	private void getAreaId(final String regionName) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				HttpURLConnection conn = null;
				try {
					// 转义城市名中的反斜杠和引号，避免破坏 JSON 结构
					String safeRegionName = regionName.replace("\\", "\\\\")
							.replace("\"", "\\\"");

					// The escaping above handles backslashes before quotes so the backslashes
					// added for quotes are not doubled: a"b becomes a\"b, while the reverse order
					// would give a\\"b and end the JSON string early.
					String params = "{\"mobileReqHeader\":"
							+ "{\"appInfo\":"
							+ "{\"appCode\": \"html5\","
							+ "\"verCode\": \"5\","
							+ "\"platform\": \"pc\","
							+ "\"verName\": \"V1.1.2\","
							+ "\"userKey\": \"html5\","
							+ "\"chnlCode\": \"html5\"},"
							+ "\"authInfo\": " 
							+ "{\"timeStamp\": \"20140220101328\","
							+ "\"authKey\": \"html5\"}},"
							+ "\"mobileReqBody\": {"
							+ "\"servReqInfo\": "
							+ "{\"intVer\": \"v1.0\","
							+ "\"method\": \"/weather/areaId\"},"
							+ "\"parameter\": " 
							+ "{\"regionName\":\"" + safeRegionName + "\"}"
							+ "}}";

					String urlStr = "http://127.0.0.1:18080/weather/service";
					URL url = new URL(urlStr);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");
					conn.setUseCaches(false);
					conn.setRequestProperty("Accept-Charset", "utf-8");
					conn.setRequestProperty("Content-Type", "application/json");
					conn.connect();
					conn.getOutputStream().write(params.getBytes("utf-8"));
					conn.getOutputStream().flush();
					conn.getOutputStream().close();
					InputStream is = conn.getInputStream();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "utf-8"));
					// Only the first response line is used; if the body is empty, readLine returns
					// null and the replaceAll below throws, which the catch turns into message 2.
					String line = reader.readLine();
					reader.close();
					conn.disconnect();
					// 处理后台返回的字符串
					cityId = line.replaceAll("\"", "");
					// Quotes are stripped so a JSON string reply such as "123" becomes 123, and an
					// empty result after stripping sends message 1.
					if (!TextUtils.isEmpty(cityId)) {
						mHandler.sendEmptyMessage(0);
					} else {
						mHandler.sendEmptyMessage(1);
					}
					is.close();
					LogUtil.i(TAG, "getAreaId()-->cityId=" + cityId);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(2);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	/**
	 * 初始化 WebView
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWebView() {
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		if (Build.VERSION.SDK_INT >= 11) {
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		settings.setBuiltInZoomControls(true);
		settings.setSavePassword(false);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Removes these named Java objects from the page's JavaScript context so loaded pages
		// cannot call them.
		mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		mWebView.removeJavascriptInterface("accessibilityTraversal");
		mWebView.removeJavascriptInterface("accessibility");
		mWebView.setDownloadListener(new WebViewDownloadListener());
		mWebView.setWebViewClient(new CustomWebViewClient());
	}

	/**
	 * Every link is reloaded in this WebView rather than handed to a browser, and the progress bar
	 * stays visible until onPageFinished or onReceivedError hides it.
	 */
	class CustomWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			mProgressBar.setVisibility(View.VISIBLE);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mProgressBar.setVisibility(View.GONE);
			mWebView.requestFocus();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			mProgressBar.setVisibility(View.GONE);
			// The int overload of makeText treats the value as a string resource id.
			Toast.makeText(
					getApplicationContext(),
					MResource.getIdByName(getApplicationContext(), "string",
							"connectionError"), Toast.LENGTH_SHORT).show();
			view.stopLoading();
			view.clearView();
			// Replaces the failed page with a bundled error page, and clearHistory drops earlier
			// entries from the back list.
			view.loadUrl("file:///android_asset/html/error/default.html");
			view.clearHistory();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}

	/**
	 * Downloads are handed to an ACTION_VIEW Intent so another app opens the URL.
	 */
	class WebViewDownloadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			LogUtil.i(TAG, "onDownloadStart()--> url=" + url);
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			WeatherDetailsActivity.this.startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Drops messages still queued so a pending lookup result does not load the page or
			// show a toast after the activity is gone.
			mHandler.removeCallbacksAndMessages(null);
		}
	}
}
