/*
 * Holds the shared controller that connects the application context, configuration, store, data
 * collector and HTTP client. It turns test lookups into conversion and page-view events that are
 * queued on the data collector. The instance comes from a lazily loaded holder that uses the
 * constructor with no startup work, and a shallow clone of a pending instance can replace it. Most
 * component setters and getters act on that shared instance, and config and store are created from
 * the static application context on first use. Change notifications go to Observable helpers on
 * one background thread, so observers see them in the order they were posted.
 */
package com.calnenix.mobile.analytics;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main Controller class.  Singleton
 */
public class WTOptimizeManager implements Cloneable {

    // lifecycle callbacks registered with the application
    private static WTOptimizeActivityLifecycleCallbacks lifecycleCallbacks;

    // application handle
    private static Application application;

    // pending instance, cloned into the singleton when applied
    private static WTOptimizeManager pendingInstance;

    //pointer to component objects
    private WTConfig config = null;
    private WTOptStore store = null;
    private WTOptAPIManager apiManager = null;

    private WTCoreHttpClient httpClient;

    private WTOptProtectedImportClientInfo clientInfo = null;
    private static Context appContext;

    /**
     * Package-visible so PollCallback can queue tasks on it. The private constructor fills it, but
     * the holder's instance leaves it null until getDataCollector is called.
     */
    WTDataCollector dataCollector = null;

    //Latest Page view source

    private Object pageViewSource = null;

    /**
     * Holds one completion callback per poll task. PollCallback reads it when that task reports a
     * project result.
     */
    Map<WTOptTaskPollServer, ICompletionCallback> completionCallbacks =
            new HashMap<WTOptTaskPollServer, ICompletionCallback>();

    /**
     * Three levels of string-keyed maps. flushEvents clears it after queuing, and setEventData
     * replaces the map reference rather than copying its entries.
     */
    private Map<String, Map<String, Map<String, Object>>> eventData
            = new HashMap<String, Map<String, Map<String, Object>>>();
    private WTCoreRcsMonitor rcsMonitor = null;

    /**
     * A single worker thread runs every notification from postNotification one at a time, in
     * submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final FactorIsReadyHelper factorIsReadyHelper = new FactorIsReadyHelper();
    private final ConversionInsertHelper conversionInsertHelper = new ConversionInsertHelper();
    private final ConversionDeleteHelper conversionDeleteHelper = new ConversionDeleteHelper();
    private final ConversionSendHelper conversionSendHelper = new ConversionSendHelper();
    private final ProjectInsertHelper projectInsertHelper = new ProjectInsertHelper();

    /**
     * Maps each instrumented web view client to the test key and page title to report when its
     * page finishes loading.
     */
    private Map<WTWebViewClient, ConversionInfoBean> webViewConversions = new HashMap<WTWebViewClient, ConversionInfoBean>();
    private WTWebViewClient.OnPageLoadedCallback pageLoadedCallback = new onPageLoadedCallback();

    class onPageLoadedCallback implements WTWebViewClient.OnPageLoadedCallback {
        /**
         * The WebView is passed as the page-view source, so trackPageView's source check tracks
         * consecutive loads in the same view only once.
         */
        @Override
        public void onPageLoaded(WebView view, String url, WTWebViewClient wtWebViewClient) {
            ConversionInfoBean conversionInfo = webViewConversions.get(wtWebViewClient);
            if (conversionInfo != null) {
                trackPageView(view, conversionInfo.testKey, conversionInfo.pageTitle);
            }
        }
    }

    class ConversionInfoBean {
        String testKey;
        String pageTitle;
    }

    /**
     * Receives either the tests with a null error, or null tests with a non-empty error message,
     * as PollCallback reports them.
     */
    public interface ICompletionCallback {
        void onComplete(List<WTOptTest> tests, String error);
    }

    ;
    /**
     * The store is created from the static context, so setAppContext or setupApplication must run
     * first. Startup tasks are queued only when an application is known and the TESTING preference
     * is off.
     */
    private WTOptimizeManager() {

        store = new WTOptStore(appContext);

        if (application != null) {
            dataCollector = WTDataCollector.getInstance();
            if (!isTestingEnabled()) {
                runStartupTasks(true);
            }
        }
    }

