/*
 * Runs one favorites sync request at a time and reports its outcome to a Handler supplied by the
 * caller. startRequest either re-shows the dialog for a provider that is still running, or builds
 * a new SyncRequestor from the configured sync URL and the given JSON, pairs it with a
 * SyncResponsor, and starts a new SyncNetDataProvider thread with this object as its callback. The
 * result callbacks run on that provider thread and post messages 1001 or 1002 through handler_
 * with no null check, so setHandler must be called before startRequest. progress_dialog is shared
 * between the caller and those callbacks, and it is always nulled once it is dismissed.
 */
package com.autonavi.minimap.save.sync;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.autonavi.jalnovio.R;
import com.autonavi.minimap.module.ModuleHandler;
import com.autonavi.minimap.util.ConfigerHelper;
import com.autonavi.minimap.widget.ProgressDlg;

public class SyncFavoritesModule implements SyncNetDataCallBack {

	/**
	 * Replaced on each new request and set to null on cancel; its state decides whether
	 * startRequest starts a new thread.
	 */
	protected SyncNetDataProvider net_data_provider = null;
	protected Handler handler_;
	protected ProgressDlg progress_dialog;
	protected Context context_;
	private String title_;
	private String error_message;
	private String message_;
	private boolean show_progress = true;
	/**
	 * Holds the requestor of the latest request, so that a finish from an earlier, replaced
	 * provider does not tear down the current dialog.
	 */
	private SyncRequestor current_requestor = null;
	
	public SyncFavoritesModule(Context context) {
		context_ = context;
		
		title_ = context_.getResources().getText(R.string.ic_net_proc_waiting).toString();
		error_message = context_.getResources().getText(R.string.data_error).toString();
		message_ = context_.getResources().getText(R.string.ic_net_proc_querydata).toString();
	}

	public void startRequest(String json) {
		// A request that is still live is not restarted, and the new JSON is dropped; only the
		// dialog is re-shown.
		if (net_data_provider != null && net_data_provider.isRunning() && !net_data_provider.isCanceled()) {
			createProgressBar();
		} else {
			// Drops any dialog left from an earlier request, so createProgressBar builds a fresh
			// one with the current title and message.
			this.destroyProgressBar();
			
			String url = ConfigerHelper.getInstance(context_).getFavorSyncUrl();
			SyncRequestor requestor = new SyncRequestor(url, json);
			current_requestor = requestor;
			SyncResponsor responsor = new SyncResponsor();
			
			net_data_provider = new SyncNetDataProvider(context_);
			net_data_provider.setRequestor(requestor);
			net_data_provider.setResponseor(responsor);
			net_data_provider.setNetDataCallBack(this);
			
			// Created before the thread starts because a fast callback's destroyProgressBar would
			// otherwise run before the dialog exists and leave it showing.
			createProgressBar();
			
			net_data_provider.startNetRequestor();
		}
		
	}
	
	public void setHandler(Handler handler) {
		handler_ = handler;
	}
	
	protected void setProgessMessage(String message) {
		message_ = message;
	}
	
	protected void setProgessMessage(String title, String message) {
		title_ = title;
		message_ = message;
	}
	
	protected String getErrorMessage() {
		return error_message;
	}
	
	protected void setErrorMessage(String msg) {
		error_message = msg;
	}
	
	public void setShowProgress(boolean show){
		show_progress=show;
	}
	
	protected void createProgressBar() {
		if(show_progress){
			// Built once and reused while it is non-null, so title or message changes made
			// afterwards only take effect once it has been destroyed.
			if (progress_dialog == null) {
				progress_dialog = new ProgressDlg(context_, message_);
				progress_dialog.setTitle(title_);
				progress_dialog.setCancelable(true);
				// Cancelling the dialog cancels the provider, which triggers onNetCanceled, and
				// then discards the dialog.
				progress_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (net_data_provider != null) {
							net_data_provider.cancel();
							net_data_provider = null;
						}
						if (progress_dialog != null) {
							progress_dialog.dismiss();
						}
						progress_dialog = null;
					}
				});
				// The search key only cancels the request; the dialog is left for
				// onNetDataFinished to remove when the provider's run ends.
				progress_dialog.setOnSearchKeyEvent(new ProgressDlg.OnSearchKeyEvent() {
					
					@Override
					public void onSearchKeyEvent() {
						if (net_data_provider != null) {
							net_data_provider.cancel();
							net_data_provider = null;
						}
						
						
					}
				});
			}
			
			if (null != handler_) {
				// Message 1011 carries the dialog so the handler can show it; with no handler set,
				// the dialog is built here but not shown.
				handler_.sendMessage(handler_.obtainMessage(1011, progress_dialog));
			}
		}	
	}
	
	public void cancelNetwork() {
		// Acts only on a live request that has not been cancelled; otherwise it does nothing, and
		// any dialog is left as it is.
		if (net_data_provider != null && net_data_provider.isRunning() && !net_data_provider.isCanceled()) {
			this.destroyProgressBar();
			 if(net_data_provider != null) {
				 net_data_provider.cancel();
				 net_data_provider = null;
			 }
		} 
	}
	
	public void destroyProgressBar() {

		if (progress_dialog != null) {
			if (null != handler_) {
				// A ModuleHandler receives message 1012 with the dialog to dismiss it; any other
				// handler, or no handler, means it is dismissed directly on the calling thread.
				if( handler_ instanceof ModuleHandler ) {
					handler_.sendMessage(handler_.obtainMessage(1012, progress_dialog));
				} else {
					progress_dialog.dismiss();
				}
			} else {
				progress_dialog.dismiss();
			}
			progress_dialog = null;
		}
	}
	
	@Override
	public void onNetCanceled(SyncRequestor requestor) {
	}

	@Override
	public void onNetDataError(SyncRequestor requestor, SyncResponsor responsor) {
		// The provider has already set result_code, so getResultDesc supplies the matching text
		// for message 1002.
		destroyProgressBar();
		if (null != responsor) {
			Message msg = handler_.obtainMessage(1002, responsor.getResultDesc() );
			handler_.sendMessage(msg);
		}
	}

	@Override
	public void onNetDataFinished(SyncRequestor requestor) {
		// A finish reported by a provider whose requestor has since been replaced is ignored.
		if (requestor == current_requestor) {
			destroyProgressBar();
		}
	}

	@Override
	public void onNetDataReceived(SyncRequestor requestor, SyncResponsor responsor) {
		destroyProgressBar();
		if (responsor != null) {
			// Message 1001 carries the parsed responsor; a null responsor is reported instead as
			// 1002 with a fixed failure text.
			Message msg = handler_.obtainMessage(1001);
			msg.obj = responsor;
			handler_.sendMessage(msg);
		} else {
			Message msg = handler_.obtainMessage(1002, "网络请求失败");
			handler_.sendMessage(msg);
		}
	}


}
