/*
 * Runs the order flow for a spot's guide. A forced login comes first; on success the spot's
 * PoiOrder is checked by a ViewGuideOrderSyncTask on the executor while a cancellable waiting
 * dialog is shown. If the order is not authed, doOrder starts with a PoiOrderHandler on the main
 * looper. That handler updates the order's authed flag and passes the outcome and the spot's guide
 * ID to the caller's OnOrderListenner.
 */
package com.autonavi.minimap.guide;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.handlers.SafeHandler;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.order.OnOrderListenner;
import com.autonavi.jalnovio.order.PoiOrder;
import com.autonavi.jalnovio.order.PoiOrderManager;
import com.autonavi.jalnovio.order.PoiOrderManager.VIEWGUIDE_SVN_TYPE;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.util.AsyncTaskExecutor;
import com.autonavi.minimap.data.poiextras.SoundViewsPot;
import com.autonavi.minimap.util.ViewGuideOrderSyncTask;
import com.autonavi.minimap.util.ViewGuideOrderSyncTask.OnPoiOrderListener;

public class GuideHelper {

	private Context mContext;
	final SoundViewsPot mSoundViewsPot;
	private CustomWaitingDialog mProgressDialog = null;

	public GuideHelper(Activity activity,
			SoundViewsPot soundPots) {
		this.mContext = activity;
		this.mSoundViewsPot = soundPots;
	}

	public void goGuideOrder(final OnOrderListenner listenner) {
		LoginManager.instance().forceLogin(
				new LoginManager.LoginListener() {

					@Override
					public void onLoginSuccess() {
						// The order is looked up for the GUIDE51 service type of the spot passed
						// to the constructor.
						PoiOrder poiOrder = PoiOrderManager
								.getSpotPoiOrderByViewPot(
										mSoundViewsPot,
										VIEWGUIDE_SVN_TYPE.GUIDE51);
						final ViewGuideOrderSyncTask viewGuideOrderSyncTask = new ViewGuideOrderSyncTask(
								new OnPoiOrderListener() {

									@Override
									public void onStart(
											final ViewGuideOrderSyncTask task) {
										showProgressDialog(
												R.string.quering_order_info,
												true,
												new OnCancelListener() {

													@Override
													public void onCancel(
															DialogInterface arg0) {
														// Cancelling the waiting dialog cancels the sync
														// task with interruption allowed.
														task.cancel(true);
													}
												});
									}

									@Override
									public void onEnd(
											ViewGuideOrderSyncTask task) {
										dismissProgressDialog();
									}

									@Override
									public void onPoiOrder(
											PoiOrder poiOrder) {
										// An order that is already authed stops the flow here, so
										// the listener is not called in that case.
										if (!poiOrder
												.isAuthed()) {
											// Bound to the main looper, so doOrder's replies are
											// handled on the UI thread.
											PoiOrderHandler handler = new PoiOrderHandler(
													Looper.getMainLooper(),
													mContext, listenner);
											handler.setGuideData(
													poiOrder,
													mSoundViewsPot
															.get51GuideID());
											poiOrder.doOrder(
													mContext, handler);
										}
									}

								});
						AsyncTaskExecutor.execute(viewGuideOrderSyncTask,
								new PoiOrder[] { poiOrder });
					}

					@Override
					public void onLoginFailed() {
						// A duration of 0 is Toast.LENGTH_SHORT.
						Toast.makeText(
								mContext,
								"\u60A8\u8FD8\u672A\u767B\u5F55\uFF0C\u767B\u5F55\u540E\u53EF\u8BA2\u8D2D\u8BE5\u666F\u70B9\uFF01",
								0).show();
					}

				});
	}

	/**
	 * A message with what 0 sets the order authed and reports true, and 1 clears it and reports
	 * false, both with the stored view ID. Any other code is ignored.
	 */
	class PoiOrderHandler extends SafeHandler<Context> {
		private PoiOrder mPoiOrder = null;
		private String mViewID = null;
		private OnOrderListenner mOrderListenner;

		public PoiOrderHandler(Looper looper,
				Context contxt, OnOrderListenner listenner) {
			super(looper, contxt);
			this.mOrderListenner = listenner;
		}

		public void setGuideData(PoiOrder poiOrder,
				String viewID) {
			this.mPoiOrder = poiOrder;
			this.mViewID = viewID;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (mPoiOrder != null) {
					mPoiOrder.setAuthed(true);
				}
				if (mOrderListenner != null) {
					mOrderListenner.onOrderDone(true, mViewID);
				}
				break;
			case 1:
				if (mPoiOrder != null) {
					mPoiOrder.setAuthed(false);
				}
				if (mOrderListenner != null) {
					mOrderListenner.onOrderDone(false, mViewID);
				}
				break;
			default:
				break;
			}
		}
	}

	protected void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	private void showProgressDialog(int i, boolean flag,
			OnCancelListener listener) {
		// The dialog is built only on first use, so later calls reshow the same instance with the
		// text, flag and cancel listener from that first call.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		if (mProgressDialog == null) {
			mProgressDialog = CmccWaitingDialogBuilder.buildWaitingDialog(
					mContext, i, flag, listener);
		}
		mProgressDialog.show();
	}
}