    /**
     * Constructor that skips the startup work; used for the singleton instance.
     *
     * @param dupeInstance
     */
    protected WTOptimizeManager(String dupeInstance) {
    }

    /**
     * After shutdown, the executor rejects later submissions from postNotification with
     * RejectedExecutionException.
     */
    protected void shutdownExecutor() {
        executor.shutdown();
    }

    /**
     * Each helper sets the changed flag first because Observable.notifyObservers does nothing
     * unless it is set. All five helpers follow this pattern, each for its own payload type.
     */
    class FactorIsReadyHelper extends Observable {
        public void onFactorReady(Object factor) {
            setChanged();
            notifyObservers(factor);
            clearChanged();
        }
    }

    class ConversionInsertHelper extends Observable {
        public void onConversionInserted(WTOptConversion conversion) {
            setChanged();
            notifyObservers(conversion);
            clearChanged();
        }
    }

    class ConversionDeleteHelper extends Observable {
        public void onConversionDeleted(WTOptConversion conversion) {
            setChanged();
            notifyObservers(conversion);
            clearChanged();
        }
    }

    class ConversionSendHelper extends Observable {
        public void onConversionSent(WTOptConversion conversion) {
            setChanged();
            notifyObservers(conversion);
            clearChanged();
        }
    }

    class ProjectInsertHelper extends Observable {
        public void onProjectInserted(WTOptProject project) {
            setChanged();
            notifyObservers(project);
            clearChanged();
        }
    }

    /**
     * Notifies the observers of the given notification type on the executor thread.
     *
     * @param type
     * @param data
     */
    protected void postNotification(String type, Object data) {
        // Unknown types are ignored. Each known type is wrapped in a small Runnable, so observers
        // are called on the executor thread instead of the caller's thread.
        if (!type.isEmpty()) {
            if (type.equals("WTFactorIsReady")) {
                class AsyncFactorNotificationTask implements Runnable {
                    Object factor;

                    public AsyncFactorNotificationTask(Object factor) {
                        this.factor = factor;
                    }

                    public void run() {
                        factorIsReadyHelper.onFactorReady(factor);
                    }
                }

                // For example, posting "WTFactorIsReady" and then "WTConversionWasSent" runs the
                // factor observers before the conversion observers, because the single-thread
                // executor keeps that order.
                executor.submit(new AsyncFactorNotificationTask(data));

            } else if (type.equals("WTConversionWasInserted")) {
                class AsyncConversionInsertNotificationTask implements Runnable {
                    Object conversion;

                    public AsyncConversionInsertNotificationTask(Object conversion) {
                        this.conversion = conversion;
                    }

                    public void run() {
                        // The payload is cast on the worker thread, so data for the conversion
                        // types must be a WTOptConversion and data for project insertion must be a
                        // WTOptProject.
                        conversionInsertHelper.onConversionInserted((WTOptConversion) conversion);
                    }
                }

                executor.submit(new AsyncConversionInsertNotificationTask(data));

            } else if (type.equals("WTConversionWasDeleted")) {
                class AsyncConversionDeleteNotificationTask implements Runnable {
                    Object conversion;

                    public AsyncConversionDeleteNotificationTask(Object conversion) {
                        this.conversion = conversion;
                    }

                    public void run() {
                        conversionDeleteHelper.onConversionDeleted((WTOptConversion) conversion);
                    }
                }

                executor.submit(new AsyncConversionDeleteNotificationTask(data));
            } else if (type.equals("WTConversionWasSent")) {
                class AsyncConversionSendNotificationTask implements Runnable {
                    Object conversion;

                    public AsyncConversionSendNotificationTask(Object conversion) {
                        this.conversion = conversion;
                    }

                    public void run() {
                        conversionSendHelper.onConversionSent((WTOptConversion) conversion);
                    }
                }

                executor.submit(new AsyncConversionSendNotificationTask(data));
            } else if (type.equals("WTProjectWasInserted")) {
                class AsyncProjectInsertNotificationTask implements Runnable {
                    Object project;

                    public AsyncProjectInsertNotificationTask(Object project) {
                        this.project = project;
                    }

                    public void run() {
                        projectInsertHelper.onProjectInserted((WTOptProject) project);

                    }
                }

                executor.submit(new AsyncProjectInsertNotificationTask(data));
            }
        }
    }

