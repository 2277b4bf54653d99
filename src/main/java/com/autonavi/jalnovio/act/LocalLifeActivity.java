/*
 * Shows a local-life web page inside a JavaScript-bridged WebView and routes the page's actions
 * into native screens. initView, called from onCreate, loads a bundled asset page first. When the
 * launching intent carries a true "newintent" extra, onResume asks the server for a per-city
 * service URL. The handler then loads that URL on the thread that created the activity, and the
 * URL is also stored in SharedPreferences under a key per city. Calls from the page's JavaScript
 * either open new pages, start a native POI category search whose results replace the container
 * with a fragment, or record a user-behaviour event. The pending page request (mRequester) and the
 * current search (mCategoryNetwork) are cancelled in onStop.
 */
package com.autonavi.jalnovio.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.LocalClickedConfig;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.jalnovio.html.HtmlWebChromeClient;
import com.autonavi.jalnovio.locversion.LocalUrldata;
import com.autonavi.jalnovio.locversion.data.SearchOptions;
import com.autonavi.jalnovio.locversion.data.UserBehave;
import com.autonavi.jalnovio.locversion.data.WebPOI;
import com.autonavi.cmccmap.locversion.http.HttpTaskLocVersion;
import com.autonavi.cmccmap.locversion.http.LocVersionPageRequester;
import com.autonavi.jalnovio.locversion.util.LocVersionHelper;
import com.autonavi.jalnovio.locversion.view.JavaScriptWebView;
import com.autonavi.cmccmap.locversion.view.impl.JavaScriptInterfaceWebImp;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccListDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.PoiResultFragment;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.PoiSearchNetWork;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.module.SearchPositionModule;
import com.autonavi.minimap.protocol.ass.AssPositionSearchResponsor;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.travel.WebUrlRequestData;
import com.autonavi.minimap.util.SearchParamsUtil;

import java.io.IOException;
import java.util.List;

import locallifeinfo.LocallifeInfo;
import locallifeinfo.LocallifeUrl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 本地生活界面
 */
public class LocalLifeActivity extends BaseActivity implements MineTitleBarLayout.OnBackClickListener {
    private static final Logger logger = LoggerFactory.getLogger("LocalLifeActivity-Url");

    /**
     * Incoming intents are ignored here; onResume reads the "newintent" extra from getIntent
     * instead.
     */
    @Override
    protected void handleIntent(Intent intent) {

    }

    /**
     * Prefix of the SharedPreferences key for a stored service URL; the city adcode is appended,
     * so each city keeps its own URL.
     */
    private static final String LOCALURLBACK = "localurlback";
    /**
     * Bundled page shown immediately by initView, before any server URL is known.
     */
    private static final String LOCALLIFE_PREURL = "file:///android_asset/localservice/index.html";
    private static final String BUSINESSIONFOURL = "com.sxit.goodjourney.WapLoginIMSIServlet";
    /**
     * Built lazily on the first search start, then reused and re-shown for every later search.
     */
    private CustomWaitingDialog mWaitingDialog = null;
    private MineTitleBarLayout mTitleBar = null;
    private JavaScriptWebView mWebView = null;
    /**
     * The in-flight service-URL request. It is nulled after an IO error and after abort in onStop,
     * and onIOException checks isAborted so an aborted request raises no toast.
     */
    LocVersionPageRequester mRequester;

