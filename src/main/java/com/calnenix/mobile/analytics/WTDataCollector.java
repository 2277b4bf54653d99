package com.calnenix.mobile.analytics;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Primary class used to collect data on the Calnenix for android platform.
 * This class provides functions for setting the application context, retrieving and updating configuration settings, as well as recording and sending data.
 */
public class WTDataCollector {
    /**
     * Holds the application context, not an Activity. It is set once by setApplication, and
     * getInstance refuses to build the singleton while it is still null.
     */
    private static Context context;
    private WTCoreSession session;
    private WTConfig config;
    private WTCoreEventStore eventStore;
    private WTCoreEventSender eventSender;
    private WTCoreRcsMonitor rcsMonitor;
    private WTCoreHttpClient httpClient;
    private static WTCoreActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * One worker thread runs tasks in submission order. The initialize and migration tasks queued
     * by the constructor therefore run before any event tracked later.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private WTDataCollector() {
        // Config is loaded synchronously on the thread that first calls getInstance, before
        // initialize is queued, so queued tasks start with the config already set.
        runLoadConfigTask(new WTCoreTaskLoadConfig(this));
        submitTask(new WTCoreTaskInitialize(this));
        submitTask(new WTCoreTaskMigration(this));
        // The referrer check runs on its own thread, outside the executor. It does not hold up
        // queued tasks and has no ordering with them.
        new Thread(new WTTaskReferrerCheck(this)).start();
    }

    /**
     * Returns null once the executor is shut down, and the task is dropped. The task must also be
     * a Callable at runtime, or the cast throws ClassCastException.
     */
    private Future<?> submitTask(WTTask task) {
        if (!executor.isShutdown()) {
            return executor.submit((Callable<?>) task);
        }
        return null;
    }

    // Runs a fresh load-config task synchronously on the calling thread
    private void runLoadConfigTask(WTTask task) {
        // Any exception is printed and swallowed, so a failed load does not stop construction of
        // the singleton.
        try {
            new WTCoreTaskLoadConfig(this).run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Returns null below API 14. Otherwise it creates one shared instance on first use, guarded by
     * the class lock that setApplication also holds.
     */
    protected static synchronized Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (lifecycleCallbacks == null) {
                lifecycleCallbacks = new WTCoreActivityLifecycleCallbacks();
            }
            return lifecycleCallbacks;
        }
        return null;
    }

    protected void setConfig(WTConfig config) {
        this.config = config;
    }

    protected WTConfig getConfig() {
        return config;
    }

    protected void setSession(WTCoreSession session) {
        this.session = session;
    }

    protected WTCoreSession getSession() {
        return session;
    }

    protected void setEventStore(WTCoreEventStore eventStore) {
        this.eventStore = eventStore;
    }

    protected WTCoreEventStore getEventStore() {
        return eventStore;
    }

    protected void setEventSender(WTCoreEventSender eventSender) {
        this.eventSender = eventSender;
    }

    protected WTCoreEventSender getEventSender() {
        return eventSender;
    }

    protected void setRcsMonitor(WTCoreRcsMonitor rcsMonitor) {
        this.rcsMonitor = rcsMonitor;
    }

    protected WTCoreRcsMonitor getRcsMonitor() {
        return rcsMonitor;
    }

    /**
     * shutdownNow interrupts the running task and discards queued ones. Later submits are dropped,
     * and the executor of this singleton cannot be restarted.
     */
    protected void shutdown() {
        executor.shutdownNow();
    }

