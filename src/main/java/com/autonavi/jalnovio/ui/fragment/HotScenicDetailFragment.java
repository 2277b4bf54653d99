/*
 * Shows a scenic-spot web page for one POI, with an optional data string, both taken from the
 * fragment arguments. The view is built once and kept, so the loaded page survives back-stack
 * navigation. Setup reads the POI, then fills a title bar that stays hidden. It builds an
 * HtmlJsWebImp bridge that answers the page's requests for the POI and data and handles its back
 * action. Every link the page follows is redirected to a new PoiWebFragment, and then the
 * configured URL is loaded.
 */
package com.autonavi.jalnovio.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.HotScenicDetailUrlConfig;
import com.autonavi.jalnovio.locversion.view.JavaScriptWebView;
import com.autonavi.jalnovio.locversion.view.impl.JavaScriptInterfaceBaseImp;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.minimap.data.POI;
import com.obdetra.jalnovio.html_js.HtmlJsWebImp;
import com.obdetra.jalnovio.poi_detail.PoiWebFragment;

public class HotScenicDetailFragment extends WebBaseFragment implements MineTitleBarLayout.OnBackClickListener {
	public final static String TAG_FRAGMENT = "HotScenicDetailFragment";
	public final static String BUNDLE_KEY_POI = "HotScenicDetailFragment.poi";
	public final static String BUNDLE_KEY_DATA = "HotScenicDetailFragment.data";
	MineTitleBarLayout mTitleBar = null;
	JavaScriptWebView mWebView = null;
	HtmlJsWebImp mJsInterface = null;
	POI mPOI = null;

	public static HotScenicDetailFragment newInstance(POI poi){
		HotScenicDetailFragment hotScenicDetailFragment = new HotScenicDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(BUNDLE_KEY_POI, poi);
		hotScenicDetailFragment.setArguments(bundle);
		return hotScenicDetailFragment;
	}
	
	public static HotScenicDetailFragment newInstance(POI poi, String data){
		HotScenicDetailFragment hotScenicDetailFragment = new HotScenicDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(BUNDLE_KEY_POI, poi);
		bundle.putString(BUNDLE_KEY_DATA, data);
		hotScenicDetailFragment.setArguments(bundle);
		return hotScenicDetailFragment;
	}
	
	@Override
	public JavaScriptInterfaceBaseImp getJSInterface() {
		return mJsInterface;
	}

	@Override
	public WebView getWebView() {
		return this.mWebView;
	}

	@Override
	public boolean isRecreateView(){
		// Keeps the root view, so returning to this fragment shows the already loaded page instead
		// of reloading it.
		return false;
	}
	
	@Override
	public int getLayoutResource() {
		return R.layout.poi_web_layout;
	}

	@Override
	public void initializeView(View rootView, Bundle savedInstanceState) {
		// Arguments are read before the view because the title and the bridge both use mPOI.
		initData(getArguments());
		initView(rootView);
	}

	@Override
	public void onGoBack() {
		goBack();
	}

	private void initView(View rootView) {
		mTitleBar = (MineTitleBarLayout) rootView.findViewById(R.id.titlebar);
		mWebView = (JavaScriptWebView) rootView.findViewById(R.id.webview_main);
		// Falls back to the fixed title text when no POI was passed; the bar is hidden right after
		// either way.
		mTitleBar.setTitleName(mPOI != null?mPOI.getmName():"景点导游");
		mTitleBar.setOnBackClickListener(this);
		mTitleBar.setVisibility(View.GONE);
		initWebView();
	}
	
	private void initData(Bundle bundle){
		mPOI = (POI) bundle.getSerializable(BUNDLE_KEY_POI);
	}
	
	private void initWebView(){
		mJsInterface = new HtmlJsWebImp(getActivity(), mWebView) {

			@Override
			protected void onBack() {
				HotScenicDetailFragment.this.goBack();
			}

			@Override
			protected void onViewMap() {
			}

			@Override
			protected POI getPoi() {
				return HotScenicDetailFragment.this.mPOI;
			}
			
			@Override
			protected String getBundleData() {
				// Yields an empty string when there are no arguments or, as with the
				// single-argument newInstance, no data was stored.
				Bundle bundle = HotScenicDetailFragment.this.getArguments();
				if(bundle == null){
					return "";
				}
				return bundle.getString(BUNDLE_KEY_DATA, "");
			}

			@Override
			protected String getUserPunction() {
				return "";
			}

			@Override
			protected Fragment getWebTargetFragment() {
				return HotScenicDetailFragment.this;
			}

		};
		mWebView.addJavascriptInterface(mJsInterface);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation opens a new PoiWebFragment with an empty title; returning true
				// stops this WebView from loading the link itself.
				goFragment(PoiWebFragment.newInstanceWithUrlTitle(url, ""), "PoiWebFragment.tag", "PoiWebFragment.tag");
				return true;
			}
		});
		// The bridge is added and started before loadUrl, so it is in place when the page begins
		// running.
		mJsInterface.onCreate();
		mWebView.loadUrl(HotScenicDetailUrlConfig.getInstance().getConfig());
	}
}
