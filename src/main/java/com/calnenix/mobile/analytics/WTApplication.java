package com.calnenix.mobile.analytics;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.appcompat.R;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * WTApplication is an extension of the Android Application class. It initializes the optimizeManager
 * and the data collector and waits for the optimize test data before showing the current activity.
 * The WTApplication class (or a subclass) is identified in the AndroidManifest.xml file. In addition,
 * you can pass additional parameters via the getExtraParams() method.
 * <p>
 * An example is given below:
 * <code>
 * <application
 * android:label="@string/app_name"
 * ...
 * android:name=".MyWTApplication">
 * </code>
 */
public class WTApplication extends Application {
    /**
     * Set through setCurrentActivity. The waiter thread and the UI handler both read it, and the
     * handler does nothing while it is null.
     */
    private static Activity currentActivity;
    private static Handler uiHandler;
    private static volatile ProgressDialog progressDialog;
    /**
     * Rebuilt from the decor view each time the handler applies tests. collectOptimizeViews
     * appends to it while it recurses.
     */
    private static ArrayList<WTIOptimizeUIView> optimizeViews;
    /**
     * Becomes true only when the test cache task reports a non-null project list without an error.
     * The waiter loop can stop early only when this flag and isTestDataReady are both true.
     */
    private boolean optimizeTestLoaded = false;

    @Override
    public void onCreate() {
        super.onCreate();

        /*
         * Initialize optimize manager.
         */
        WTOptimizeManager.getInstance(this);

        /*
         * Initialize data collector.
         */
        WTDataCollector.setApplication(this);

        Context appContext = getApplicationContext();

        /*
         * Hand the application context to the optimize manager
         */
        WTOptimizeManager.setAppContext(appContext);

        /*
         * Initialize config and other components
         */
        WTConfig config = new WTConfig(appContext);
        WTOptimizeManager.getSharedInstance().setConfig(config);
        WTOptimizeManager.getSharedInstance().setStore(new WTOptStore(appContext));
        WTOptimizeManager.getSharedInstance().setDataCollector(WTDataCollector.getInstance());
        WTOptimizeManager.getSharedInstance().setApiManager(new WTOptAPIManager(config));
        WTOptimizeManager.getSharedInstance().setClientInfo(new WTOptProtectedImportClientInfo(appContext));
        WTOptimizeManager.getSharedInstance().setHttpClient(new WTCoreHttpClient());

        // Runs before onApplicationStart, so the extra params are added before the start event is
        // reported.
        sendCustomParams();
        
        /*
         * Report the application start
         */
        WTDataCollector.getInstance().onApplicationStart(WTCoreClientInfo.getApplicationName(this), (Map) null, true);

        /*
         * This thread waits until an activity has been set as currentActivity and then
         * displays the ProgressDialog on it.
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls every 10 ms until setCurrentActivity is called. An interrupt is logged and
                // polling continues.
                while (currentActivity == null) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        WTCoreLog.error("Waiter thread exception: ", e);
                    }
                }
                // The dialog has to be created and shown on the UI thread, so the show is posted
                // to the activity.
                currentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        WTApplication.showProgressDialog(currentActivity);
                    }
                });
            }
        }).start();

        // Created on the thread running onCreate, so handleMessage runs on that thread's looper.
        // It must exist before startTestLoadingThread, because the waiter only signals a non-null
        // handler.
        initHandler();

        if (!WTOptimizeManager.hasNoPendingInstance()) {
            WTOptimizeManager.applyPendingInstance();
        }

        /*
         * Get test cache, update if necessary, and wait for test cache update
         */
        WTOptimizeManager sharedInstance = WTOptimizeManager.getInstance(this);
        WTTaskUpdateTestCache task = new WTTaskUpdateTestCache();
        task.cacheStatus = "temp";
        optimizeTestLoaded = false;

        task.complete = new WTTaskUpdateTestCache.ICompletionCallback() {
            @Override
            public void onProjectsLoaded(WTOptTaskPollServer wtoptTaskPollServer, List<WTOptProject> wtoptProjects, String errorMsg) {
                // On error the flag stays false, so the waiter keeps polling until the timeout
                // runs out.
                if (errorMsg != null) {
                    if (!WTOptimizeManager.hasNoPendingInstance()) {
                        WTOptimizeManager.applyPendingInstance();
                    }
                } else {
                    if (wtoptProjects != null) {
                        optimizeTestLoaded = true;
                    }
                }
            }

            @Override
            public void onProjectLoaded(WTOptTaskPollServer wtoptTaskPollServer, WTOptProject wtoptProject, String errorMsg) {

            }
        };
        task.isManualCall = true;
        sharedInstance.getDataCollector().runTask(task);

        startTestLoadingThread();
    }

