/*
 * Shows a fixed web page in a JavaScriptWebView below a title bar. When the base fragment builds
 * the view, initView finds the web view and title bar. initWebView then registers the HtmlJsWebImp
 * bridge, gives it the web view and activity, starts it and loads the URL. Back from the title bar
 * and back from the page's script both end in goBack. The bridge and web view are handed to
 * WebBaseFragment through getJSInterface and getWebView.
 */
package com.autonavi.cmccmap.car_secretary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.locversion.view.JavaScriptWebView;
import com.autonavi.jalnovio.locversion.view.impl.JavaScriptInterfaceBaseImp;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.fragment.WebBaseFragment;
import com.obdetra.jalnovio.html_js.HtmlJsWebImp;

/**
 * A simple {@link Fragment} subclass.
 */
public class AddNewVehiclesFragment extends WebBaseFragment implements MineTitleBarLayout.OnBackClickListener{

    JavaScriptWebView mJavaWebview;
    private MineTitleBarLayout mTitlebar;
    private static final String URL = "http://203.0.113.10:9001/AbilityPlatform?type=walkout&function=violation_city_search&key=YOUR_API_KEY&adcode=210100&sn=20161102145028";
    public static final String FRAGMENT_TAG = "AddNewVehiclesFragment";

    public AddNewVehiclesFragment() {
        // Required empty public constructor
    }

    public static AddNewVehiclesFragment newInstance() {
        AddNewVehiclesFragment fragment = new AddNewVehiclesFragment();
        return fragment;
    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        // initView must run first, because initWebView uses mJavaWebview, which initView assigns.
        initView(view);
        initWebView();
    }

    private void init() {;

    }


    private void initView(View view) {
        mJavaWebview = (JavaScriptWebView) view.findViewById(R.id.webview);

        mTitlebar = (MineTitleBarLayout) view.findViewById(R.id.titlebar);
        mTitlebar.setOnBackClickListener(this);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_add_new_vehicles;
    }

    /**
     * Created with the fragment, before any view exists, so it is ready when initWebView registers
     * it.
     */
    private HtmlJsWebImp htmlJsWebImp = new HtmlJsWebImp() {
        @Override
        protected void onBack() {
            AddNewVehiclesFragment.this.goBack();
        }

        @Override
        protected void onViewMap() {
            super.onViewMap();
        }

        @Override
        protected Fragment getWebTargetFragment() {
            return AddNewVehiclesFragment.this;
        }
    };


    private void initWebView() {
        mJavaWebview.addJavascriptInterface(htmlJsWebImp);
        // The bridge receives its web view and activity before onCreate is called on it.
        htmlJsWebImp.setWebView(mJavaWebview);
        htmlJsWebImp.setActivity(getActivity());
        htmlJsWebImp.onCreate();

        mJavaWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // Returning true tells the WebView not to load the requested URL, so links inside
                // the page do not navigate anywhere.
                return true; // 禁止跳转新页面

            }
        });
        mJavaWebview.loadUrl(URL);
    }


    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public JavaScriptInterfaceBaseImp getJSInterface() {
        return htmlJsWebImp;
    }

    @Override
    public WebView getWebView() {
        return mJavaWebview;
    }

}
