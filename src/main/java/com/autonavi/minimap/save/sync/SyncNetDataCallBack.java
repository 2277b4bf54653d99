/*
 * Callbacks through which SyncNetDataProvider reports a request's data, errors, completion and
 * cancellation.
 */
package com.autonavi.minimap.save.sync;

public interface SyncNetDataCallBack {

	public void onNetDataReceived(SyncRequestor requestor, SyncResponsor responsor);
	
	public void onNetDataError(SyncRequestor requestor, SyncResponsor responsor);
	
	public void onNetDataFinished(SyncRequestor requestor);

	void onNetCanceled(SyncRequestor requestor);

}
