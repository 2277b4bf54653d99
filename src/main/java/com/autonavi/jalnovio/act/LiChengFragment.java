/*
 * Hosts a web page in a JavaScriptWebView, filled by posting data from MsgPostDataHelper to the
 * market URL, and turns certain links into native map screens. shouldOverrideUrlLoading checks the
 * hit test first and then looks for POI or bus-line markers in the URL. A match starts an HMP
 * request behind a dialog, and its listener opens MapPageActivity in mode 3 for a POI or mode 4
 * for a bus line. Page-load progress is drawn as a bar whose width follows the percentage, and
 * goWebBack lets the host step back through page history.
 */
package com.autonavi.jalnovio.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.autonavi.baselib.util.HttpUtil;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.MarketBaseUrlConfig;
import com.autonavi.jalnovio.html.HtmlWebChromeClient;
import com.autonavi.jalnovio.locversion.view.JavaScriptWebView;
import com.autonavi.cmccmap.locversion.view.impl.JavaScriptInterfaceWebImp;
import com.autonavi.jalnovio.net.hmp.BusLineShareRequest;
import com.autonavi.jalnovio.net.hmp.HttpResponseHmp;
import com.autonavi.jalnovio.net.hmp.HttpTaskHmp;
import com.autonavi.jalnovio.net.hmp.NoticePoiRequest;
import com.autonavi.cmccmap.notify.MsgPostDataHelper;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.minimap.MapPageActivity;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class LiChengFragment extends BaseFragment {
	private ImageView mImgview;
	private JavaScriptWebView mWebView;
	/**
	 * Dialog ids shown on the host activity while a request runs; the listener removes the same id
	 * when a reply or an I/O error arrives.
	 */
	private final static int MDLG_GETPOIINFO = 0x100;
	private final static int MDLG_GETBUSLINEINfO = 0x101;
	/**
	 * Kept in a field so the I/O-error callback can ask whether this request was aborted before it
	 * shows a toast.
	 */
	NoticePoiRequest mRequest = null;
	/**
	 * URL markers; the text after the marker plus one separator character is taken as the id to
	 * request.
	 */
	private final static String POI_SHARE = "ntpid";
	private final static String BUS_LINE = "cmcc_busline";
	BusLineShareRequest mRequest_BUS = null;
	/**
	 * Bound to the looper of the thread that constructs the fragment, and used to hide the
	 * progress bar in a later message.
	 */
	private Handler mhandler = new Handler();
	/**
	 * page_sum counts every shouldOverrideUrlLoading call, and m302LIst collects the history entry
	 * just before the current page whenever a redirect is detected.
	 */
	private int page_sum = 0;
	private ArrayList<String> m302LIst = new ArrayList<String>();

	public static LiChengFragment newInstance() {
		return new LiChengFragment();
	}

	@Override
	protected void initializeView(View contentView, Bundle savedInstanceState) {
		mImgview = (ImageView) contentView.findViewById(R.id.imghotprocess);
		mImgview.setVisibility(View.GONE);
		mWebView = (JavaScriptWebView) contentView.findViewById(R.id.hot);
		WebSettings settings = mWebView.getSettings();
		settings.setDefaultTextEncodingName("GBK");
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		mWebView.setWebChromeClient(new HtmlWebChromeClient(mWebView) {
			@Override
			public void onProgressChanged(WebView view, int i) {
				if (mImgview != null) {
					mImgview.setVisibility(View.VISIBLE);
					// The width follows the percentage of the WebView width, so 50 on a 720 px
					// view gives 360 px. The height falls back to 5 px until the image has a
					// height above 1.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							i * mWebView.getWidth() / 100,
							(mImgview.getHeight() > 1 ? mImgview.getHeight()
									: 5));
					mImgview.setLayoutParams(lp);
				}
				super.onProgressChanged(view, i);
				// Hiding is posted rather than done inline, so it runs after this callback and
				// after the layout update above.
				if (i == 100){
					mhandler.post(new Runnable() {
						public void run() {
							if (mImgview != null) {
								mImgview.setVisibility(View.GONE);
							}
						}
					});
				}
			}
		});
		byte[] data = MsgPostDataHelper.instance().getMarketPostData(
				getActivity());
		// If the configured URL fails validation, a toast appears and the method returns before
		// the WebViewClient and the JavaScript interface are installed.
		if (!HttpUtil.isUrlValid(MarketBaseUrlConfig.instance().getConfig())) {
			ToastUtil.makeToast(getActivity().getBaseContext(), "网络暂时无法连接，请稍后重试", 0).show();
			return;
		}
		// The byte array from MsgPostDataHelper is sent as the POST body.
		mWebView.postUrl(MarketBaseUrlConfig.instance().getConfig(), data);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				// Resending without a prompt lets a reload or a back step to the posted market
				// page complete.
				resend.sendToTarget();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret = true;
				page_sum++;
				WebView.HitTestResult result = view.getHitTestResult();
				// When the hit test cannot tell what was tapped, the load is taken as a redirect:
				// the previous history URL is recorded, and returning false lets the WebView load
				// the URL itself. This check runs first, so such a URL is loaded even if it
				// carries a POI or bus-line marker.
				if (result != null && result.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
					// 302点击
					WebBackForwardList t = view.copyBackForwardList();
					if (t.getCurrentIndex() > 0) {
						String URL = t.getItemAtIndex(t.getCurrentIndex() - 1)
								.getUrl();
						m302LIst.add(URL);
					}
					ret = false;
				}  else if (isPOI(url)) {
					// For a URL ending in "?ntpid=B001", the start index plus 5 for the marker and
					// 1 for '=' leaves "B001". Returning true keeps the WebView from loading the
					// link.
					String poiid = url.substring(url.indexOf(POI_SHARE)
							+ POI_SHARE.length() + 1);
					requestPOI(poiid);
				} else if (isBUSLINE(url)) { 
					String busline = url.substring(url.indexOf(BUS_LINE)
							+ BUS_LINE.length() + 1);
					// substring never returns null, so the empty check is the one that matters: it
					// skips a marker with nothing after its separator.
					if (busline != null && !busline.equals("")) {
						requestBusLine(busline);
					}
					
				} else {
					// Any other URL gets the default WebViewClient decision.
					ret = super.shouldOverrideUrlLoading(view, url);
				}

				return ret;
			}
			
		});
		// Exposes JavaScriptInterfaceWebImp, built on the host activity, to page scripts through
		// the custom view.
		mWebView.addJavascriptInterface(new JavaScriptInterfaceWebImp(
				getActivity()));
	}

	/**
	 * Returns true only when it stepped back in history. It returns false when the view was never
	 * created or has no earlier page, leaving the back press to the caller.
	 */
	public boolean goWebBack() {
		boolean ret = false;
		if (mWebView == null) {
			return false;
		} else if (mWebView.canGoBack()) {
			mWebView.goBack();
			ret = true;
		}
		return ret;
	}

	private Boolean isPOI(String url) {
		// A plain substring test, so the marker counts anywhere in the URL, whether in the path or
		// in the query.
		if (url.indexOf(POI_SHARE) != -1) {
			return true;
		} else {
			return false;
		}
	}
	
	private Boolean isBUSLINE(String url) {
		if (url.indexOf(BUS_LINE) != -1) {
			return true;
		} else {
			return false;
		}
	}

	private void requestPOI(String pid) {
		// Overwrites any earlier request in the field, so the abort check in the listener refers
		// to the latest POI request.
		mRequest = new NoticePoiRequest(getActivity(), pid);
		getActivity().showDialog(MDLG_GETPOIINFO);

		mRequest.request(new HttpTaskHmp.HmpListener<Object>() {
			@Override
			public void onFinished(int type, HttpResponseHmp.CommandCode code, Object arg2) {
				// The fragment may be detached by the time the reply arrives; getActivity() is
				// then null, and nothing else is touched.
				if (getActivity() == null) {
					return;
				}
				getActivity().removeDialog(MDLG_GETPOIINFO);
				if (type == 200
						&& code == HttpResponseHmp.CommandCode.ok) {
					// On success arg2 is cast to a JSONObject and parsed; the POI name becomes the
					// map title, and mapmode 3 is passed with the POI.
					POI poi = POI.parseJSON2Data((JSONObject) arg2);
					Intent intent = new Intent(getActivity(),
							MapPageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("MapActivity.title",
							poi.getmName());
					bundle.putSerializable("MapActivity.poi", poi);
					bundle.putSerializable("MapActivity.mapmode", 3);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

			@Override
			public void onIOException(IOException arg0) {
				if (getActivity() == null) {
					return;
				}
				getActivity().removeDialog(MDLG_GETPOIINFO);
				if (!mRequest.isAborted()) {
					String error = getString(R.string.data_error);
					// The message defaults to data_error and becomes net_error when getAPNType
					// returns anything other than -1.
					if (-1 != MapStatic.getAPNType()) {
						error = getString(R.string.net_error);
					}
					Toast.makeText(getActivity(), error, Toast.LENGTH_LONG)
							.show();
				}
			}

		}, Looper.myLooper());
	}
	
	private void requestBusLine(String blid) {
		mRequest_BUS= new BusLineShareRequest(getActivity(), blid);
		getActivity().showDialog(MDLG_GETBUSLINEINfO);

		mRequest_BUS.request(new HttpTaskHmp.HmpListener<Object>() {
			@Override
			public void onFinished(int type, HttpResponseHmp.CommandCode code, Object arg2) {
				if (getActivity() == null) {
					return;
				}
				getActivity().removeDialog(MDLG_GETBUSLINEINfO);
				if(type==200&&code==HttpResponseHmp.CommandCode.ok){
					// On success arg2 is cast to Bus and shown through goMapShowBusLine.
					Bus mBus = (Bus) arg2;
					goMapShowBusLine(mBus);
				}
			}

			@Override
			public void onIOException(IOException arg0) {
				if (getActivity() == null) {
					return;
				}
				getActivity().removeDialog(MDLG_GETBUSLINEINfO);
				if (!mRequest_BUS.isAborted()) {
					String error = getString(R.string.data_error);
					if (-1 != MapStatic.getAPNType()) {
						error = getString(R.string.net_error);
					}
					Toast.makeText(getActivity(), error, Toast.LENGTH_LONG)
							.show();
				}
			}

		}, Looper.myLooper());
	}
	/**
	 * 地图显示该公交路线
	 * 
	 * @param mBus
	 */
	private void goMapShowBusLine(Bus mBus) {
		Intent intent = new Intent(getActivity(), MapPageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("MapActivity.bus", mBus);
		// Mode 4 for a bus line, unlike mode 3, which requestPOI uses for a single POI.
		bundle.putSerializable("MapActivity.mapmode", 4);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public int getLayoutResource() {
		// The layout must contain the imghotprocess and hot views that initializeView looks up.
		return R.layout.business_info;
	}

}
