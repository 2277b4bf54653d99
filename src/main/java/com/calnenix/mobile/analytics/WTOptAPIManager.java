/*
 * Polls for optimize tests on a Timer, queueing one poll task per configured project location,
 * until no instance is pending and the store reports complete. A config observer restarts the
 * timer when the poll interval or project locations change. Start and stop are synchronized on
 * this manager, and polling is volatile so the timer thread sees updates.
 */
package com.calnenix.mobile.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Periodically polls the configured optimize project locations for tests.
 */

class WTOptAPIManager {
    private Timer timer;
    private volatile boolean polling;
    private WTConfig config;
    private List<String> locations;

    protected WTOptAPIManager(WTConfig config) {
        this.config = config;
        this.config.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                WTCoreConfigSetting setting = (WTCoreConfigSetting) data;
                synchronized (WTOptAPIManager.this) {
                    // Restarts only while polling is on, so a poller that has stopped stays
                    // stopped after a config change.
                    if ((setting == WTCoreConfigSetting.OPTIMIZE_POLL_INTERVAL_MILLISECONDS
                            || setting == WTCoreConfigSetting.OPTIMIZE_PROJECT_LOCATIONS)
                            && polling) {
                        stopPolling();
                        startPolling();
                    }
                }
            }
        });
        locations = new ArrayList<String>();
        startPolling();
    }

    private synchronized void stopPolling() {
        if (timer == null) {
            polling = false;
            return;
        }
        timer.cancel();
        // Dropping the timer reference makes the next start build a new Timer, since a cancelled
        // Timer accepts no more tasks.
        timer.purge();
        timer = null;
        polling = false;
    }

    private synchronized void startPolling() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                pollServers();
            }
        }, 0, Long.valueOf(WTDataCollector.getInstance().getConfigValue("wt_opt_poll_interval_millis")));
        polling = true;
        WTCoreLog.info("Polling for tests resumed");
    }

    private void pollServers() {
        WTOptimizeManager.applyPendingInstance();
        if (WTOptimizeManager.hasNoPendingInstance() && WTOptimizeManager.getSharedInstance().getStore().isComplete()) {
            stopPolling();
            return;
        }
        WTOptimizeManager.applyPendingInstance();
        WTDataCollector dc = WTDataCollector.getInstance();

        String guid = dc.getConfigValue("wt_opt_account_guid");
        if (guid == null || guid.length() == 0) {
            // Polling shouldn't be occurring if guid hasn't been set...
            return;
        }

        if (polling) {

            String locationsString = dc.getConfigValue("wt_opt_project_locations");
            // Splits on runs of commas and whitespace, so "a, b c" gives "a", "b" and "c".
            String[] locations = locationsString.split("[,\\s]+");

            // Poll for every location
            for (String loc : locations) {
                WTOptTaskPollServer task = new WTOptTaskPollServer(WTOptimizeManager.getSharedInstance());
                task.projectLocation = loc;
                task._cacheStatus = "temp";
                WTOptimizeManager.getSharedInstance().getStore().preparePoll();

                // Tasks run on the data collector's single-thread executor, so the polls for each
                // location run one after another.
                WTOptimizeManager.getSharedInstance().getDataCollector().runTask(task);
            }
        }
    }

 }
