/*
 * Shows a local-services web page in a JavaScriptWebView, with a search title bar above it. On
 * setup it first loads the URL stored under "localurlback", or the bundled asset page, and then
 * asks the server for the current city's service URL. The answer goes to a static SafeHandler,
 * which stores and reloads that URL only when it differs from the stored one or a refresh was
 * requested through setIsRefreshCache. Calls from the page arrive in LocalLifeJavaScriptInterface,
 * which logs user behaviour and can start a nearby category search whose results open
 * MapPoisFragment. onStop aborts pending requests and drops queued handler messages.
 */
package com.autonavi.jalnovio.ui.fragment;

import com.autonavi.cmccmap.ui.fragment.OneBoxSearchFragment;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.act.BusinessInfoAct;
import com.autonavi.jalnovio.config.LocalClickedConfig;
import com.autonavi.jalnovio.handlers.SafeHandler;
import com.autonavi.jalnovio.html.HtmlModifiedDetect;
import com.autonavi.jalnovio.html.HtmlWebChromeClient;
import com.autonavi.jalnovio.locversion.data.SearchOptions;
import com.autonavi.jalnovio.locversion.data.UserBehave;
import com.autonavi.jalnovio.locversion.data.WebPOI;
import com.autonavi.jalnovio.locversion.util.LocVersionHelper;
import com.autonavi.jalnovio.locversion.view.BaseWebViewClient;
import com.autonavi.jalnovio.locversion.view.JavaScriptWebView;
import com.autonavi.jalnovio.locversion.view.impl.JavaScriptInterfaceBaseImp;
import com.autonavi.cmccmap.locversion.view.impl.JavaScriptInterfaceWebImp;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.jalnovio.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.autonavi.jalnovio.net.ap.builder.walkout.GetCityUrlWalkoutRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
import com.autonavi.cmccmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.autonavi.cmccmap.net.ap.requester.walkout.GetCityUrlWalkoutRequester;
import com.autonavi.jalnovio.ui.CommonWhiteTitleBarLayout;
import com.autonavi.jalnovio.ui.SearchTitleBarLayout;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.upload.UserTrack;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.chama.POIChaMa;
import com.autonavi.minimap.chama.PoiPageChaMa;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.util.SearchParamsUtil;
import com.obdetra.jalnovio.utils.StringUtils;

