/*
 * Fluent builder: getBuilder creates the OneBlueBtnTipDialog at once, each setter passes its value
 * to that dialog and returns the builder, and build returns the same dialog.
 */
package com.autonavi.jalnovio.ui.dialog.factory;

import android.content.Context;
import android.content.DialogInterface;

import com.autonavi.jalnovio.ui.dialog.OneBlueBtnTipDialog;

public class OneBlueBtnTipDialogBuilder implements IDialogBuilder<OneBlueBtnTipDialog>{
	OneBlueBtnTipDialog mDialog = null;
	
	/**
	 * The constructor is private, so builders are made only through getBuilder.
	 */
	private OneBlueBtnTipDialogBuilder(Context c) {
		super();
		mDialog = new OneBlueBtnTipDialog(c);
	}
	public static OneBlueBtnTipDialogBuilder getBuilder(Context c){
		return new OneBlueBtnTipDialogBuilder(c);
	}
	
	@Override
	public OneBlueBtnTipDialog build() {
		// Nothing is copied: calling build twice returns the same dialog, and setters called after
		// build still change it.
		return mDialog;
	}
	
	public OneBlueBtnTipDialogBuilder setButtonClickListenr(DialogInterface.OnClickListener listenr){
		this.mDialog.setButtonClickListenr(listenr);
		return this;
	}
	public OneBlueBtnTipDialogBuilder setButtonText(CharSequence txt){
		mDialog.setButtonText(txt);
		return this;
	}
	public OneBlueBtnTipDialogBuilder setButtonText(int resId){
		mDialog.setButtonText(resId);
		return this;
	}
	public OneBlueBtnTipDialogBuilder setMsg(CharSequence msg){
		mDialog.setMsg(msg);
		return this;
	}
	public OneBlueBtnTipDialogBuilder setMsg(int sId){
		mDialog.setMsg(sId);
		return this;
	}
}