    protected void setClientInfo(WTOptProtectedImportClientInfo clientInfo) {
        // Writes to the shared instance whichever object it is called on. getClientInfo, by
        // contrast, reads this object's own field.
        getSharedInstance().clientInfo  = clientInfo;
    }

    protected WTOptProtectedImportClientInfo getClientInfo() {
        return clientInfo;
    }

    protected void setConfig(WTConfig config) {
        getSharedInstance().config = config;
    }

    /**
     * returns config object. if not yet created create it
     */
    public WTConfig getConfig() {
        // The config is created lazily, and only once the application context is known. Before
        // that, with no config set, this returns null.
        if (getSharedInstance().config == null && appContext != null) {
            getSharedInstance().config = new WTConfig(appContext);
        }
        return getSharedInstance().config;
    }

    protected void setStore(WTOptStore store) {
        getSharedInstance().store = store;
    }

    /**
     * returns Store.  if not yet created creates it
     */
    public WTOptStore getStore() {
        // Follows the same lazy rule as getConfig: it returns null until a store is set or the
        // context is available.
        if (getSharedInstance().store == null && appContext != null) {
            getSharedInstance().store = new WTOptStore(appContext);
        }
        return getSharedInstance().store;
    }

    protected void setApiManager(WTOptAPIManager apimanager) {
        getSharedInstance().apiManager = apimanager;
    }

    protected WTOptAPIManager getApiManager() {
        return getSharedInstance().apiManager;
    }

    protected void setDataCollector(WTDataCollector dataCollector) {
        getSharedInstance().dataCollector = dataCollector;
    }

    public WTDataCollector getDataCollector() {
        // Falls back to the data collector's own shared instance on first use and keeps it on the
        // shared manager.
        if (getSharedInstance().dataCollector == null) {
            getSharedInstance().dataCollector = WTDataCollector.getInstance();
        }
        return getSharedInstance().dataCollector;
    }


    protected static void setAppContext(Context ctx) {
        appContext = ctx;
    }

    /**
     * Runs startup tasks to bootstrap the framework, either queued on
     * the data collector or run directly.
     */
    void runStartupTasks(boolean asynchronously) {

        // The config is always loaded before initialization. In asynchronous mode both tasks are
        // queued in that order on the data collector; otherwise they run one after the other on
        // the calling thread.
        WTOptTaskLoadConfig loadConfigTsk = new WTOptTaskLoadConfig();
        WTOptTaskInitialize initialize = new WTOptTaskInitialize();
        initialize.asynchronously = asynchronously;

        // This path uses the dataCollector field directly, so the field must already be set.
        if (asynchronously) {
            dataCollector.runTask(loadConfigTsk);
            dataCollector.runTask(initialize);
        } else {
            loadConfigTsk.main();
            initialize.main();
        }
    }

    /**
     * get the singleton instance of the class, setting up the application if given
     */
    public static WTOptimizeManager getInstance(Application app) {

        // Each call with an application re-runs setupApplication. That keeps the first context and
        // registers lifecycle callbacks only once, but passes the application to WTDataCollector
        // every time.
        if (app != null) {
            setupApplication(app);
        }

        // Returns whatever the holder contains now, which applyPendingInstance may have replaced
        // since an earlier call.
        return SingletonHolder.instance;
    }

    protected static WTOptimizeManager getSharedInstance() {
        return SingletonHolder.instance;
    }