    LocallifeUrl[] mlocalUrls;
    /**
     * Set by the handler from the parsed server response; it is loaded only when non-null.
     */
    String mServiceUrl;
    /**
     * The search currently running; each new search cancels the previous one before replacing this
     * field.
     */
    PoiSearchNetWork mCategoryNetwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locallifelayout);
        initView();
    }

    /**
     * Opens BusinessInfoAct with isNotice set to true; it is reached from the page's advertisement
     * callback.
     */
    protected void toInforAct() {
        Intent intent = new Intent(this, BusinessInfoAct.class);
        intent.putExtra("isNotice", true);
        startExistingActivity(intent);
    }

    /**
     * Every navigation the page attempts goes to LocVersionHelper.openNewPage, and returning true
     * stops this WebView from loading it itself. The WebView therefore only shows URLs passed to
     * loadUrl.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            LocVersionHelper.openNewPage(LocalLifeActivity.this, url);
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    /**
     * Must run after setContentView, because it looks up the title bar and the WebView by id.
     */
    public void initView() {
        mTitleBar = (MineTitleBarLayout) findViewById(R.id.titlebar);
        mTitleBar.setOnBackClickListener(this);
        mWebView = (JavaScriptWebView) findViewById(R.id.webview);
        mWebView.getSettings().setAppCacheEnabled(false);
        // The bridge is registered before the first loadUrl, so the asset page can call it as soon
        // as it loads.
        mWebView.addJavascriptInterface(mJavaScriptInterface);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(new HtmlWebChromeClient(mWebView) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title bar mirrors each page title the WebView reports.
                mTitleBar.setTitleName(title);

                super.onReceivedTitle(view, title);
            }
        });
        mWebView.loadUrl(LOCALLIFE_PREURL);
    }

    /**
     * Bridge that the page's JavaScript calls into. Most overrides run the base handling and then
     * log a "locshop" behaviour event tagged with the current URL.
     */
    private JavaScriptInterfaceWebImp mJavaScriptInterface = new JavaScriptInterfaceWebImp(this) {
        @Override
        protected void onCategorySearchNearBy(String keyword) {
            // The search is posted to the UI thread because it creates dialogs and commits
            // fragments.
            LocalLifeActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    startCategorySearch(keyword, null);
                }
            });
        }

        @Override
        protected void onAdvertisement() {
            toInforAct();
        }

        @Override
        protected void poisDisplay(WebPOI[] pois) {
            super.poisDisplay(pois);
            // The current URL is passed through urlRemoveKu before logging, and the last argument
            // names the action; the callbacks below follow the same pattern with their own action
            // names.
            UserBehave.instance().behave("locshop", LocVersionHelper.urlRemoveKu(mWebView.getUrl()), "pois");
        }

        @Override
        protected void naviToDestination(WebPOI poi) {
            super.naviToDestination(poi);
            UserBehave.instance().behave("locshop", LocVersionHelper.urlRemoveKu(mWebView.getUrl()), "navito");
        }

        @Override
        protected void search(SearchOptions options) {
            super.search(options);
            UserBehave.instance().behave("locshop", LocVersionHelper.urlRemoveKu(mWebView.getUrl()), "search");
        }

        @Override
        protected void collect(WebPOI poi) {
            super.collect(poi);
            UserBehave.instance().behave("locshop", LocVersionHelper.urlRemoveKu(mWebView.getUrl()), "collect");
        }

        @Override
        protected void share(WebPOI poi) {
            super.share(poi);
            UserBehave.instance().behave("locshop", LocVersionHelper.urlRemoveKu(mWebView.getUrl()), "share");
        }

        @Override
        protected void telephone(String phoneNum, String longitude, String latitude) {
            super.telephone(phoneNum, longitude, latitude);
            UserBehave.instance().behave("locshop", LocVersionHelper.urlRemoveKu(mWebView.getUrl()), "contactphone");
        }

        @Override
        protected void openNewPage(String url) {
            // The base method is not called here; the page is opened through the helper, the same
            // route as intercepted navigations, and logged as "changeweb".
            LocVersionHelper.openNewPage(LocalLifeActivity.this, url);
            UserBehave.instance().behave("locshop", LocVersionHelper.urlRemoveKu(mWebView.getUrl()), "changeweb");

        }

        @Override
        protected void clearWebViewHistroy() {
            mWebView.clearHistory();
        }

        @Override
        protected void closeContainer() {
            // Loading stops and the WebViewClient is detached before finish, so late navigations
            // are no longer routed to openNewPage.
            mWebView.stopLoading();
            mWebView.clearView();
            mWebView.setWebViewClient(null);
            LocalLifeActivity.this.finish();
        }

    };

    /**
     * Back arrow on the title bar; it delegates to BaseActivity's goBack.
     */
    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    protected void onResume() {
        // The server URL is fetched only when the extra is true, and again on every resume while
        // it stays true; otherwise the asset page stays.
        if (getIntent().getBooleanExtra("newintent", false)) {
            requestServiceUrl();
        }
        super.onResume();
        // Clears the LocalClickedConfig flag each time the screen comes back to the foreground.
        LocalClickedConfig.instance().setConfig(false);
    }


    /**
     * Reads the label of the txt_id child of a category item view.
     */
    private String getCategoryText(View view) {
        TextView category = (TextView) view.findViewById(R.id.txt_id);
        return category.getText().toString();
    }


    /**
     * Runs a nearby search for keyword. cityAdcode is null on the first attempt, and a city chosen
     * from the suggestion dialog re-invokes it with that city's adcode.
     */
    private void startCategorySearch(final String keyword, final String cityAdcode) {
        // Cancelling the old search keeps two searches from both delivering results.
        if (mCategoryNetwork != null) {
            mCategoryNetwork.cancelNetWork();
        }
        mCategoryNetwork = new PoiSearchNetWork(this);
        mCategoryNetwork.setSearchPoiDoneListenner(new PoiSearchNetWork.OnSearchPoiListenner() {

            @Override
            public void onStart() {
                if (mWaitingDialog == null) {
                    mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(LocalLifeActivity.this, true, new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // The field is read at cancel time, so cancelling the dialog stops
                            // whichever search is current.
                            if (mCategoryNetwork != null) {
                                mCategoryNetwork.cancelNetWork();
                            }
                        }
                    });
                }
                mWaitingDialog.show();
            }

            @Override
            public void onError(String message) {
                Toast.makeText(LocalLifeActivity.this, message, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onEnd() {
                if (mWaitingDialog != null) {
                    mWaitingDialog.dismiss();
                }

            }

            @Override
            public void onWordSuggesstion(final String[] suggetWords) {
                // Tapping a suggested word restarts the search with that word and no city.
                CustomSimpleListDialog dlg = CmccListDialogBuilder
                        .buildeSimpleListDialog(LocalLifeActivity.this, R.string.title_poi_word_suggestion, suggetWords, new CustomSimpleListDialog.OnDialogListItemClicked() {

                            @Override
                            public boolean onItemClicked(DialogInterface dialog, AdapterView<?> parent, View view, int position, long id) {
                                startCategorySearch(suggetWords[position], null);
                                return false;
                            }
                        });
                dlg.show();

            }

            @Override
            public void onComplete(POI[] pois, List<CitySuggestion> ctList, AssPositionSearchResponsor responsor,
                                   SearchPositionModule srchMode) {
                Bus[] bus = responsor.getBusResults();
                // A result counts as empty only when both POIs and bus lines are empty. For
                // example, zero POIs but two bus lines still opens the result fragment.
                if ((pois == null || pois.length == 0)
                        && (bus == null || bus.length == 0)) {
                    Toast.makeText(LocalLifeActivity.this, R.string.not_find_result, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The result fragment replaces the container and is added to the back stack under
                // "PoiResultFragment".
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, PoiResultFragment.newInstance(keyword, SearchParamsUtil.buildParamsBySearchPositionModule(srchMode, ""),
                                srchMode.getPage(), responsor.getPoiPage(), new PoiList(pois), bus))
                        .addToBackStack("PoiResultFragment")
                        .commit();
            }

            @Override
            public void onCitySuggesstion(final List<CitySuggestion> ctList) {
                // The names array keeps the order of ctList, so a clicked position maps back to
                // the same city's adcode.
                String[] ctStrings = new String[ctList.size()];
                for (int i = 0, length = ctList.size(); i < length; i++) {
                    ctStrings[i] = ctList.get(i).name;
                }
                CustomSimpleListDialog dlg = CmccListDialogBuilder
                        .buildeSimpleListDialog(LocalLifeActivity.this, R.string.title_poi_city_suggestion, ctStrings, new CustomSimpleListDialog.OnDialogListItemClicked() {
                            @Override
                            public boolean onItemClicked(DialogInterface ctdialog, AdapterView<?> parent, View view, int position, long id) {
                                // The original keyword is kept; only the city changes.
                                startCategorySearch(keyword, ctList.get(position).adcode);
                                return false;
                            }

                        });
                dlg.setCancelText(R.string.cancel);
                dlg.show();
            }

        });
        // The search starts only after the listener is attached, so onStart and the rest are
        // delivered.
        mCategoryNetwork.aroundSearchToPoi(keyword, cityAdcode);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity. What 0
     * carries a LocalUrldata, and its service URL is loaded into the WebView.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    LocalUrldata locdata = (LocalUrldata) msg.obj;
                    mServiceUrl = locdata.getServiceUrl();
                    if (mServiceUrl != null) {
                        mWebView.loadUrl(mServiceUrl);
                    }
                }
                break;

            }
        }
    };


    /**
     * Requests the page URL with type 1003 for the adcode of the currently switched city. The
     * listener is called back on the looper of the calling thread.
     */
    public void requestServiceUrl() {
        final WebUrlRequestData weburldata = new WebUrlRequestData();
        weburldata.settype(1003);
        weburldata.setServiceCity(SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo().getAdcode());
        mRequester = new LocVersionPageRequester(this, weburldata);
        mRequester.request(new HttpTaskLocVersion.LocVersionListener<String>() {
            @Override
            public void onFinished(String result, int statusCode) {
                // Only status 200 is parsed; any other code goes through onIOException with the
                // code in the message.
                if (statusCode == 200) {
                    final LocalUrldata locdata = new LocalUrldata();
                    locdata.paraseUrl(result);
                    String serviceUrl = locdata.getServiceUrl();
                    // A null URL or the literal "error" is treated as a failure rather than
                    // loaded.
                    if (serviceUrl != null && !serviceUrl.equals("error")) {
                        // The URL is stored for the requested city before the handler loads it.
                        setBackUrl(serviceUrl, weburldata.getServiceCity());
                        Message msg = mhandler.obtainMessage(0, locdata);
                        mhandler.sendMessage(msg);
                    } else {
                        onIOException(new IOException("servicecity:error"));
                    }
                } else {
                    onIOException(new IOException("resultCode = " + statusCode));
                }
            }

            @Override
            public void onIOException(IOException e) {
                // The toast is shown only if the request was not aborted: data_error when the APN
                // type is -1, net_error otherwise.
                if (mRequester != null && !mRequester.isAborted()) {
                    if (-1 == MapStatic.getAPNType()) {
                        String msg = getString(R.string.data_error);
                        Toast.makeText(LocalLifeActivity.this, msg, Toast.LENGTH_LONG).show();
                    } else {
                        String msg = getString(R.string.net_error);
                        Toast.makeText(LocalLifeActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                }
                // Cleared so onStop does not try to abort a request that has already failed.
                mRequester = null;
            }
        }, Looper.myLooper());
    }

    @Override
    protected void onStop() {
        // Stopping aborts a pending URL request and cancels any running search, so no callback
        // reaches a stopped activity.
        if (mRequester != null && !mRequester.isAborted()) {
            mRequester.abort();
            mRequester = null;
        }
        if (mCategoryNetwork != null) {
            mCategoryNetwork.cancelNetWork();
        }
        LocallifeInfo.a(this).a();
        super.onStop();
    }

    /**
     * Returns the URL stored for the currently switched city, or "" if none was saved.
     */
    private String getBackUrl() {
        City mInfo = SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo();
        SharedPreferences sharedPreferences = getSharedPreferences("SharedPreferences", MODE_PRIVATE);
        return sharedPreferences.getString(LOCALURLBACK + mInfo.getAdcode(), "");

    }

    /**
     * commit writes synchronously; its boolean result is not checked.
     */
    private void setBackUrl(String url, String adCode) {
        SharedPreferences sharedPreferences = getSharedPreferences("SharedPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LOCALURLBACK + adCode, url);
        editor.commit();
    }

}