    private void initHandler() {
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (currentActivity == null) {
                    return;
                }
                currentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // On false, handleOptimizeState has already restarted the activity, so no
                        // tests are applied here.
                        if (handleOptimizeState()) {
                            if (currentActivity != null) {
                                collectOptimizeViews(currentActivity.getWindow().getDecorView().getRootView(), true);
                                for (WTIOptimizeUIView view : optimizeViews) {
                                    view.applyTest();
                                    attachClickListener(view);
                                }
                                dismissProgressDialog();
                            }
                        }
                    }
                });
            }
        };

    }

    private void startTestLoadingThread() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                waitForOptimizeTest();
            }
        }).start();
    }

    /**
     * Waits until the optimize test data is loaded or the timeout runs out, and until the progress
     * dialog is up on the current activity, then signals the UI handler
     */
    private void waitForOptimizeTest() {
        if (!WTOptimizeManager.hasNoPendingInstance()) {
            WTOptimizeManager.applyPendingInstance();
        }
        WTOptStore optStore = WTOptimizeManager.getSharedInstance().getStore();
        long timeOut = (Long) WTCoreConfigSetting.OPTIMIZE_TEST_LOADING_TIMEOUT_MILLISECONDS.getValue();
        // Each pass takes 100 ms off the budget, so a 3000 ms timeout allows at most 30 passes.
        // The loop ends early only when both the flag and the store are ready. It also runs on
        // until the dialog is shown, so the handler has an activity and a dialog to dismiss.
        while ((1 < timeOut && (!optimizeTestLoaded || !optStore.isTestDataReady())) || progressDialog == null) {
            timeOut -= 100;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                WTCoreLog.error("Waiter thread exception: ", e);
            }
        }
        if (uiHandler != null) {
            // Sent whether or not loading finished. handleOptimizeState decides what to do with
            // partial or missing data.
            uiHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Walks the view tree depth-first. Only the top-level call (isNeedInit true) replaces the
     * list. Recursive calls pass false, so matches from every level collect into the same list.
     */
    private static ArrayList<WTIOptimizeUIView> collectOptimizeViews(View root, boolean isNeedInit) {
        if (isNeedInit) {
            optimizeViews = new ArrayList<WTIOptimizeUIView>();
        }
        if (root instanceof WTIOptimizeUIView) {
            optimizeViews.add((WTIOptimizeUIView) root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            int childrenLength = group.getChildCount();
            for (int i = 0; i < childrenLength; i++) {
                View child = group.getChildAt(i);
                collectOptimizeViews(child, false);
            }
        }
        return optimizeViews;
    }

    @Override
    public void onTerminate() {
        WTOptimizeManager.getSharedInstance().shutdownExecutor();
        WTDataCollector.getInstance().onApplicationTerminate(WTCoreClientInfo.getApplicationName(this), null, true);
        super.onTerminate();
    }


    /**
     * Returns a Map of extra parameters that are passed to the data collector when the
     * application is created. Override to supply parameters; the default returns null.
     *
     * @return Map<String, String> map of parameters
     */
    public Map<String, String> getExtraParams() {
        return null;
    }

    public static void showProgressDialog(Activity activity) {
        // Only one dialog is tracked. A second call replaces the reference, and
        // dismissProgressDialog then reaches only the latest dialog.
        progressDialog = new ProgressDialog(activity, R.style.Theme_AppCompat_Dialog);
        Window window = progressDialog.getWindow();
        if (window!=null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);

            // Not cancelable, so the user cannot close it. It closes only through
            // dismissProgressDialog.
            progressDialog.setCancelable(false);

            progressDialog.show();
        }
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void sendCustomParams() {
        Map<String, String> params = getExtraParams();
        if (params != null) {
            for (String name : params.keySet()) {
                WTDataCollector.getInstance().addCustomParam(name, params.get(name));
            }
        }
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    private void restartActivity(Activity activity) {
        Intent i = new Intent(activity, activity.getClass());
        activity.startActivity(i);
        activity.finish();
        // The dialog belongs to the activity being finished, so it is closed here.
        dismissProgressDialog();
    }

    /**
     * Returns true when the caller should collect views and apply tests. With a pending optimize
     * instance, the store checks are skipped and true is returned. Fresh test data is applied
     * first. Otherwise cached data is used, unless a restart is flagged. With no data at all, the
     * activity is restarted and false is returned.
     */
    private boolean handleOptimizeState() {
        if (WTOptimizeManager.hasNoPendingInstance()) {
            WTOptStore optStore = WTOptimizeManager.getSharedInstance().getStore();
            if (optStore.isTestDataReady() && optimizeTestLoaded) {
                optStore.applyTestData();
                return true;
            } else if (optStore.hasCachedData()) {
                if (optStore.isRestartRequired()) {
                    optStore.resetRestartRequired();
                    restartActivity(currentActivity);
                    return false;
                }
                dismissProgressDialog();
            } else {
                restartActivity(currentActivity);
                return false;
            }
        }
        return true;
    }

    /**
     * Only click-tracked views are rewired. The listener that WTOptimizeManager reports for the
     * view is handed to the WTOnClickListener that replaces it.
     */
    private void attachClickListener(WTIOptimizeUIView view) {
        if (view.isClickTracked()) {
            View uiview = (View) view;
            View.OnClickListener listener = WTOptimizeManager.getOnClickListener(uiview);
            uiview.setOnClickListener(new WTOnClickListener(listener));
        }
    }
}