    /**
     * Set the application's context.<br/>
     * This function will register an ActivityLifecycleCallbacks instance on devices with Android API level >= 14.
     *
     * @param application Application created by user. This parameter cannot be null.
     */
    @TargetApi(14)
    public static synchronized void setApplication(Application application) {
        // Only the first application's context is kept. Later calls do not replace it.
        if (context == null) {
            context = application.getApplicationContext();
        }

        // Registers only while no callbacks instance exists yet. getLifecycleCallbacks creates it,
        // so repeated calls register at most once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && lifecycleCallbacks == null) {
            application.registerActivityLifecycleCallbacks(getLifecycleCallbacks());
        }
    }

    /**
     * Return an instance of WTDataCollector. This is the only publicly visible method to get an instance
     *
     * @return Instance of WTDataCollector
     */
    public static WTDataCollector getInstance() {
        // The instance is built on first access to SingletonHolder, so this check makes sure
        // setApplication ran before construction.
        if (context == null) {
            throw new IllegalStateException("Calnenix must be initialized with a call to WTDataCollector.setApplication(Application)");
        }
        return SingletonHolder.instance;
    }

    protected void setHttpClient(WTCoreHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    protected WTCoreHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Builds an event and queues it for processing.
     *
     * @param keyValuePairs   Meta key/value pairs
     * @return                Return the event generated from the given parameters
     */
    public Map<String, Object> trackEvent(String eventName, String wtEvent, String wtType, Map<String, String> keyValuePairs) {
        // The returned map is the same object queued for the worker thread. Changing it after
        // return changes what gets processed.
        WTCoreKeyValuePairs event = WTCoreEventBuilder.buildEvent(eventName, wtEvent, wtType, keyValuePairs);
        submitTask(new WTCoreTaskProcessEvent(event, this));
        return event;
    }

    public Map<String, Object> trackEventWithObjects(String eventName, String wtEvent, Map<String, Object> keyValuePairs) {
        WTCoreKeyValuePairs event = WTCoreEventBuilder.buildEvent(eventName, wtEvent, keyValuePairs);
        submitTask(new WTCoreTaskProcessEvent(event, this));
        return event;
    }

    public Map<String, Object> trackEvent(String eventName, Map<String, String> keyValuePairs) {
        return trackEventWithFlag(eventName, keyValuePairs, false);
    }

    public Map<String, Object> trackEventWithFlag(String eventName, Map<String, String> keyValuePairs, boolean automaticEvent) {
        WTCoreKeyValuePairs event = WTCoreEventBuilder.buildEvent(eventName, keyValuePairs);
        submitTask(new WTCoreTaskProcessEvent(event, this, automaticEvent));
        return event;
    }

    /**
     * Call to capture activities within your application, such as a form submission or navigation.
     *
     * @param actionId        The ID of the action
     * @param keyValuePairs   Meta key/value pairs
     * @return                Return the event generated from the given parameters
     */
    public Map<String, Object> trackAction(String actionId, Map<String, String> keyValuePairs) {
        WTCoreKeyValuePairs event = WTCoreEventBuilder.buildActionEvent(actionId, keyValuePairs);
        submitTask(new WTCoreTaskProcessEvent(event, this));
        return event;
    }

    /**
     * Call to capture interactions within your application, such as a form submission or navigation.
     *
     * @param action          The ID of the action
     * @param keyValuePairs   Meta key/value pairs
     * @return                Return the event generated from the given parameters
     */
    public Map<String, Object> trackScreen(String action, Map<String, String> keyValuePairs) {
        // Builds a screen event through trackScreenWithFlag, with automaticEvent false.
        return trackScreenWithFlag(action, keyValuePairs, false);
    }

    /**
     * Call to capture interactions within your application, such as a form submission or navigation.
     *
     * @param actionId      The ID of the action
     * @param keyValuePairs Meta key/value pairs
     * @param automaticEvent True if the event was automatically tracked.
     * @return Return the generated event
     */
    public Map<String, Object> trackActionWithFlag(String actionId, Map<String, String> keyValuePairs, boolean automaticEvent) {
        WTCoreKeyValuePairs event = WTCoreEventBuilder.buildActionEvent(actionId, keyValuePairs);
        submitTask(new WTCoreTaskProcessEvent(event, this, automaticEvent));
        return event;
    }

    /**
     * @param eventName The identifier for the event
     * @param keyValuePairs Meta key/value pairs
     * @return Return the generated event
     */
    public Map<String, Object> trackPage(String eventName, Map<String, String> keyValuePairs) {
        // Builds a page event through trackPageWithFlag, with automaticEvent false.
        return trackPageWithFlag(eventName, keyValuePairs, false);
    }

    protected Map<String, Object> trackScreenWithFlag(String action, Map<String, String> keyValuePairs, boolean automaticEvent) {
        WTCoreKeyValuePairs event = WTCoreEventBuilder.buildScreenEvent(action, keyValuePairs);
        submitTask(new WTCoreTaskProcessEvent(event, this, automaticEvent));

        // When enabled, also send a screen view event named after the screen
        if ((Boolean)WTCoreConfigSetting.SEND_SCREEN_VIEW_WITH_ACTIVITY_VIEW_ENABLED.getValue())
        {
            // For example, action "home" gives "/screen/view/home", and a null or empty action
            // gives "/screen/view/". This event is queued after the screen event above.
            StringBuilder sb = new StringBuilder("/screen/view/");
            if (!WTCoreUtils.isNullOrEmpty(action)) {
                sb.append(action);
            }
            trackAltEvent(sb.toString(), action, "screen View", keyValuePairs, "triggered by automatic event");
        }

        return event;
    }

    protected Map<String, Object> trackPageWithFlag(String eventName, Map<String, String> keyValuePairs, boolean automaticEvent) {
        WTCoreKeyValuePairs event = WTCoreEventBuilder.buildPageEvent(eventName, keyValuePairs);
        submitTask(new WTCoreTaskProcessEvent(event, this, automaticEvent));
        return event;
    }

    protected Map<String, Object> trackMediaWithFlag(String action, Map<String, String> keyValuePairs, boolean automaticEvent) {
        WTCoreKeyValuePairs event = WTCoreEventBuilder.buildMediaEvent(action, keyValuePairs);
        submitTask(new WTCoreTaskProcessEvent(event, this, automaticEvent));
        return event;
    }

    /**
     * @param actionId The ID of the action
     * @param keyValuePairs The meta key/value pairs
     * @return Return the event generated from the given parameters
     */
    public Map<String, Object> trackMedia(String actionId, Map<String, String> keyValuePairs) {
        // Builds a media event with automaticEvent false.
        return trackMediaWithFlag(actionId, keyValuePairs, false);
    }

    protected Map<String, Object> trackCustomWithFlag(String actionId, Map<String, String> keyValuePairs, boolean automaticEvent) {
        WTCoreKeyValuePairs event = WTCoreEventBuilder.buildCustomEvent(actionId, keyValuePairs);
        submitTask(new WTCoreTaskProcessEvent(event, this, automaticEvent));
        return event;
    }

    public Map<String, Object> trackEvent(String eventName, String wtEvent, String wtType, Map<String, String> keyValuePairs, String eventTrigger) {
        WTCoreKeyValuePairs event = WTCoreEventBuilder.buildEvent(eventName, wtEvent, wtType, keyValuePairs, eventTrigger);
        submitTask(new WTCoreTaskProcessEvent(event, this));
        return event;
    }

    public Map<String, Object> trackEventWithArray(String eventName, String wtEvent, String wtType, Map<String, String> keyValuePairs, String[] eventTriggers) {
        WTCoreKeyValuePairs event = WTCoreEventBuilder.buildEvent(eventName, wtEvent, wtType, keyValuePairs, eventTriggers);
        submitTask(new WTCoreTaskProcessEvent(event, this));
        return event;
    }

    public Map<String, Object> trackEventWithTwoValues(String eventName, String wtEvent, String wtType, Map<String, String> keyValuePairs, String eventTrigger1, String eventTrigger2) {
        WTCoreKeyValuePairs event = WTCoreEventBuilder.buildEvent(eventName, wtEvent, wtType, keyValuePairs, eventTrigger1, eventTrigger2);
        submitTask(new WTCoreTaskProcessEvent(event, this));
        return event;
    }

    public Map<String, Object> trackEventWithFourValues(String eventName, String wtEvent, String wtType, Map<String, String> keyValuePairs, String eventTrigger1, String eventTrigger2, String eventTrigger3, String eventTrigger4) {
        WTCoreKeyValuePairs event = WTCoreEventBuilder.buildEvent(eventName, wtEvent, wtType, keyValuePairs, eventTrigger1, eventTrigger2, eventTrigger3, eventTrigger4);
        submitTask(new WTCoreTaskProcessEvent(event, this));
        return event;
    }

    public Map<String, Object> trackEventWithThreeValues(String eventName, String wtEvent, String wtType, Map<String, String> keyValuePairs, String eventTrigger1, String eventTrigger2, String eventTrigger3) {
        WTCoreKeyValuePairs event = WTCoreEventBuilder.buildEvent(eventName, wtEvent, wtType, keyValuePairs, eventTrigger1, eventTrigger2, eventTrigger3);
        submitTask(new WTCoreTaskProcessEvent(event, this));
        return event;
    }

    public Map<String, Object> trackAltEvent(String eventName, String wtEvent, String wtType, Map<String, String> keyValuePairs, String eventTrigger) {
        WTCoreKeyValuePairs event = WTCoreEventBuilder.buildAltEvent(eventName, wtEvent, wtType, keyValuePairs, eventTrigger);
        submitTask(new WTCoreTaskProcessEvent(event, this));
        return event;
    }

    public Map<String, Object> trackAltEventTwo(String eventName, String wtEvent, String wtType, Map<String, String> keyValuePairs, String eventTrigger1, String eventTrigger2) {
        WTCoreKeyValuePairs event = WTCoreEventBuilder.buildAltEvent(eventName, wtEvent, wtType, keyValuePairs, eventTrigger1, eventTrigger2);
        submitTask(new WTCoreTaskProcessEvent(event, this));
        return event;
    }

    /**
     * The API for retrieving the current value for the specified configuration setting.
     *
     * @param cfgSetting    The specified configuration setting
     * @return              The current value for the specified configuration setting
     */
    public String getConfigValue(String cfgSetting) {
        // Runs on the caller's thread, not the executor. Any exception is logged and null is
        // returned, so null can mean unset or failed.
        try {
            return new WTTaskGetConfigValue(this, cfgSetting).runTask();
        } catch (Exception e) {
            WTCoreLog.error(e.getMessage(), e);
        }
        return null;
    }

    protected boolean setConfigValueDefault(String cfgSetting, String value) {
        return setConfigValue(cfgSetting, value, true);
    }

    /**
     * The API for setting/updating the value for the specified configuration setting.
     *
     * @param cfgSetting    The specified configuration setting
     * @param value         The new value for the specified configuration setting
     * @param persist       Set to true if you want the value to be persisted
     * @return              Return true if the setting is unknown or the value is valid for it
     */
    public boolean setConfigValue(String cfgSetting, String value, boolean persist) {
        // The result reflects validation only. Unknown keys count as valid.
        boolean status = false;
        WTCoreConfigSetting config = WTCoreConfigSetting.fromKey(cfgSetting);
        if (config == null || config.isValid(value)) {
            status = true;
        }
        // Queued even when the value fails validation. getConfigValue bypasses the queue, so a
        // read right after this call may not see the new value yet.
        submitTask(new WTTaskSetConfigSetting(cfgSetting, value, persist, this));

        return status;
    }

    /**
     * Activity and application lifecycle events, named /activity/&lt;state&gt;/&lt;name&gt; or
     * /application/&lt;state&gt;/&lt;name&gt;. Automatic ones are dropped unless automatic activity tagging is on.
     */
    public Map<String, Object> onActivityStart(String activityName, Map<String, String> keyValuePairs, boolean automaticEvent) {
        return trackLifecycle("activity", "start", activityName, keyValuePairs, automaticEvent);
    }

    public Map<String, Object> onActivityResume(String activityName, Map<String, String> keyValuePairs, boolean automaticEvent) {
        return trackLifecycle("activity", "resume", activityName, keyValuePairs, automaticEvent);
    }

    public Map<String, Object> onActivityPause(String activityName, Map<String, String> keyValuePairs, boolean automaticEvent) {
        return trackLifecycle("activity", "pause", activityName, keyValuePairs, automaticEvent);
    }

    public Map<String, Object> onActivityStop(String activityName, Map<String, String> keyValuePairs, boolean automaticEvent) {
        return trackLifecycle("activity", "stop", activityName, keyValuePairs, automaticEvent);
    }

    public Map<String, Object> onApplicationStart(String applicationName, Map<String, String> keyValuePairs, boolean automaticEvent) {
        return trackLifecycle("application", "start", applicationName, keyValuePairs, automaticEvent);
    }

    public Map<String, Object> onApplicationTerminate(String applicationName, Map<String, String> keyValuePairs, boolean automaticEvent) {
        return trackLifecycle("application", "terminate", applicationName, keyValuePairs, automaticEvent);
    }

    private Map<String, Object> trackLifecycle(String kind, String state, String name, Map<String, String> keyValuePairs, boolean automaticEvent) {
        WTCoreKeyValuePairs event = WTCoreEventBuilder.buildEvent("/" + kind + "/" + state + "/" + name, name, kind, keyValuePairs, state);
        submitTask(new WTCoreTaskProcessEvent(event, this, automaticEvent));
        return event;
    }

    /**
     * Adds a parameter to every event built from now on.
     */
    public void addCustomParam(String name, String value) {
        WTCoreEventBuilder.putCustomParam(name, value);
    }

    /**
     * A failed configuration load or initialization stops the SDK: no further task runs.
     */
    protected void onStartupError() {
        WTCoreLog.error("Calnenix stopped after a startup error");
        shutdown();
    }

    /**
     * Run the specified task
     * @param task      The specified task
     */
    public void runTask(WTTask task) {
        submitTask(task);
    }

    /**
     * Class initialization is lazy and thread-safe, so the constructor runs once, on whichever
     * thread first calls getInstance.
     */
    static class SingletonHolder {
        /* (non-Javadoc)
         * Lazily loaded holder; the instance is not constructed until it is first accessed.
         */
        private static final WTDataCollector instance = new WTDataCollector();

        private SingletonHolder() {}
    }
}
