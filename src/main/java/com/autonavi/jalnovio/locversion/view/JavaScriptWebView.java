/*
 * WebView that every constructor configures the same way: JavaScript, DOM storage, app cache and
 * database paths under private app directories, cache-first loading, and a BaseWebViewClient that
 * logs each URL before loading it in place. Native code exposes an object to page scripts through
 * addJavascriptInterface. It calls back into the page with javascript: URLs, which are either
 * posted to the main thread or loaded directly. Scroll changes are forwarded to an optional
 * listener.
 */
package com.autonavi.jalnovio.locversion.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.autonavi.jalnovio.html.HtmlWebChromeClient;
import com.autonavi.jalnovio.locversion.view.viewinterface.JavaScriptInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaScriptWebView extends WebView {
    private static final String LOG_TAG = JavaScriptWebView.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    private ScrollInterface customerScrollListener;

    /**
     * Bound to the main looper, so posted script calls run on the UI thread whichever thread calls
     * loadJsMethodForRefresh(function, arg).
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    public static final String JAVA_SCRIPT_COMMON_METHOD_NAME = "HtmlJalnoVio";
    public static final String JAVA_SCRIPT_OBJ_NAME = "jalnovio";

    public JavaScriptWebView(Context context) {
        super(context);
        initSetting();
    }

    public JavaScriptWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSetting();
    }

    public JavaScriptWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSetting();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSetting() {
        WebSettings wset = getSettings();
        wset.setUseWideViewPort(true);
        wset.setLoadWithOverviewMode(true);
        wset.setJavaScriptEnabled(true);
		/*
         * HTML5 API flags
		 */
        wset.setDomStorageEnabled(true);// 设置是否启用了DOM Storage API。
        wset.setPluginState(WebSettings.PluginState.ON);// 允许启用插件
		/*
         * HTML5 APP cache api
		 */
        wset.setAppCacheMaxSize(1024 * 1024 * 128);// 设置Application
        // Caches缓存目录的最大空间。
        String appCachePath = getContext().getApplicationContext().getDir("webview_cache", 0).getPath();
        // The cache limit above is 1024 * 1024 * 128 = 134217728 bytes. getDir with mode 0 creates
        // or opens a private app directory for the cache.
        wset.setAppCachePath(appCachePath);
        wset.setAllowFileAccess(true);// 允许访问文件
        wset.setAppCacheEnabled(true);// 启用Application Caches
		/*
         * HTML5 数据库支持
		 */
        String databasePath = getContext().getApplicationContext().getDir("webview_database", 0).getPath();
        wset.setDatabasePath(databasePath);
        wset.setDatabaseEnabled(true);
        // Cached resources are used even when expired, and the network only when nothing is
        // cached.
        wset.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setHorizontalScrollBarEnabled(false);// 禁掉水平滚动条

        // The value is a percentage, so pages start at 70 percent scale.
        setInitialScale(70);// 设置正在加载的网页，默认的缩放比

        setHorizontalScrollbarOverlay(true);
        setWebViewClient(new BaseWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Logs at debug level, then the base client loads the URL in this view.
                JavaScriptWebView.logger.debug(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        setWebChromeClient(new HtmlWebChromeClient(this));

        // remove the JavaScript interfaces that the system WebView may expose
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        removeJavascriptInterface("searchBoxJavaBridge_");
    }

    /**
     * 原生方法交互
     *
     * @param javaScriptInterface
     */
    public void addJavascriptInterface(JavaScriptInterface javaScriptInterface) {
        // Below API level 17 the object is only stored as the view tag and is not exposed to
        // scripts; from 17 on it is registered as window.jalnovio.
        if (Build.VERSION.SDK_INT < 17) {
            setTag(javaScriptInterface);
        } else {
            super.addJavascriptInterface(javaScriptInterface, JAVA_SCRIPT_OBJ_NAME);
        }
    }

    /**
     * 调用js方法进行刷新html页面部分内容
     */
    public void loadJsMethodForRefresh() {
        // A lone null argument selects the one-string overload, so this loads
        // "javascript:HtmlJalnoVio()" on the calling thread.
        this.loadJsMethodForRefresh(null);
    }

    /**
     * 调用js方法进行刷新html页面部分内容，如果需要调用的js方法有其他参数，应该在调用时添加
     *
     * @param function internal use
     * @param arg      internal use
     */
    public void loadJsMethodForRefresh(String function, String arg) {
        // Wraps the argument in single quotes: function "refresh" with arg "a" gives
        // "javascript:refresh('a')", and a null arg gives refresh('').
        final String methodStr = "javascript:" + function + "('" + (arg == null ? "" : arg) + "')";
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                loadUrl(methodStr);
            }
        };
        mHandler.post(runnable);
    }

    public void loadJsMethodForRefresh(String argJson) {
        // Unlike the two-argument form, this calls loadUrl directly on the calling thread. argJson
        // goes in unquoted as a script expression, so {"k":1} gives HtmlJalnoVio({"k":1}).
        loadUrl("javascript:" + JAVA_SCRIPT_COMMON_METHOD_NAME + "(" + (argJson == null ? "" : argJson) + ")");
    }

    public interface ScrollInterface {
        public void onSChanged(int l, int t, int oldl, int oldt);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener hears about the change before the base view handles it; passing null to the
        // setter turns forwarding off.
        if (customerScrollListener != null) {
            customerScrollListener.onSChanged(l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnCustomerScollListener(ScrollInterface scrollInterface) {
        customerScrollListener = scrollInterface;
    }
}
