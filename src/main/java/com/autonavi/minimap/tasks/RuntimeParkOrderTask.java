/*
 * Queries on a background thread whether the runtime parking service is ordered and hands the
 * boolean to an optional listener. With showWaiting set, a cancelable progress dialog is shown as
 * a system alert window before the query. Cancelling that dialog cancels the task via onCancel,
 * and onPostExecute dismisses it before notifying the listener.
 */
package com.autonavi.minimap.tasks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.WindowManager;

import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.net.msp.OrderManager;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;

public class RuntimeParkOrderTask extends AsyncTask<Void, Void, Boolean> implements DialogInterface.OnCancelListener {

	Context mContext;
    private boolean mShowWaiting = false;
    private CustomWaitingDialog mProgressDialog = null;
       
    private OnRuntimeParkOrderListener mRuntimeParkOrderListener = null;

    public RuntimeParkOrderTask(Context context,OnRuntimeParkOrderListener listener) {
    	this.mRuntimeParkOrderListener = listener;
    	this.mContext = context;
    }
    public RuntimeParkOrderTask(Context context,OnRuntimeParkOrderListener listener,boolean showWaiting) {
    	this.mRuntimeParkOrderListener = listener;
    	this.mContext = context;
    	this.mShowWaiting = showWaiting;
    }
    
    @Override
	public void onCancel(DialogInterface dialog) {
		cancel(true);
	}
    
    @Override
    protected void onPreExecute()
    {
    	if(mShowWaiting){
    		// An existing dialog is dismissed and then shown again, because the next check only
    		// builds a new one when none exists.
    		if (mProgressDialog != null) {
    			mProgressDialog.dismiss();
			}
   		 	if (mProgressDialog == null) {
   		 		mProgressDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext,R.string.quering_order_info, true, this);
			}
   		 	// The window type is set before show() so the dialog is displayed as a system alert
   		 	// window rather than as an ordinary window tied to an activity.
   		 	mProgressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
   		 	mProgressDialog.show();
   	 	}
    }
    
    @Override
    protected Boolean doInBackground(Void... params) {
		return OrderManager.instance(mContext).isRuntimeParkOrder();
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
    	if (isCancelled()) {
    		return;
    	}
		if(mShowWaiting){
    		mProgressDialog.dismiss();
		}
    	if (mRuntimeParkOrderListener != null) {
    		mRuntimeParkOrderListener.onOrder(result);
		}
	}
    
  public interface OnRuntimeParkOrderListener {
	public void onOrder(boolean isOrder);
   }
}
