/*
 * Copies the data collector's configuration into the shared Optimize manager, where the other
 * Optimize tasks read their settings.
 */
package com.calnenix.mobile.analytics;

/**
 * Task to load the configuration settings
 *
 */
class WTOptTaskLoadConfig extends WTTask<Void> {

    @Override
    protected Void runTask() throws Exception {
        main();
        return null;
    }

    void main() {
        WTConfig config = WTDataCollector.getInstance().getConfig();
        WTOptimizeManager.getSharedInstance().setConfig(config);
    }
}
