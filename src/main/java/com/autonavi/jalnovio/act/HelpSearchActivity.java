/*
 * Shows one help topic chosen by an int extra under HELP_FLAG. initData maps the flag to a title
 * and body text and reveals one of two layout sections. The common-problem topic instead shows a
 * WebView loaded from a configured URL, with a progress bar sized to the load percentage. onCreate
 * must run initView before initData, because setHelpData writes into the views that initView looks
 * up. Back presses step back through WebView history first and only then reach the base activity.
 */
package com.autonavi.jalnovio.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.HelpWebViewUrlConfig;
import com.autonavi.jalnovio.html.HtmlWebChromeClient;
import com.autonavi.jalnovio.locversion.view.JavaScriptWebView;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.minimap.stackmanager.BaseActivity;

public class HelpSearchActivity extends BaseActivity {

	private TextView mContent;
	private ImageView mImgview;
	private JavaScriptWebView mWebView;
	private View mView1;
	private View mView2;

	/**
	 * Values a caller puts under HELP_FLAG; each one selects exactly one case in initData.
	 */
	public static final int HELP_search = 1;
	public static final int HELP_navigation = 2;
	public static final int HELP_carline = 3;
	public static final int HELP_busline = 4;
	public static final int HELP_onekeycall = 5;
	public static final int HELP_layer = 6;
	public static final int HELP_whereareyou = 7;
	public static final int HELP_offlinemap = 8;
	public static final int HELP_otherfunctions = 9;
	public static final int HELP_termsofservice = 10;
	public static final int HELP_commonproblem = 11;

	public static final String HELP_FLAG = "HELP_FLAG";

	private MineTitleBarLayout mTitleBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initData() {
		// A missing extra yields 0, which matches no case, so the activity falls to the default
		// branch and leaves through goBack.
		int flag = this.getIntent().getIntExtra(HELP_FLAG, 0);
		switch (flag) {
		case HELP_search:
			setHelpData("搜索", null, mView1);
			break;
		case HELP_navigation:
			setHelpData(R.string.navigation, R.string.help_navi, mView2);
			break;
		case HELP_carline:
			setHelpData(R.string.car_line, R.string.help_carline, mView2);
			break;
		case HELP_busline:
			setHelpData(R.string.bus_line, R.string.help_busline, mView2);
			break;
		case HELP_onekeycall:
			setHelpData(R.string.onekeycall, R.string.help_onecall, mView2);
			break;
		case HELP_layer:
			setHelpData(R.string.bar_layer, R.string.help_layer, mView2);
			break;
		case HELP_whereareyou:
			setHelpData(R.string.where_are_you, R.string.help_whereyouare,
					mView2);
			break;
		case HELP_offlinemap:
			setHelpData(R.string.sysmenu_mapupdate, R.string.help_offlinemap,
					mView2);
			break;
		case HELP_otherfunctions:
			setHelpData(R.string.otherfunctions, R.string.help_other, mView2);
			break;
		case HELP_termsofservice:
			// The terms text is stored as HTML in a resource, so Html.fromHtml turns it into
			// styled text and the CharSequence overload keeps that markup.
			setHelpData(getString(R.string.Disclaimer),
					Html.fromHtml(getString(R.string.body_dial)), mView2);
			break;
		case HELP_commonproblem:
			// Passing null for the view keeps both layout sections hidden, so the WebView shown by
			// loadWebView is the only content.
			setHelpData(getString(R.string.common_problem), null, null);
			loadWebView();
			break;
			
		default:
			goBack();
		}
	}

	/**
	 * Overload for text that is already resolved; a null content leaves the body empty, and a null
	 * view leaves both sections as hidden as initView left them.
	 */
	private void setHelpData(CharSequence title, CharSequence content, View view) {
		mTitleBar.setTitleName(title.toString());
		mContent.setText(content);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Overload taking resource ids, which the title bar and the TextView resolve themselves.
	 */
	private void setHelpData(int title, int content, View view) {
		mTitleBar.setTitleName(title);
		mContent.setText(content);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		setContentView(R.layout.help_search);
		mView1 = findViewById(R.id.layout1);
		mView2 = findViewById(R.id.layout2);
		// Everything starts hidden, so only the part that initData picks becomes visible.
		mView1.setVisibility(View.GONE);
		mView2.setVisibility(View.GONE);
		mContent = (TextView) findViewById(R.id.content);
		mWebView = (JavaScriptWebView) this.findViewById(R.id.common_problem_web);
		mWebView.setVisibility(View.GONE);
		mImgview = (ImageView) findViewById(R.id.imghotprocess);
		mImgview.setVisibility(View.GONE);
		mTitleBar = (MineTitleBarLayout) findViewById(R.id.titlebar);
		mTitleBar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
						@Override
			public void onGoBack() {
				goBack();
			}
		});
	}
	
    WebChromeClient ProgersssWebView = new HtmlWebChromeClient(mWebView){
    	@Override
    	public void onProgressChanged(WebView view, int i) {
	       	super.onProgressChanged(view, i);
	       	if(mImgview!=null){
		       	mImgview.setVisibility(View.VISIBLE);
		       	// The bar width is the load percentage of the WebView width; for example, i=40 on
		       	// a 1080 px WebView gives 432 px. The height keeps the image's own height when it
		       	// is above 1, and otherwise uses 5 px so the bar is visible before its first
		       	// layout.
		       	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(i*mWebView.getWidth()/100, (mImgview.getHeight()>1?mImgview.getHeight():5));
		       	mImgview.setLayoutParams(lp);
	       	}
			if(i == 100)
				mImgview.setVisibility(View.GONE);
    	}
    };

	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebView() {
		mWebView.setVisibility(View.VISIBLE);
		WebSettings settings = mWebView.getSettings();
		// Pages that declare no charset are decoded as GBK.
		settings.setDefaultTextEncodingName("GBK");
		mWebView.setWebChromeClient(ProgersssWebView);
		mWebView.loadUrl(HelpWebViewUrlConfig.instance().getConfig());
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bback = false;
		// The back key is consumed here only while the WebView has history to return to; otherwise
		// the base activity handles it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) { // 表示按返回键
			mWebView.goBack(); // 后退
			bback = true;
		} else {
			bback = super.onKeyDown(keyCode, event);
		}
		return bback;
	}

	@Override
	protected void handleIntent(Intent intent) {
		
	}

}
