/*
 * Receives the poll result for one project and finds the completion callback that the manager
 * registered for that poll task. It then either reports the poll error at once or queues a task
 * that waits for the project's factor downloads before reporting the tests. The manager field must
 * be set before any result arrives, because it supplies both the callback map and the data
 * collector.
 */
package com.calnenix.mobile.analytics;

import java.util.List;

/**
 * PollCallback.  Waits for the factor downloads of a polled project and
 * reports the tests to the registered completion callback.
 *
 */
class PollCallback implements WTOptTaskPollServer.ICompletionCallback{

    WTOptimizeManager manager;

    @Override
    public void onProjectResult(WTOptTaskPollServer task, WTOptProject project, String error) {

    	// The lookup is keyed by the poll task object itself, and the entry stays in the map on
    	// every path.
    	WTOptimizeManager.ICompletionCallback cb =  manager.completionCallbacks.get(task);

        //Lets see if we have an error
        if (error != null && !error.isEmpty()) {
            WTCoreLog.error("Error fetching in the moment tests:" + error);
            if (cb != null) {
                cb.onComplete(null, error);
            }

            return;
        }

        //No Errors.

        final WTOptimizeManager.ICompletionCallback callback = cb;

        // With no registered callback, no download wait is queued and the result is dropped.
        if (callback != null) {

	        WTOptTaskWaitForFactorDownloads fTask = new WTOptTaskWaitForFactorDownloads();

	        // With a null project, the task's tests are left as the task was constructed.
	        if (project != null) {
	            fTask.tests = project.tests;
	        }

	        fTask.downloadCompletion = new WTOptTaskWaitForFactorDownloads.ICompletionCallback() {

	            @Override
	            public void onFactorsReady(List<WTOptTest> tests, String error) {

	                // An empty error string counts as success, which matches the poll error check
	                // above.
	                if (error != null && !error.isEmpty()) {
	                    callback.onComplete(null, error);
	                } else {
	                    callback.onComplete(tests, null);
	                }
	            }
	        };

	        manager.dataCollector.runTask(fTask);
        }
    
    }

    @Override
    public void onProjectsResult(WTOptTaskPollServer task, List<WTOptProject> projects, String error) {
        WTCoreLog.debug("All Projects Completed.");
    }

}
