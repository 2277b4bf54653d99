/*
 * Shows a web page inside a fragment, with a title bar that can be configured and a JavaScript
 * bridge the page can call into. The static factories pack URL, title, title-bar mode, page data
 * and a cache flag into the arguments. initializeView first copies those arguments into fields,
 * then bindViews wires the title bar, the chrome and web clients and the bridge. It then loads the
 * URL, or shows a toast and goes back if the URL is rejected, and can schedule an automatic close
 * through WebHandler. The page can return JSON that pops the back stack to a named entry and hands
 * a result to a tagged fragment or to the target fragment.
 */
package com.obdetra.jalnovio.poi_detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.autonavi.cmccmap.locversion.view.dataentry.JSFeedBackDataBean;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.handlers.SafeHandler;
import com.autonavi.jalnovio.html.HtmlWebChromeClient;
import com.autonavi.jalnovio.locversion.view.BaseWebViewClient;
import com.autonavi.jalnovio.locversion.view.JavaScriptWebView;
import com.autonavi.jalnovio.locversion.view.impl.JavaScriptInterfaceBaseImp;
import com.autonavi.cmccmap.locversion.view.impl.JavaScriptInterfaceWebImp;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.fragment.WebBaseFragment;
import com.autonavi.jalnovio.ui.fragment.util.GoFragmentHelper;
import com.autonavi.minimap.util.IllegalStringUtil;
import com.obdetra.jalnovio.utils.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiWebFragment extends WebBaseFragment implements MineTitleBarLayout.OnBackClickListener {

    private JavaScriptWebView webView = null;
    private MineTitleBarLayout titleBarLayout = null;
    private String url = "";
    private String title = "";
    private String data = "";
    private String titleBarValue = "";
    private String titleBarText = "";
    /**
     * Replaced by readArguments from the "PoiWebActivity.titlebar" argument; it is read both when
     * the views are bound and later in each onReceivedTitle callback.
     */
    private TITLE_BAR_STYLE titleBarStyle = TITLE_BAR_STYLE.defaultstyle;
    /**
     * When true, the first load sends no-cache request headers; readArguments keeps true unless
     * the arguments explicitly hold false.
     */
    private boolean clearCache = true;
    /**
     * Delay in milliseconds before the fragment closes itself; zero or less schedules nothing.
     */
    private int killTime = 0;
    private WebHandler handler = null;
    private JavaScriptInterfaceWebImp jsInterface = null;

    /**
     * yes shows the argument title, no hides the bar, byweb always shows the page's own title, and
     * defaultstyle shows the page title only when the fragment title is empty.
     */
    enum TITLE_BAR_STYLE {
        yes, no, byweb, defaultstyle
    }

    /**
     * Carries the delayed auto-close message; the fragment is reached through getReference rather
     * than held as a plain field of this class.
     */
    static class WebHandler extends SafeHandler<PoiWebFragment> {
        public WebHandler(PoiWebFragment fragment) {
            // Bound to the main looper, so goBack runs on the UI thread even when the message is
            // queued from elsewhere.
            super(Looper.getMainLooper(), fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PoiWebFragment fragment = getReference();
            // If the fragment reference is gone, the message is dropped and nothing happens.
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // What 1 means is set by bindViews, which posts it after killTime when that delay
                // is positive.
                case 1: {
                    fragment.goBack();
                }
                break;
                default:
                    break;
            }
        }
    }

    public static PoiWebFragment newInstance(Bundle bundle) {
        PoiWebFragment poiWebFragment = new PoiWebFragment();
        poiWebFragment.setArguments(bundle);
        return poiWebFragment;
    }

    public static PoiWebFragment newInstanceWithData(String url, String title, String titleBar, String data) {
        PoiWebFragment poiWebFragment = new PoiWebFragment();
        Bundle bundle = new Bundle();
        // URL and title are stored with putSerializable but read back with getString; a String
        // value satisfies both.
        bundle.putSerializable("PoiWebActivity.url", url);
        bundle.putSerializable("PoiWebActivity.title", title);
        bundle.putString("PoiWebActivity.titlebar", titleBar);
        bundle.putString("PoiWebActivity.data", data);
        poiWebFragment.setArguments(bundle);

        return poiWebFragment;
    }

    public static PoiWebFragment newInstanceWithUrlTitle(String url, String title) {
        PoiWebFragment poiWebFragment = new PoiWebFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PoiWebActivity.url", url);
        bundle.putSerializable("PoiWebActivity.title", title);
        poiWebFragment.setArguments(bundle);

        return poiWebFragment;
    }

    public static PoiWebFragment newInstanceWithTitleBar(String url, String title, String titleBar) {
        PoiWebFragment poiWebFragment = new PoiWebFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PoiWebActivity.url", url);
        bundle.putSerializable("PoiWebActivity.title", title);
        bundle.putString("PoiWebActivity.titlebar", titleBar);
        poiWebFragment.setArguments(bundle);

        return poiWebFragment;
    }

    public static PoiWebFragment newInstanceWithClearCache(String url, String title, String titleBar, boolean clearCache) {
        PoiWebFragment poiWebFragment = new PoiWebFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PoiWebActivity.url", url);
        bundle.putSerializable("PoiWebActivity.title", title);
        bundle.putString("PoiWebActivity.titlebar", titleBar);
        bundle.putBoolean("PoiWebFragment.clearcache", clearCache);
        poiWebFragment.setArguments(bundle);

        return poiWebFragment;
    }

    /**
     * 意见反馈页：反馈信息转成 JSON 作为页面数据，标题取网页标题。
     */
    public static PoiWebFragment feedbackFragment(String url, String keyword, String type,
            JSFeedBackDataBean.RequestInfo requestInfo, JSFeedBackDataBean.NaviInfo naviInfo) {
        // The feedback bean becomes the JSON page data that the bridge returns from getBundleData;
        // "byweb" makes the bar take the loaded page's title.
        String data = new Gson().toJson(new JSFeedBackDataBean(keyword, type, requestInfo, naviInfo));
        return newInstanceWithData(url, "", "byweb", data);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.poi_web_layout;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    protected void initializeView(View root, @Nullable Bundle savedInstanceState) {
        setupWithArguments(getArguments(), root);
    }

    @Override
    public void onGoBack() {
        // Inside the host activity whose class name matches exactly, back closes the whole
        // activity instead of only this fragment.
        if (isCurrentActivity("com.autonavi.cmccmap.act.OrderActivity")){
            getActivity().finish();
        }else {
            goBack();
        }
    }

    @Override
    public JavaScriptInterfaceBaseImp getJSInterface() {
        return jsInterface;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before the view is initialized, because bindViews may queue the auto-close
        // message on it.
        handler = new WebHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears any pending auto-close, so goBack is not run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private boolean isCurrentActivity(String s) {
        boolean result = false;
        if (getActivity() == null) {}
        if (getActivity().getComponentName() == null) {}
        if (getActivity().getComponentName().getClassName() == null) {}
        // Compares the host activity's fully qualified class name with s exactly; any other name
        // gives false.
        return getActivity().getComponentName().getClassName().equals(s) ? true : result;
    }

    protected void setupWithArguments(Bundle args, View contentView) {
        // Must run before bindViews, because bindViews reads url, title, titleBarStyle, clearCache
        // and killTime from the fields set here.
        readArguments(args);

        bindViews(contentView);
    }

    protected void bindViews(View contentView) {
        // 页面内容
        webView = (JavaScriptWebView) contentView.findViewById(R.id.webview_main);
        // 标题栏

        titleBarLayout = (MineTitleBarLayout) contentView.findViewById(R.id.titlebar);
        titleBarLayout.setOnBackClickListener(this);
        // Only the yes style sets a title now; byweb and defaultstyle wait for the page title in
        // onReceivedTitle.
        if (titleBarStyle.equals(TITLE_BAR_STYLE.no)) {
            titleBarLayout.setVisibility(View.GONE);
        } else if (titleBarStyle.equals(TITLE_BAR_STYLE.yes)) {
            titleBarLayout.setTitleName(title);
        }

        webView.setWebChromeClient(new HtmlWebChromeClient(webView) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Example: with byweb and page title "Help", the bar shows "Help"; with
                // defaultstyle the page title is used only while the fragment title is "".
                if (titleBarStyle.equals(TITLE_BAR_STYLE.byweb)) {
                    titleBarLayout.setTitleName(title);
                } else if (PoiWebFragment.this.title.equals("") && titleBarStyle.equals(TITLE_BAR_STYLE.defaultstyle)) {
                    titleBarLayout.setTitleName(title);
                }
            }
        });
        webView.setWebViewClient(new BaseWebViewClient() {

            @Override
            public boolean hasErrorTitle(int errorCode, String description, String failingUrl) {
                // 如果有了标题栏，就不需要自定义的错误标题栏
                return (titleBarLayout.getVisibility() != View.VISIBLE);
            }
        });

        // One bridge per view binding; getJSInterface returns it, and it stays null until
        // bindViews has run.
        jsInterface = new JavaScriptInterfaceWebImp(getActivity()) {
            @Override
            protected void onBack() {
                PoiWebFragment.this.goBack();
            }

            @Override
            protected String getBundleData() {
                // Reads the arguments directly rather than the data field; with no arguments the
                // page receives "".
                Bundle data = PoiWebFragment.this.getArguments();
                if (data != null) {
                    return data.getString("PoiWebActivity.data");

                } else {
                    return "";
                }
            }

            @Override
            protected Fragment getWebTargetFragment() {
                return PoiWebFragment.this;
            }

            @Override
            protected void onBackWithData(final JSONObject json) {
                // The bridge callback is posted to the UI thread because it changes the fragment
                // back stack and calls other fragments' onActivityResult.
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("BACK", json.toString());
                        Bundle outData = new Bundle();
                        String backFragmentTag = "";
                        String targetFragmentTag = "";
                        int backType = 0;
                        // Optional keys are read in order: data, backtag, tag, backflag. A
                        // JSONException stops at the failing key, and keys read before it keep
                        // their values.
                        try {
                            if (json.has("data")) {
                                outData.putString("PoiWebActivity.back.data", json.getString("data"));
                            }
                            if (json.has("backtag")) {
                                backFragmentTag = json.getString("backtag");
                            }
                            if (json.has("tag")) {
                                targetFragmentTag = json.getString("tag");
                            }
                            if (json.has("backflag")) {
                                backType = json.getInt("backflag");
                            }

                        } catch (JSONException e) {
                            mHtmlJsLogger.error("Not well-formed data for json");
                        }

                        Intent intent = new Intent();
                        intent.putExtras(outData);
                        if (!StringUtils.isBlank(backFragmentTag)) {
                            Fragment backTarget = null;
                            boolean backTo = false;
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            int count = fm.getBackStackEntryCount();
                            // Searches the back stack from the oldest entry and pops to the first
                            // entry whose name equals backtag.
                            for (int i = 0; i < count; i++) {
                                if (backFragmentTag.equals(fm.getBackStackEntryAt(i).getName())) {

                                    // Example: backflag 1 pops the named entry as well; any other
                                    // value, including the default 0, leaves that entry on top.
                                    fm.popBackStackImmediate(backFragmentTag, backType == 1 ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
                                    backTo = true;
                                    break;
                                }
                            }

                            // If no entry carries that name, the fragment falls back to a plain
                            // goBack.
                            if (!backTo) {
                                PoiWebFragment.this.goBack();
                            }
                            // The tag lookup happens after the pop, so it finds a fragment that is
                            // still attached once this one is gone; on success the target-fragment
                            // fallback is skipped.
                            if (!StringUtils.isBlank(targetFragmentTag)) {
                                backTarget = fm.findFragmentByTag(targetFragmentTag);
                                if (backTarget != null) {
                                    Log.d("BACK", "find tag" + backTarget.getClass().getName());
                                    // The result always arrives with request code
                                    // RESULT_FIRST_USER and result code RESULT_OK, and any "data"
                                    // value sits under "PoiWebActivity.back.data" in the intent
                                    // extras.
                                    backTarget.onActivityResult(Activity.RESULT_FIRST_USER, Activity.RESULT_OK, intent);
                                    return;
                                }
                            }

                            // Used when no tag was given or no fragment has that tag.
                            backTarget = PoiWebFragment.this.getTargetFragment();
                            if (backTarget != null) {
                                Log.d("BACK", "using target" + backTarget.getClass().getName());
                                backTarget.onActivityResult(Activity.RESULT_FIRST_USER, Activity.RESULT_OK, intent);
                            }

                        } else {
                            // Without backtag, the result is delivered before goBack, while this
                            // fragment is still on the stack.
                            Fragment backTarget = PoiWebFragment.this.getTargetFragment();
                            if (backTarget != null) {
                                backTarget.onActivityResult(Activity.RESULT_FIRST_USER, Activity.RESULT_OK, intent);
                            }
                            PoiWebFragment.this.goBack();
                        }
                    }
                });
            }
        };

        // The bridge is registered with the view and also given the view, so calls can travel in
        // both directions.
        webView.addJavascriptInterface(jsInterface);
        jsInterface.setWebView(webView);

        if (IllegalStringUtil.isWebUrlLegal(url)) {
            if (clearCache) {
                // Only this first load carries the no-cache headers; later navigation inside the
                // page does not.
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Pragma", "no-cache");
                extraHeaders.put("Cache-Control", "no-cache");
                webView.loadUrl(url, extraHeaders);
            } else {
                webView.loadUrl(url);
            }
        } else {
            // A rejected URL loads nothing: it shows a toast and leaves, although the bridge setup
            // and the auto-close scheduling below still run.
            Toast.makeText(getActivity(), R.string.default_illegal_url, Toast.LENGTH_LONG).show();
            goBack();
        }

        jsInterface.onCreate();

        if (killTime > 0) {
            // The message code 1 is the one WebHandler treats as goBack.
            handler.sendMessageDelayed(handler.obtainMessage(1), killTime);
        }
    }

    private void readArguments(Bundle args) {
        if (args != null) {
            url = args.getString("PoiWebActivity.url");
            String titleValue = args.getString("PoiWebActivity.title");
            // A missing or empty title becomes a fixed placeholder, so after this step title is ""
            // only when there were no arguments at all.
            title = (titleValue == null || titleValue.equals("")) ? "正在打开网页" : titleValue;

            String dataValue = args.getString("PoiWebActivity.data");
            data = dataValue == null ? "" : dataValue;

            titleBarText = args.getString("PoiWebActivity.titlebar");
            // A missing titlebar argument yields defaultstyle.
            titleBarStyle = parseTitleBarStyle(titleBarText);
            // The killtime key is only set when a caller builds its own Bundle for newInstance;
            // the other factories leave it at 0.
            clearCache = args.getBoolean("PoiWebFragment.clearcache", true);
            killTime = args.getInt("PoiWebFragment.killtime", 0);
        }
    }

    /**
     * Substring matching in the order yes, no, web. Example: "byweb" contains neither "yes" nor
     * "no", so it gives byweb; a string containing both "yes" and "no" gives yes.
     */
    private TITLE_BAR_STYLE parseTitleBarStyle(String titles) {
        if (titles != null && !titles.equals("")) {
            if (titles.contains("yes")) {
                return TITLE_BAR_STYLE.yes;
            }
            if (titles.contains("no")) {
                return TITLE_BAR_STYLE.no;
            }
            if (titles.contains("web")) {
                return TITLE_BAR_STYLE.byweb;
            }
            return TITLE_BAR_STYLE.defaultstyle;

        }
        return TITLE_BAR_STYLE.defaultstyle;
    }

    @Override
    public void goBackFragment() {
        // A nested fragment goes back through its parent's child manager; a top-level fragment
        // uses the base class behaviour.
        Fragment parent = getParentFragment();
        if (parent == null) {
            super.goBackFragment();
        } else {
            FragmentManager parentFM = parent.getChildFragmentManager();
            if (parentFM != null) {
                GoFragmentHelper.goBackFragment(parentFM);
            }
        }
    }
}
