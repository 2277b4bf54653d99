/*
 * Shows a web page in a JavaScriptWebView and decides which URL it loads. When the view is set up
 * it starts a ServiceUrlRequester for the current URL, using location and the switched city, and
 * meanwhile shows the last cached URL or the bundled preview asset. When the reply names a
 * different URL than the one shown, that URL is loaded bypassing the cache and saved with its
 * data; otherwise the page is told to reload through the JS interface. The same interface gives
 * the page mBundleData and routes its back and open-page calls here. Picking a city from the title
 * bar's right button starts SwitchCityActivity, and its result re-sends the request.
 */
package com.autonavi.minimap.travel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.autonavi.jalnovio.R;
import com.autonavi.cmccmap.cache.TravelUrlDataCache;
import com.autonavi.jalnovio.dm.DmDataStorage;
import com.autonavi.jalnovio.locversion.LocationVersionActivity;
import com.autonavi.jalnovio.locversion.util.LocVersionHelper;
import com.autonavi.jalnovio.locversion.view.JavaScriptWebView;
import com.autonavi.jalnovio.locversion.view.impl.JavaScriptInterfaceBaseImp;
import com.autonavi.cmccmap.locversion.view.impl.JavaScriptInterfaceWebImp;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.jalnovio.net.ap.builder.map_config.ServiceUrlRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.map_config.ServiceUrlResultBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.requester.map_config.ServiceUrlRequester;
import com.autonavi.jalnovio.ui.CommonWhiteTitleBarLayout;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.fragment.WebBaseFragment;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.minimap.SwitchCityActivity;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.util.RedMarkUtil;
import com.obdetra.jalnovio.utils.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TravelFragment extends WebBaseFragment {
    public static final String TABVIEW_LABEL_DRIVE = "city_drive_url";
    /**
     * fragment tag
     */
    public final static String TAG_FRAGMENT = "TravelFragment";
    // 预览页面
    public static final String PRELOAD_TRAVEL = "file:///android_asset/love_car/index.html";
    /**
     * URL type passed to the service URL request builder to select this page's entry.
     */
    private static final String TRAVLE_URL = "love_car";
    private static final String SPLIT_SEP = "@";
    private static final Logger logger = LoggerFactory.getLogger(TravelFragment.class);
    /**
     * Latest service URL request; aborted and set to null before each new request and in onStop,
     * but left set after its reply arrives.
     */
    ServiceUrlRequester mRequester;
    private CommonWhiteTitleBarLayout mTitleBar = null;
    private JavaScriptWebView mWebView = null;
    private WebViewClient mWebviewClient = null;
    /**
     * Data paired with the current URL and handed to the page through getBundleData; starts empty,
     * restored from the cache at start and replaced by each reply carrying a non-blank URL.
     */
    private String mBundleData = "";

    public static TravelFragment newInstance() {
        TravelFragment f = new TravelFragment();
        return f;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_travel;
    }

    @Override
    protected void initializeView(View root, Bundle data) {
        initView(root);
        loadUrlForStart();
    }

    @Override
    public void onRootViewLayoutDone(View root, Bundle data) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        setChuXingClicked();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Cancel the pending URL request when the fragment stops; a new one is only made by
        // loadUrlForStart or after a city is chosen.
        if (mRequester != null) {
            mRequester.abort();
            mRequester = null;
        }
        super.onStop();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ChaMaUtil.instance().monEvent(activity, "TC", "出行首页", "", "", "", "", "", "");
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    public JavaScriptInterfaceBaseImp getJSInterface() {
        return mJsInterface;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Created at field initialization, so getJSInterface never returns null even before initView
     * has run.
     */
    private JavaScriptInterfaceWebImp mJsInterface = new JavaScriptInterfaceWebImp() {
        // Bridge handed to child pages through DmDataStorage; when a child reports
        // newHtmlFinished, this page runs its refresh JS method, guarded in case the WebView is
        // not yet set.
        private LocationVersionActivity.HtmlBridge bridge = new LocationVersionActivity.HtmlBridge() {
            @Override
            public void newHtmlFinished() {
                if (mWebView != null) {
                    mWebView.loadJsMethodForRefresh();
                }
            }
        };

        @Override
        protected Fragment getWebTargetFragment() {
            return TravelFragment.this;
        }

        @Override
        protected String getBundleData() {
            return mBundleData;
        }

        @Override
        protected void onBack() {
            TravelFragment.this.goBack();
        }

        @Override
        protected void openNewPage(String webPageUrl) {
            LocVersionHelper.openNewPageNotitle(getActivity(), webPageUrl);
        }

        @Override
        protected void loadHtmlDone() {

        }

        @Override
        protected void openNewPageWithCallBack(String newPage, String fragClassId) {
            // The bridge is stored under a key, and only the key is passed to the new page so the
            // page can look the bridge up later; fragClassId is not used here.
            String key = DmDataStorage.getInstance().storeData(bridge);
            LocVersionHelper.openNewPageNotile(getActivity(), newPage, key);
        }

        @Override
        protected void openNewpageWithStatus(String newPageUrl, String fragClassId, String status) {
            // The bridge is registered only when a class id is given; otherwise the page opens
            // with a null key and gets no refresh callback.
            if (!TextUtils.isEmpty(fragClassId)) {
                String key = DmDataStorage.getInstance().storeData(bridge);
                LocVersionHelper.openNewPageStatus(getActivity(), newPageUrl, key, status);
            } else {
                LocVersionHelper.openNewPageStatus(getActivity(), newPageUrl, null, status);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10001 is the request code used by gotoSwitchCity; the URL is re-requested even when no
        // City comes back, while a null data intent falls through to the base class.
        if (requestCode == 10001 && data != null) {
            // 选择城市时
            City city = (City) data.getSerializableExtra("selectcityinfo");
            if (city != null) {
                mTitleBar.setRightBtnText(city.getCity());
            }
            if (mRequester != null) {
                mRequester.abort();
                mRequester = null;
            }
            request();
        } else if (requestCode != 35 || resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void initView(View root) {
        mTitleBar = (CommonWhiteTitleBarLayout) root.findViewById(R.id.titlebar);
        mWebView = (JavaScriptWebView) root.findViewById(R.id.webview);
        mTitleBar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {

            @Override
            public void onGoBack() {
                goBack();
            }
        });
        mTitleBar.setTitleName(R.string.py_chuxing);
        mTitleBar.setBtnOnclickListenner(new MineTitleBarLayout.OnRightBtnClickedListener() {
            @Override
            public void onRightBtnClicked(View v) {
                // 切换城市
                gotoSwitchCity();
            }
        });
        initWebView();
    }

    private void initWebView() {
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebviewClient = new WebViewClient() {
            // Every link is loaded inside this same WebView; returning true stops the WebView from
            // also handling the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        };
        // The interface gets its WebView and Activity before onCreate is called on it.
        mWebView.addJavascriptInterface(mJsInterface);
        mJsInterface.setWebView(mWebView);
        mJsInterface.setActivity(getActivity());
        mWebView.setWebViewClient(mWebviewClient);
        mJsInterface.onCreate();
    }

    private void loadUrlForStart() {
        // Clear any earlier request so only one reply can change the page.
        if (mRequester != null) {
            mRequester.abort();
            mRequester = null;
        }
        // The request starts before the cached page is shown, so the network lookup runs while the
        // cached or bundled page loads, and a different reply then replaces it.
        request();
        TravelUrlDataCache.UrlDataBean dataBean = getLastCacheInfo();
        // With no cache the bundled preview is shown and mBundleData stays empty; otherwise the
        // cached data and URL are restored, both loaded cache-first.
        if (dataBean == null) {
            loadUrl(PRELOAD_TRAVEL, true);
        } else {
            mBundleData = dataBean.getData();
            loadUrl(dataBean.getUrl(), true);
        }
    }

    private void request() {
        mRequester = new ServiceUrlRequesterBuilder(getContext()).useLocation()
                .useSwitchCity().setUrlType(TRAVLE_URL).build();
        mRequester.request(new ApHandlerListener<Context, ServiceUrlResultBean>(getContext()) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIFinished(HttpResponseAp<ServiceUrlResultBean> response) {
                // A null response, a null bean or a blank URL leaves the current page and
                // mBundleData unchanged; errors are ignored as well.
                if (response == null) {
                    return;
                }
                ServiceUrlResultBean bean = response.getInput();
                if (bean == null) {
                    return;
                }
                String url = bean.getUrl();
                if (!StringUtils.isBlank(url)) {
                    logger.debug("requested travel url:" + url);
                    mBundleData = bean.getData();
                    // mBundleData is already updated, so both branches hand the new data to the
                    // page. Example: cached URL A is showing and the reply is A, so the page
                    // reloads through JS with no network load; a reply of B loads B bypassing the
                    // cache and saves the B and data pair.
                    if (!TextUtils.equals(url, mWebView.getUrl())) {
                        loadUrl(url, false);
                        // 保存请求的URL到本地
                        saveCacheInfo(url, mBundleData);
                    } else {
                        if (mJsInterface != null) {
                            mJsInterface.triggerReload();
                        }
                    }
                }

            }

            @Override
            public void onUIEnd() {

            }

            @Override
            public void onUIError(Exception ex, int rescode) {

            }
        });
    }

    /**
     * cacheFirst true uses LOAD_CACHE_ELSE_NETWORK, so a cached copy is used when present; false
     * uses LOAD_NO_CACHE, always fetching from the network. Any load in progress is stopped before
     * the new one starts.
     */
    public void loadUrl(String url, boolean cacheFirst) {
        if (cacheFirst) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        mWebView.stopLoading();
        mWebView.loadUrl(url);
    }

    private TravelUrlDataCache.UrlDataBean getLastCacheInfo() {
        return TravelUrlDataCache.getInstance().getBean();
    }

    private void saveCacheInfo(String url, String data) {
        // Blank URLs are never written to the cache by this method; data may still be null or
        // empty.
        if (StringUtils.isBlank(url)) {
            return;
        }
        TravelUrlDataCache.getInstance().saveBean(new TravelUrlDataCache.UrlDataBean(url, data));
    }

    private void setChuXingClicked() {
        // The flag is written only when it is not already set.
        RedMarkUtil redmark = new RedMarkUtil(getActivity());
        boolean chuxing = redmark.isChuxingClicked();
        if (!chuxing) {
            redmark.setChuxingClicked(true);
        }
    }

    private void gotoSwitchCity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SwitchCityActivity.class);
        // This request code must match the 10001 check in onActivityResult.
        startActivityForResult(intent, 10001);
    }

}
