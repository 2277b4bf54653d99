/*
 * Asks the order manager on a background thread whether the runtime bus service is ordered, and
 * passes the boolean to an optional listener on the UI thread. A plain waiting dialog is built and
 * shown in onPreExecute only when the constructor's showWating flag is true. It is dismissed in
 * onPostExecute under the same flag.
 */
package com.autonavi.minimap.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.autonavi.jalnovio.net.msp.OrderManager;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;

public class RuntimeBusOrderTask extends AsyncTask<Void, Void, Boolean> {

	Context mContext;
   private OnRuntimeBusOrderListener mRuntimeBusOrderListener = null;

   public interface OnRuntimeBusOrderListener {
	public void onOrder(boolean isOrder);
    }

    CustomWaitingDialog mWaitingDialog = null;
    boolean mShowWating = false;
    public RuntimeBusOrderTask(Context context,OnRuntimeBusOrderListener listener) {
    	this.mRuntimeBusOrderListener = listener;
    	this.mContext = context;
    }
    public RuntimeBusOrderTask(Context context,OnRuntimeBusOrderListener listener,boolean showWating) {
    	this.mRuntimeBusOrderListener = listener;
    	this.mContext = context;
    	this.mShowWating = showWating;
    }
    
    @Override
    protected void onPreExecute() {
    	super.onPreExecute();
    	if (mShowWating) {
    		mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext);
    		mWaitingDialog.show();
		} 
    }
    
    @Override
    protected Boolean doInBackground(Void... params) {
		return OrderManager.instance(mContext).isRuntimeBusOrder();
    }

    @Override
    protected void onPostExecute(Boolean result) {
    	if (isCancelled()) {
    		return;
    	}
    	// mWaitingDialog is only created when mShowWating is true, so the same flag guards the
    	// dismiss.
    	if(mShowWating){
	         mWaitingDialog.dismiss();
    	}
    	// With a null listener the result is dropped.
    	if (mRuntimeBusOrderListener != null) {
	         mRuntimeBusOrderListener.onOrder(result);
		}
    }
}
