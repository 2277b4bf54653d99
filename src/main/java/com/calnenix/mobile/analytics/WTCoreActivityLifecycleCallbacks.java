/*
 * Forwards activity start, resume, pause and stop events to the shared data collector, keyed by
 * the activity's simple class name, and skips them while an activity is being recreated for a
 * configuration change. One flag, shared across all activities, carries that state. Pause and
 * save-instance-state set it from isChangingConfigurations, the saved bundle carries it into the
 * recreated activity's onActivityCreated, and destroy clears it. The flag is only right if
 * callbacks arrive in the platform's lifecycle order.
 */
package com.calnenix.mobile.analytics;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

@TargetApi(14)
class WTCoreActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final String tag = getClass().getSimpleName();

    /**
     * While true, start, resume, pause and stop log a skip instead of reporting to the data
     * collector.
     */
    private boolean isConfigurationChanged = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the value written by onActivitySaveInstanceState, because
            // onActivityDestroyed reset it before this new instance was created. A fresh launch
            // has no bundle and falls back to false.
            isConfigurationChanged = savedInstanceState.getBoolean("isConfigurationChanged");
            WTCoreLog.debug(tag + " .onActivityCreated retreived isConfigurationChanged: " + isConfigurationChanged);
        } else isConfigurationChanged = false;
        WTCoreLog.debug(tag + " .onActivityCreated(" + activity.getClass().getSimpleName() + "), isConfigurationChanged: " + isConfigurationChanged);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        WTCoreLog.debug(tag + " .onActivityStarted(" + activity.getClass().getSimpleName() + "), isConfigurationChanged: " + isConfigurationChanged);
        if (!isConfigurationChanged)
            WTDataCollector.getInstance().onActivityStart(activity.getClass().getSimpleName(), null, true);
        else
            WTCoreLog.debug(tag + " .onActivityStarted(" + activity.getClass().getSimpleName() + ") automatic DC skipped due to the configuration change event.");
    }


    @Override
    public void onActivityResumed(Activity activity) {
        WTCoreLog.debug(tag + " .onActivityResumed(" + activity.getClass().getSimpleName() + "), isConfigurationChanged: " + isConfigurationChanged);
        // Uses the value restored in onActivityCreated, so a recreated activity's start and resume
        // are not reported a second time.
        if (!isConfigurationChanged)
            WTDataCollector.getInstance().onActivityResume(activity.getClass().getSimpleName(), null, true);
        else
            WTCoreLog.debug(tag + " .onActivityResumed(" + activity.getClass().getSimpleName() + ") automatic DC skipped due to the configuration change event.");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Recomputed here rather than kept from before, so an ordinary pause after an earlier
        // rotation is still reported.
        isConfigurationChanged =activity.isChangingConfigurations();
        WTCoreLog.debug(tag + " .onActivityPaused(" + activity.getClass().getSimpleName() + "), isConfigurationChanged: " + isConfigurationChanged);
        if (!isConfigurationChanged) {
            WTDataCollector.getInstance().onActivityPause(activity.getClass().getSimpleName(), null, true);
        } else {
            WTCoreLog.debug(tag + " .onActivityPaused(" + activity.getClass().getSimpleName() + ") automatic DC skipped due to a configuration change event.");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        isConfigurationChanged = activity.isChangingConfigurations();
        // Written under the same key that onActivityCreated reads back.
        outState.putBoolean("isConfigurationChanged", isConfigurationChanged);
        WTCoreLog.debug(tag + " .onActivitySaveInstanceState(" + activity.getClass().getSimpleName() + ", outState) retreieved isConfigurationChanged: " + isConfigurationChanged);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        WTCoreLog.debug(tag + " .onActivityStopped(" + activity.getClass().getSimpleName() + "), isConfigurationChanged: " + isConfigurationChanged);
        // Stop follows pause, so this reuses the value that pause set.
        if (!isConfigurationChanged)
            WTDataCollector.getInstance().onActivityStop(activity.getClass().getSimpleName(), null, true);
        else
            WTCoreLog.debug(tag + " .onActivityStopped(" + activity.getClass().getSimpleName() + ") automatic DC skipped due to a configuration change event.");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        WTCoreLog.debug(tag + " .onActivityDestroyed(" + activity.getClass().getSimpleName() + "), isConfigurationChanged: " + isConfigurationChanged);
        // Reset so the next activity starts from false unless its saved bundle says otherwise.
        isConfigurationChanged = false;
    }
}
