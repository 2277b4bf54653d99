package com.calnenix.mobile.analytics;

/**
 * CalneNix Optimize Initialize Task - Initializes the resources of the Optimize manager
 *
 */
class WTOptTaskInitialize extends WTTask<Void> {
	protected boolean asynchronously;

	/**
	 * Run the task
	 */
	@Override
	protected Void runTask() throws Exception{
		main();
		return null;
	}

	/**
	 * Main method for kicking off task
	 */
	void main() {
		WTOptimizeManager sharedOptimizeManager = WTOptimizeManager.getSharedInstance();

		// The API manager is built from whatever config the manager holds at this point, so
		// setConfig has to have run before this task.
		sharedOptimizeManager.setApiManager(new WTOptAPIManager(sharedOptimizeManager.getConfig()));

		sharedOptimizeManager.setClientInfo(new WTOptProtectedImportClientInfo(WTOptimizeManager.getAppContext()));
		sharedOptimizeManager.setHttpClient(new WTCoreHttpClient());

		//Create RCS Monitor
		WTCoreSendHealthStatus healthStatus = new WTCoreSendHealthStatus(WTOptimizeManager.getAppContext());
		// The RCS monitor is given the manager's data collector and a new health status built from
		// the app context.
		WTCoreRcsMonitor rcsMonitor = new WTCoreRcsMonitor(sharedOptimizeManager.getDataCollector(), healthStatus);
		sharedOptimizeManager.setRcsMonitor(rcsMonitor);

		// The store is initialized last, after the API manager, client info and HTTP client are
		// set.
		WTOptimizeManager.getSharedInstance().getStore().initialize();
	}
}
