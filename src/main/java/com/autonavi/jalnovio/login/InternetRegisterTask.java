/*
 * Runs a passport login request on a background thread while a waiting dialog is shown, and
 * reports the outcome to an optional listener. A successful login is followed by a synchronous key
 * request on the same thread. The listener gets onComplete with the result code, or onCancel if
 * the task was cancelled.
 */
package com.autonavi.jalnovio.login;

import com.autonavi.cmccmap.login.GetOrRequestKeySync;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.autonavi.jalnovio.R;
import com.autonavi.cmccmap.net.msp.InternetPassportLoginRequester;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;

import java.io.IOException;

/**
 * 互联网注册异步任务
 * 
 * 
 */
public class InternetRegisterTask extends AsyncTask<Void, Void, ResultCode> 
{
    private String mPhoneNum;
    private String mVerCode;
    private String mPicCode;
    private Context mContext;
    private Dialog mWaitingDialog = null;

    private InternetPassportLoginRequester mInternetPassportLoginRequester = null;
    private OnInternetRegisterListenner mInternetRegisterListenner = null;
    	
	public InternetRegisterTask(Context context, String phoneNum, 
			String verCode, String picCode, OnInternetRegisterListenner listenner) 
	{
		mPhoneNum = phoneNum;
		mVerCode = verCode;
		mPicCode = picCode;
		mContext = context;
		mInternetRegisterListenner = listenner;
		
		// The requester is built here rather than in doInBackground so the dialog's cancel
		// listener can already reach it and abort it.
		mInternetPassportLoginRequester = new InternetPassportLoginRequester(mContext, phoneNum, verCode, picCode);
	}
	
	@Override
	protected void onPreExecute() 
	{
		if (mWaitingDialog == null) 
		{
			mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext, R.string.register_login_registerAndLogin_ing, true, null);
			mWaitingDialog.setCanceledOnTouchOutside(false);
			// Cancelling the dialog aborts only the requester, not the task, so the task still
			// finishes through onPostExecute with whatever result the aborted request yields.
			mWaitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
			{
				
				@Override
				public void onCancel(DialogInterface dialog) 
				{
					if(mInternetPassportLoginRequester != null)
						mInternetPassportLoginRequester.abort();
				}
			});
		}
		mWaitingDialog.show();
	}
	
	@Override
	protected ResultCode doInBackground(Void... params) 
	{
		ResultCode rc;

		try 
		{
			rc = mInternetPassportLoginRequester.request().getResultCode();
			if(rc == ResultCode.ok)
			{
				// The key request's return value is ignored. If it throws, the catch below changes
				// rc from ok to serverError, even though the login itself succeeded.
				GetOrRequestKeySync getOrRequestKeySync = new GetOrRequestKeySync();
				getOrRequestKeySync.getOrRequest(false);
			}
		} 
		catch (IOException e) 
		{
			if (mWaitingDialog != null) 
			{
				mWaitingDialog.dismiss();
			}
			// Every IOException from either request becomes serverError, so the listener cannot
			// tell an abort apart from a network failure.
			rc = ResultCode.serverError;
		}
		
		return rc;
	}
	
	@Override
	protected void onCancelled() 
	{
		super.onCancelled();
		// This path runs when the task itself was cancelled; the listener hears onCancel and never
		// onComplete.
		if (mInternetRegisterListenner != null)
			mInternetRegisterListenner.onCancel();
		
		if (mWaitingDialog != null) 
		{
			mWaitingDialog.dismiss();
		}
	}

	@Override
	protected void onPostExecute(ResultCode rc) 
	{
		if (mWaitingDialog != null) 
		{
			mWaitingDialog.dismiss();
		}
		
		if (isCancelled()) 
		{
			if (mInternetRegisterListenner != null)
				mInternetRegisterListenner.onCancel();
		} 
		else 
		{
			if (mInternetRegisterListenner != null)
				mInternetRegisterListenner.onComplete(rc);
		}
	}

	public interface OnInternetRegisterListenner 
	{
		public void onCancel();
		
		public void onComplete(ResultCode rc);
	}
}
