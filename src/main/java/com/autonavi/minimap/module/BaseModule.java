package com.autonavi.minimap.module;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.autonavi.jalnovio.R;
import com.autonavi.minimap.protocol.MNBaseDataProvider;
import com.autonavi.minimap.widget.ProgressDlg;

/**
 * 网络请求模块的基类。结果以消息发给mHandler：1001成功，1002失败；
 * 请求开始、结束时发1020、1021（setShowProgress(false)时不发）。
 */
public class BaseModule {

	protected Context mContext;
	protected Handler mHandler;
	protected MNBaseDataProvider netDataProvider;
	protected ProgressDlg mProgressDialog;
	private String mTitle;
	private String mMessage;
	private String mErrorMessage;
	private boolean mShowProgress = true;

	public BaseModule(Context context) {
		mContext = context;
		mTitle = context.getResources().getText(R.string.ic_net_proc_waiting).toString();
		mErrorMessage = context.getResources().getText(R.string.data_error).toString();
		mMessage = context.getResources().getText(R.string.ic_net_proc_querydata).toString();
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * 等待框的提示文字
	 */
	public void setProgessMessage(String message) {
		mMessage = message;
	}

	public void setShowProgress(boolean show) {
		mShowProgress = show;
	}

	protected String getErrorMessage() {
		return mErrorMessage;
	}

	public boolean isRunning() {
		return netDataProvider != null && netDataProvider.isRunning() && !netDataProvider.isCanceled();
	}

	/**
	 * 取消正在进行的请求
	 */
	public void cancelNetwork() {
		destroyProgressBar();
		if (netDataProvider != null) {
			netDataProvider.cancel();
			netDataProvider = null;
		}
	}

	protected void sendHandlerMessage(int what, Object obj) {
		if (mHandler != null) {
			mHandler.sendMessage(mHandler.obtainMessage(what, obj));
		}
	}

	protected void notifyNetworkStart() {
		if (mShowProgress) {
			sendHandlerMessage(1020, null);
		}
	}

	protected void notifyNetworkEnd() {
		if (mShowProgress) {
			sendHandlerMessage(1021, null);
		}
	}

	/**
	 * 显示等待框（经ModuleHandler的1011），取消等待框即取消请求
	 */
	protected void createProgressBar() {
		if (!mShowProgress) {
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDlg(mContext, mMessage);
			mProgressDialog.setTitle(mTitle);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mProgressDialog = null;
					cancelNetwork();
				}
			});
		}
		if (mHandler instanceof ModuleHandler) {
			mHandler.sendMessage(mHandler.obtainMessage(1011, mProgressDialog));
		} else {
			mProgressDialog.show();
		}
	}

	public void destroyProgressBar() {
		if (mProgressDialog != null) {
			if (mHandler instanceof ModuleHandler) {
				Message msg = mHandler.obtainMessage(1012, mProgressDialog);
				mHandler.sendMessage(msg);
			} else {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}
}
