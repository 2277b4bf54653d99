/*
 * Checks on a background thread whether the user has ordered the road video service, then reports
 * the answer and the user's road video service id to an order listener. A waiting dialog is shown
 * only when the three-argument constructor asks for it, and cancelling that dialog cancels the
 * task through onCancel.
 */
package com.autonavi.minimap.tasks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.net.msp.OrderManager;
import com.autonavi.jalnovio.order.OnOrderListenner;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.cmccmap.userinfo.UserInfoManager;

public class RoadVideoOrderTask extends AsyncTask<Void, Void, Boolean> implements DialogInterface.OnCancelListener{

	Context mContext;
	CustomWaitingDialog mWaitingDialog = null;
	boolean mShowDialog = false;
	private OnOrderListenner mOrderListener = null;
	/**
	 * This constructor leaves mShowDialog false, so no waiting dialog is ever shown.
	 */
	public RoadVideoOrderTask(Context context,OnOrderListenner orderlistener) {
		super();
		this.mContext = context;
		
		this.mOrderListener = orderlistener;
	}
	public RoadVideoOrderTask(Context context,boolean showDialog,OnOrderListenner orderlistener) {
		super();
		this.mContext = context;
		
		this.mOrderListener = orderlistener;
		mShowDialog = showDialog;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		cancel(true);
	}
	
	@Override
	protected void onPreExecute() {
		if (mShowDialog) {
			if (mWaitingDialog == null) {
				// The dialog is built cancelable, with this task as its cancel listener.
				mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext, R.string.order_loading,true,this);
			}
			mWaitingDialog.show();
		}
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
        return OrderManager.instance(mContext).isRoadVideoOrder();
	}

	
    @Override
    protected void onPostExecute(Boolean result) {
	// The dialog is dismissed before the cancel check, so it closes whether or not the listener is
	// notified.
	if (mShowDialog && mWaitingDialog != null) {
		mWaitingDialog.dismiss();
	}
	if (isCancelled() || mOrderListener == null) {
		return;
	}
	mOrderListener.onOrderDone(result, UserInfoManager.instance().getUserInfo().getSpIdRoadVideo());
    }

}