import locallifeinfo.LocallifeUrl;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalLifeFragment extends WebBaseFragment implements SearchTitleBarLayout.OnSearchTitleBarInteractListener {

    /**
     * Passed as the URL type of the city URL request; the field read back from the response is
     * "service6url".
     */
    private static final String LOCALIFE_URL = "service6";
    /**
     * Bundled asset page shown when no server URL has been stored yet.
     */
    private static final String LOCALLIFE_PREURL = "file:///android_asset/localservice/index.html";
    /**
     * Key under which HtmlModifiedDetect keeps the last server URL; it is read at start-up and
     * compared against each new server answer.
     */
    private static final String LOCALURLBACK = "localurlback";
    public static final String TAG_FRAGMENT = "LocalLifeFragment";

    /**
     * Static, so a value set through setIsRefreshCache before this fragment exists still applies;
     * the handler sets it back to false after one forced reload.
     */
    private static boolean isRefreshCache = false;//是否需要刷新从服务器存储的缓存url

    private final Logger logger = LoggerFactory.getLogger("LocalLifeActivity-Url");
    private JavaScriptWebView mWebView;
    private CustomWaitingDialog mWaitingDialog = null;
    private CommonWhiteTitleBarLayout mTitleBar = null;
    private SearchTitleBarLayout mSearchTitleBar;
    private GroupPoiSearchRequester mCategoryNetwork = null;
    /**
     * Static and reassigned in each initializeView, so requestServiceUrl posts to the handler of
     * the fragment that was set up most recently.
     */
    private static SafeHandler mHandler = null;
    /**
     * Request for the city service URL; onStop aborts it and then sets it to null.
     */
    GetCityUrlWalkoutRequester mRequester;
    LocallifeUrl[] mlocalUrls;


    public static LocalLifeFragment newInstance() {
        LocalLifeFragment fragment = new LocalLifeFragment();
        return fragment;
    }

    /**
     * Receives calls from the page's JavaScript; most overrides run the base behaviour and then
     * log a "locshop" user-behaviour event, made of the page URL trimmed by urlRemoveKu plus an
     * action tag, posted to the UI thread where WebView.getUrl must be called.
     */
    class LocalLifeJavaScriptInterface extends JavaScriptInterfaceWebImp {

        /**
         * Carries one keyword from the JavaScript call to startCategorySearch on the UI thread.
         */
        class CategorySearchRunnable implements Runnable {
            final String keyword;

            CategorySearchRunnable(String str) {
                this.keyword = str;
            }

            public void run() {
                LocalLifeFragment.this.startCategorySearch(this.keyword);
            }
        }

        LocalLifeJavaScriptInterface() {
        }

        /**
         * Posted rather than run directly, so the requester and its listener are created on the UI
         * thread.
         */
        protected void onCategorySearchNearBy(String poiType) {
            postUIThread(new CategorySearchRunnable(poiType));
        }

        protected Fragment getWebTargetFragment() {
            return LocalLifeFragment.this;
        }

        /**
         * An advertisement tap opens BusinessInfoAct with the "isNotice" extra set to true.
         */
        protected void onAdvertisement() {
            LocalLifeFragment.this.toInforAct();
        }

        protected void poisDisplay(WebPOI[] pois) {
            super.poisDisplay(pois);
            LocalLifeFragment.this.postUIThreadRunnable(new Runnable() {
                public void run() {
                    UserBehave.instance().behave("locshop", LocVersionHelper.urlRemoveKu(mWebView.getUrl()), "pois");
                }
            });
        }

        protected void naviToDestination(WebPOI poi) {
            Log.d("LocationVersionActivity", "naviToDestination");
            super.naviToDestination(poi);
            LocalLifeFragment.this.postUIThreadRunnable(new Runnable() {
                public void run() {
                    UserBehave.instance().behave("locshop", LocVersionHelper.urlRemoveKu(mWebView.getUrl()), "navito");
                }
            });
        }

        protected void search(SearchOptions searchOptions) {
            super.search(searchOptions);
            LocalLifeFragment.this.postUIThreadRunnable(new Runnable() {
                public void run() {
                    UserBehave.instance().behave("locshop", LocVersionHelper.urlRemoveKu(mWebView.getUrl()), "search");
                }
            });
        }

        protected void collect(WebPOI poi) {
            Log.d("LocationVersionActivity", "collect");
            super.collect(poi);
            LocalLifeFragment.this.postUIThreadRunnable(new Runnable() {
                public void run() {
                    UserBehave.instance().behave("locshop", LocVersionHelper.urlRemoveKu(mWebView.getUrl()), "share");
                }
            });
        }

        protected void share(WebPOI poi) {
            super.share(poi);
            LocalLifeFragment.this.postUIThreadRunnable(new Runnable() {
                public void run() {
                    UserBehave.instance().behave("locshop", LocVersionHelper.urlRemoveKu(mWebView.getUrl()), "share");
                }
            });
        }

        protected void telephone(String name, String phone, String url) {
            super.telephone(name, phone, url);
            LocalLifeFragment.this.postUIThreadRunnable(new Runnable() {
                public void run() {
                    UserBehave.instance().behave("locshop", LocVersionHelper.urlRemoveKu(mWebView.getUrl()), "contactphone");
                }
            });
        }

        /**
         * Does not call the base method; the URL is opened through LocVersionHelper.openNewPage
         * and then logged as "changeweb".
         */
        protected void openNewPage(String url) {
            LocVersionHelper.openNewPage(getActivity(), url);
            LocalLifeFragment.this.postUIThreadRunnable(new Runnable() {
                public void run() {
                    UserBehave.instance().behave("locshop", LocVersionHelper.urlRemoveKu(mWebView.getUrl()), "changeweb");
                }
            });
        }

        protected void onBack() {
            LocalLifeFragment.this.goBack();
        }

        /**
         * Stops the page and removes both clients before leaving, so no further page or chrome
         * callbacks reach this fragment after goBack.
         */
        protected void closeContainer() {
            mWebView.stopLoading();
            mWebView.clearView();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            LocalLifeFragment.this.goBack();
        }

        /**
         * Only the WebView history is cleared; the loaded page stays.
         */
        protected void clearWebViewHistroy() {
            mWebView.clearHistory();
        }
    }

    /**
     * Diverts every navigation inside the WebView to LocVersionHelper.openNewPage; returning true
     * stops the current WebView from loading the URL itself.
     */
    class LocalLifeWebViewClient extends BaseWebViewClient {
        LocalLifeWebViewClient() {
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LocVersionHelper.openNewPage(LocalLifeFragment.this.getActivity(), url);
            return true;
        }
    }

    /**
     * Handles the results of one category search and keeps its builder, so a city or suggested
     * word picked in the result UI reissues the same query with one field changed.
     */
    class LocalLifeSearchListener extends OnPoiSearchResultWithUiListenner {
        private String keyword;
        private GroupPoiSearchBuilder builder;

        public LocalLifeSearchListener(Context c, String keyword, GroupPoiSearchBuilder builder) {
            super(c);
            this.keyword = keyword;
            this.builder = builder;
        }

        @Override
        public void onPoiReceived(POI[] pois, Bus[] buses, GroupPoiResultBean result) {
            // A search counts as empty only when both arrays are null or empty; zero POIs with two
            // bus results still opens the map.
            if ((pois == null || pois.length == 0) && (buses == null || buses.length == 0)) {
                Toast.makeText(LocalLifeFragment.this.getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
                return;
            }
            // Shared POI statistics are cleared before a new result set is shown.
            PoiPageChaMa.instance().clear();
            POIChaMa.instance().clear();
            // Opens the result map at index 0 with the current and total page from the result, and
            // with parameters rebuilt from the builder so that later pages repeat the same query.
            LocalLifeFragment.this.goFragment(MapPoisFragment.newInstance(
                    pois, 0, result.getCurPage(), result.getTotalPage(), buses, keyword,
                    SearchParamsUtil.buildParamsBySearchBuilder(builder)), "MapPoisFragment",
                    "MapPoisFragment");
        }

        @Override
        public void onCancelSearch() {
            // Aborts only a request that is still running; an already aborted one is left alone.
            if (mCategoryNetwork != null && !mCategoryNetwork.isAborted()) {
                mCategoryNetwork.abort();
            }
        }

        @Override
        public void onCitySelected(CitySuggestion citySuggestion) {
            // The keyword and location set earlier on the builder stay; only the city code
            // changes, and the new requester replaces mCategoryNetwork so onStop and
            // onCancelSearch abort the live one.
            mCategoryNetwork = builder.setCitycode(citySuggestion.citycode).build();
            mCategoryNetwork.request(this);
            ChaMaUtil.instance().monEvent(LocalLifeFragment.this.getActivity(), "SASC",
                    "\u5468\u8fb9\u641c", "", "", "", "", "", "");
        }

        @Override
        public void onSuggestWordSelected(String suggestKey) {
            // Same reuse of the builder as for a city pick, but with the suggested word as the new
            // keyword.
            mCategoryNetwork = builder.setKeyword(suggestKey).build();
            mCategoryNetwork.request(this);
            ChaMaUtil.instance().monEvent(LocalLifeFragment.this.getActivity(), "SASC",
                    "\u5468\u8fb9\u641c", "", "", "", "", "", "");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ChaMaUtil.instance().monEvent(activity, "LLC",
                "\u672c\u5730\u9996\u9875", "", "", "", "", "", "");
    }

    @Override
    public int getLayoutResource() {
        return R.layout.locallifelayout;
    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        mWebView = (JavaScriptWebView) view.findViewById(R.id.webview);
        mSearchTitleBar = (SearchTitleBarLayout) view.findViewById(R.id.searchbox);
        String search_around_mine = getString(R.string.search_around_mine);
        SpannableStringBuilder builder = new SpannableStringBuilder(search_around_mine);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.common_sky_blue));
        // Colours the characters at index 1 to 4 (end exclusive), so the string resource must be
        // at least five characters long or setSpan throws.
        builder.setSpan(span, 1, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSearchTitleBar.setTtile(builder);
        mWebView.getSettings().setAppCacheEnabled(false);
        // mWebViewClient and mJavaScriptInterface are field initializers, so they already exist
        // when the view is built.
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(new HtmlWebChromeClient(mWebView) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // The interface is registered first and then given the WebView and activity before
        // onCreate, which may rely on both.
        mWebView.addJavascriptInterface(mJavaScriptInterface);
        mJavaScriptInterface.setWebView(mWebView);
        mJavaScriptInterface.setActivity(getActivity());
        mJavaScriptInterface.onCreate();
        // Shows the stored or bundled page at once; requestServiceUrl then fetches the server URL
        // that may replace it.
        loadUrlForStart();
        requestServiceUrl();
        LocalLifeFragment.this.mHandler = new SafeHandler<Context>(getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                Context context = getReference();
                switch (msg.what) {
                    // Message 0 carries the server URL as obj; a context already collected or a
                    // null URL is ignored.
                    case 0:
                        if (context != null) {
                            String url = (String) msg.obj;
                            if (url != null) {
                                // Example: stored "A" and server "A" with no refresh does nothing;
                                // server "B" stores "B", reloads it without cache and clears the
                                // refresh flag.
                                if (isRefreshCache || !TextUtils.equals(url, HtmlModifiedDetect.getUrlForKey(context, LOCALURLBACK))) {
                                    HtmlModifiedDetect.storeUrlForKey(getActivity(), LOCALURLBACK, url);
                                    loadURL(url, false);
                                    isRefreshCache = false;
                                }
                            }
                        }
                        break;
                }
            }
        };
        mSearchTitleBar.setOnSearchTitleBarInteractListener(this);
    }

    protected boolean isRecreateView() {
        return false;
    }

    /**
     * Prefers the stored server URL; null or empty falls back to the asset page. Loads with the
     * cache allowed so start-up is quick.
     */
    private void loadUrlForStart() {
        String url = HtmlModifiedDetect.getUrlForKey(getActivity(), "localurlback");
        if (url != null && !url.equals("")) {
            loadURL(url, true);
        } else {
            loadURL("file:///android_asset/localservice/index.html", true);
        }
    }

    /**
     * true uses LOAD_CACHE_ELSE_NETWORK; false uses LOAD_NO_CACHE, which the handler picks for a
     * new server URL so no stale copy shows. Any load in progress is stopped first.
     */
    private void loadURL(String url, boolean deCache) {
        if (deCache) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        mWebView.stopLoading();
        mWebView.loadUrl(url);
    }

    private WebViewClient mWebViewClient = new LocalLifeWebViewClient();

    public void onResume() {
        super.onResume();
        // Resets the shared LocalClickedConfig flag to false each time this fragment comes back to
        // the front.
        LocalClickedConfig.instance().setConfig(false);
    }


    private JavaScriptInterfaceWebImp mJavaScriptInterface = new LocalLifeJavaScriptInterface();


    private String getCategoryText(View imgView) {
        return ((TextView) imgView.findViewById(R.id.txt_id)).getText().toString();
    }

    /**
     * Aborts a search still running so only one is in flight, records the search in UserTrack, and
     * builds a query centred on the current location; the same builder is handed to the listener
     * for follow-up searches.
     */
    @SuppressWarnings("unchecked")
    private void startCategorySearch(String keyword) {
        if (mCategoryNetwork != null && !mCategoryNetwork.isAborted()) {
            mCategoryNetwork.abort();
        }
        UserTrack.getInstance().searchTrack(
                keyword,
                3,
                keyword, 1, "", "", "");

        GroupPoiSearchBuilder builder = new GroupPoiSearchBuilder(getActivity())
                .setKeyword(keyword)
                .autoLocationAsMapCenter();
        mCategoryNetwork = builder.build();
        mCategoryNetwork.request(
                new LocalLifeSearchListener(getContext(), keyword, builder));
        ChaMaUtil.instance().monEvent(getActivity(), "SASC",
                "\u5468\u8fb9\u641c", "", "", "", "", "", "");
    }

    /**
     * Asks for the "service6" URL using the current location and any switched city; only a
     * non-blank "service6url" value reaches the handler, a missing key only prints its
     * JSONException, and error callbacks do nothing.
     */
    public void requestServiceUrl() {
        mRequester = new GetCityUrlWalkoutRequesterBuilder(getActivity())
                .useLocation()
                .useSwitchCity()
                .setUrlTypes(LOCALIFE_URL)
                .build();
        mRequester.request(new ApHandlerListener<Fragment, JSONObject>(this) {

            public void onUIStart() {
            }

            public void onUIFinished(HttpResponseAp<JSONObject> responseAp) {
                if (responseAp != null) {
                    JSONObject data = responseAp.getInput();
                    if (data != null) {
                        try {
                            String url = data.getString("service6url");
                            if (!StringUtils.isBlank(url)) {
                                LocalLifeFragment.this.mHandler.obtainMessage(0, url).sendToTarget();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            public void onUIEnd() {
            }

            public void onUIError(Exception e, int errorCode) {
            }
        });
    }

    /**
     * Both requests are aborted, but only mRequester is set to null; clearing the static handler's
     * queue drops a URL delivered but not yet handled.
     */
    public void onStop() {
        if (mRequester != null && !mRequester.isAborted()) {
            mRequester.abort();
            mRequester = null;
        }
        if (mCategoryNetwork != null && !mCategoryNetwork.isAborted()) {
            mCategoryNetwork.abort();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    protected void toInforAct() {
        Intent intent = new Intent(getActivity(), BusinessInfoAct.class);
        intent.putExtra("isNotice", true);
        getActivity().startActivity(intent);
    }

    @Override
    public JavaScriptInterfaceBaseImp getJSInterface() {
        return mJavaScriptInterface;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Forces the next server URL to be stored and loaded even if it equals the stored one.
     */
    public static void setIsRefreshCache(boolean refresh) {
        isRefreshCache = refresh;
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public void onEditClick() {
        goFragment(OneBoxSearchFragment.newInstance(), "OneBoxSearchFragment",
                "OneBoxSearchFragment", 2);
    }

}
