package com.calnenix.mobile.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Waits for factors in the given test's to download then provides completion callback
 */
class WTOptTaskWaitForFactorDownloads extends WTTask<Void> implements Observer {
	@Override
	protected boolean canBeDisabled() {
		return true;
	}

	protected WTOptTaskWaitForFactorDownloads() {
	}
	
	protected void cancelTask() {
		super.cancelTask();
		this.isCancelled = true;
	}
	
	/**
	 * Checked only at the start of runTask. A cancel after that does not stop the observers from
	 * being notified.
	 */
	private boolean isCancelled = false;	
	private List<WTOptFactor> waitingFor = new ArrayList<WTOptFactor>();
	private int waitingForCount = 0;	
	protected List<WTOptTest> tests = null;
	protected ICompletionCallback downloadCompletion = null;
			
	/**
	 * Observe all factors of the tests that are not downloaded yet and call the completion callback once all are done
	 */
	@Override
	protected Void runTask() throws Exception{
		if (this.isCancelled)
			return null;
		
		// Setup counters
		if (this.tests != null) {
			// The task registers as observer on every factor not yet downloaded and counts it. The
			// count, not the list, decides when the task is done.
			for (WTOptTest t : this.tests) {
				for (WTOptFactor f : t.factors) {
					if (!f.isDownloaded() && !waitingFor.contains(f)) {
						waitingForCount++;
						waitingFor.add(f);
						f.addObserver(this);						
					}
				}			
			}
		}
		
        // With nothing to wait for, including a null tests list, the callback fires at once.
        if (waitingForCount == 0) {
        	if (downloadCompletion != null) {
        		downloadCompletion.onFactorsReady(this.tests, null);
        	}			
			completeOperation();
		}
        
        return null;
	}

	@Override
	public void update(Observable observable, Object data) {
		// The notify argument has to be the factor itself, not the observable. Updates for a
		// factor that is still not downloaded are ignored, and each awaited factor is counted down
		// once, after which it is no longer observed.
		WTOptFactor f = (WTOptFactor)data;
		if (f.isDownloaded()) {
			f.deleteObserver(this);			
			waitingFor.remove(f);
			
			waitingForCount -= 1;
			if (waitingForCount == 0) {
				if (downloadCompletion != null) {
					downloadCompletion.onFactorsReady(this.tests, null);
				}			
				completeOperation();
			}			
		}
	}	

	/**
	 * Interface used for completion of load factor task.
	 *
	 */
	public interface ICompletionCallback {
		void onFactorsReady(List<WTOptTest> tests, String errorMessage);
	}
	
	/**
	 * Detaches from any factors still waiting, so no later update reaches this task.
	 */
	private void completeOperation() {
		// Stop observing the factors still in the waiting list
		for (WTOptFactor f : this.waitingFor) {
			f.deleteObserver(this);			
		}
	}
}
