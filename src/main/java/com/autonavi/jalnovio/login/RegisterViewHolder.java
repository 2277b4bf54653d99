/*
 * Base for the login form holders. Subclasses supply the view, refresh the picture code, handle
 * back presses and save state into a Bundle. OnLoginListenner is stored for subclasses to report
 * form actions to. The outer RegisterActivityListener is told of the result through
 * registerSuccess and registerCancel, which do nothing while no listener is set.
 */
package com.autonavi.jalnovio.login;

import android.os.Bundle;
import android.view.View;

public abstract class RegisterViewHolder {

	public interface OnLoginListenner {
		public void onFreeRegister(View v);

		public void onInternetLogin(View v);

		public void onIgnore(View v);

		public void onCancel();

		public void onGetCheckCode(View v);

		public void onForgotCode(View v);

		public void onLogin(View v);

		public void onSuccess();

	}

	private RegisterActivityListener mListener;
	protected OnLoginListenner mOnLoginListenner = null;

	public OnLoginListenner getOnLoginListenner() {
		return mOnLoginListenner;
	}

	public void setOnLoginListenner(OnLoginListenner listenner) {
		mOnLoginListenner = listenner;
	}

	public void setOnRegisterListener(RegisterActivityListener listenner) {
		mListener = listenner;
	}

	protected void registerSuccess() {
		if (mListener != null) {
			mListener.onSuccess();
		}
	}

	protected void registerCancel() {
		if (mListener != null) {
			mListener.onCancel();
		}
	}

	public abstract View getView();

	public abstract void onRefreshPicCode();

	public abstract void onBackPressed(boolean stepOneClickBackFlag);
	
	public abstract void onSaveInstanceState(Bundle bundle);

	public interface RegisterActivityListener {
		public void onCancel();

		public void onSuccess();
	}

}