    protected void downloadImage(URL imageUrl, WTOptTaskDownloadImage.ICompletionCallback completionCallback) {
        try {
            WTOptTaskDownloadImage ost = new WTOptTaskDownloadImage();
            ost.imageUrl = imageUrl;
            ost.completionCallback = completionCallback;
            // Any exception thrown while building or starting the task is printed and not
            // rethrown.
            ost.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected static synchronized void setupApplication(Application app) {

        // Only the first application's context is kept.
        if (appContext == null) {
            appContext = app.getApplicationContext();
        }

        //Wire up Activity Callbacks if SDK >= 14
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && lifecycleCallbacks == null) {
            // getLifecycleCallbacks sets the field, so later calls skip registration. Both methods
            // are static synchronized, so concurrent setups cannot both pass this check.
            app.registerActivityLifecycleCallbacks(getLifecycleCallbacks());
        }

        WTDataCollector.setApplication(app);
    }

    /**
     * synchronize creation of the lifecycle call backs
     */
    protected static synchronized Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new WTOptimizeActivityLifecycleCallbacks();
        }
        return lifecycleCallbacks;
    }

    /**
     * get the app context
     */
    protected static Context getAppContext() {
        return appContext;
    }

    private boolean isTestingEnabled() {

        // Reads the preferences file named after the package with mode 0, and treats a missing
        // "TESTING" key as false. appContext must already be set.
        SharedPreferences pref = appContext.getSharedPreferences(appContext.getPackageName(), 0);
        return pref != null && pref.getBoolean("TESTING", false);
    }

    public WTCoreKeyValuePairs trackConversion(String configKey, String experienceId, String label) {

        WTOptConversion subEvent = new WTOptConversion();

        // The experience id becomes the conversion name and the label becomes its value. An
        // unknown key, or a test without a project, returns null and sends nothing.
        subEvent.test = getStore().getTest(configKey);
        if (subEvent.test != null && subEvent.test.project != null) {
            subEvent.project = subEvent.test.project;
            subEvent.name = experienceId;
            subEvent.value = label;
            subEvent.type = WTOptConversion.WTConversionType.WTConversionTypeNormal;


            return sendConversion(subEvent);
        } else {
            return null;
        }
    }

    /**
     * Method to send a/the conversion wrapped in a task and event.
     */
    protected WTCoreKeyValuePairs sendConversion(WTOptConversion conv) {

        // The built event is queued for processing and also returned to the caller.
        WTCoreKeyValuePairs data = WTCoreEventBuilder.buildConversionEvent(conv);
        WTCoreTaskProcessEvent subtask = new WTCoreTaskProcessEvent(data, getDataCollector(), false);
        getDataCollector().runTask(subtask);
        return data;
    }

    public WTCoreKeyValuePairs trackPageView(Object source, String configKey, String label) {
        // A page view is tracked once per source, be it an activity or a fragment/context.
        // A null source counts as a source of its own.

        if (pageViewSource == source) {
            // Only the last tracked source is remembered, so sources a, a, b, a give send, skip,
            // send, send. Because the field starts null, a null source is skipped until some other
            // source has been tracked.
            return null;
        }

        WTOptTest test = getStore().getTest(configKey);

        if (test == null || test.project == null) {
            return null;
        }

        // The source is recorded only after the test is found, so an unknown config key does not
        // block a later valid view from the same source.
        getStore().markTestViewed(configKey);
        pageViewSource = source;

        WTOptConversion conv = new WTOptConversion();

        conv.test = test;
        conv.project = test.project;
        conv.configKey = configKey;
        // For page views the label goes into the name and the value stays null, unlike
        // trackConversion.
        conv.type = WTOptConversion.WTConversionType.WTConversionTypePageView;
        conv.name = label;
        conv.value = null;

        WTCoreKeyValuePairs data = WTCoreEventBuilder.buildConversionEvent(conv);
        WTCoreTaskProcessEvent subtask = new WTCoreTaskProcessEvent(data, getDataCollector(), false);
        getDataCollector().runTask(subtask);

        return data;

    }

    protected void setRcsMonitor(WTCoreRcsMonitor rcsMonitor) {
        this.rcsMonitor = rcsMonitor;
    }


    protected void setHttpClient(WTCoreHttpClient httpClient) {
        this.httpClient = httpClient;
    }


    protected WTCoreHttpClient getHttpClient() {
        return this.httpClient;
    }

    /**
     * Object.clone is not overridden here, so the swap installs a shallow copy that shares the
     * maps, helpers and executor with the pending object. The pending reference is cleared only
     * when cloning succeeds.
     */
    static void applyPendingInstance() {
        if (pendingInstance != null) {
            try {
                SingletonHolder.instance = (WTOptimizeManager) pendingInstance.clone();
                pendingInstance = null;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    static boolean hasNoPendingInstance() {
        return pendingInstance == null;
    }

    public void flushEvents() {
        WTDataCollector dataCollector = WTDataCollector.getInstance();

        // The batch branch is taken only when the collector's batch type is 3, and it queues one
        // processing task per built event.
        if (3 == dataCollector.getConfig().getBatchType()) {
            //We are batching events
            List<WTCoreKeyValuePairs> data = WTCoreEventBuilder.buildBatchedEvents();
            // A null or empty batch returns before eventData is cleared.
            if (data == null || data.isEmpty()) return;

            for (WTCoreKeyValuePairs datum : data) {
                WTCoreTaskProcessEvent task = new WTCoreTaskProcessEvent(datum, dataCollector);
                dataCollector.runTask(task);
            }

        } else {
            WTCoreKeyValuePairs data = WTCoreEventBuilder.buildEvent();
            WTCoreTaskProcessEvent task = new WTCoreTaskProcessEvent(data, dataCollector);
            dataCollector.runTask(task);
        }


        // Cleared only after the event tasks have been queued.
        eventData.clear();
    }

    public void setEventData(Map<String, Map<String, Map<String, Object>>> eventData) {
        this.eventData = eventData;
    }

    public Map<String, Map<String, Map<String, Object>>> getEventData() {
        return this.eventData;
    }

    /**
     * Get the private on click event listener on views
     */
    static View.OnClickListener getOnClickListener(View view) {
        // reflection on Android framework internals - returns null when the
        // expected classes or fields are not found or not accessible.
        View.OnClickListener origOnClickListener = null;
        // Reads View's private mListenerInfo and then that object's mOnClickListener. A view whose
        // listener info was never created gives null.
        try {
            // get top-level listener info object
            Field listenerInfoField = Class.forName("android.view.View").getDeclaredField("mListenerInfo");
            Object listenerInfo = null;
            if (listenerInfoField != null) {
                listenerInfoField.setAccessible(true);
                listenerInfo = listenerInfoField.get(view);
            }

            // get private onclick listener
            Field origOnClickListenerField = Class.forName("android.view.View$ListenerInfo").getDeclaredField
                    ("mOnClickListener");
            if (origOnClickListenerField != null && listenerInfo != null)
                origOnClickListener = (View.OnClickListener) origOnClickListenerField.get(listenerInfo);
        } catch (NoSuchFieldException e) {
            // Each reflection failure is logged, and the method returns null instead of throwing.
            WTCoreLog.error("Reflection: No Such Field: " + e.getMessage());
        } catch (IllegalAccessException e) {
            WTCoreLog.error("Reflection: Illegal Access:" + e.getMessage());
        } catch (ClassNotFoundException e) {
            WTCoreLog.error("Reflection: Class Not Found:" + e.getMessage());
        }
        return origOnClickListener;
    }

    static class SingletonHolder {
        /**
         * The holder class loads on the first call to getInstance or getSharedInstance, which
         * gives lazy creation. The field is not final, so applyPendingInstance can replace it.
         * Because it uses the String constructor, this instance runs no startup tasks and has no
         * store or data collector until the getters create them.
         */
        private static WTOptimizeManager instance = new WTOptimizeManager((String) null);

        private SingletonHolder() {
        }
    }

    class MyJavaScriptInterface {
        /**
         * The annotation lets JavaScript in a WebView call this method once the object is added as
         * a JavaScript interface on API 17 and later.
         */
        @JavascriptInterface
        public void someCallback(String value) {
            WTCoreLog.debug("msg from js Interface:" + value);
        }

    }
}
