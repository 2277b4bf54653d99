/*
 * On devices whose reported SDK level is 14 or higher, this dialog swaps the two dialog buttons:
 * each call that sets the negative button sets the positive one instead, and the reverse. The
 * level is checked once in the constructor and kept in isHighVersion. Each of the twelve overrides
 * reads that flag and passes its text or resource id and its listener, unchanged, to the opposite
 * parent setter. Below level 14, every call goes to the parent setter of the same name.
 */
package com.autonavi.jalnovio.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

/**
 * SDK版本不低于14时，交换确定和取消按钮的位置
 */
public class HighVersionSDKCustomAlertDialog extends CustomAlertDialog {
	
	/**
	 * Field initializers run only after super(context) returns, so any of these setters called
	 * from inside the parent constructor sees false and is not swapped.
	 */
	private boolean isHighVersion = false;
	
	/**
	 * This is the lowest SDK level that turns on the swap, compared in isHighSDKVersion.
	 */
	private static final int MINIMUM_VERSION = 14;
	
	public HighVersionSDKCustomAlertDialog(Context context) {
		super(context);
		isHighVersion = isHighSDKVersion();
	}

	@Override
	public CustomAlertDialog setNegativeButton(CharSequence rightText,
			View.OnClickListener ocl) {
		// On a high version, text meant for the negative button is placed in the positive slot.
		// The other negative overloads follow the same pattern.
		return isHighVersion ?
				super.setPositiveButton(rightText, ocl) :
				super.setNegativeButton(rightText, ocl) ;
	}

	@Override
	public CustomAlertDialog setNegativeButton(CharSequence rightText,
			DialogInterface.OnClickListener ocl) {
		return isHighVersion ?
				super.setPositiveButton(rightText, ocl) :
				super.setNegativeButton(rightText, ocl) ;
	}

	@Override
	public CustomAlertDialog setNegativeButton(CharSequence rightText) {
		return isHighVersion ?
				super.setPositiveButton(rightText) :
				super.setNegativeButton(rightText) ;
	}

	@Override
	public CustomAlertDialog setNegativeButton(int rightTextId,
			View.OnClickListener ocl) {
		return isHighVersion ?
				super.setPositiveButton(rightTextId, ocl) :
				super.setNegativeButton(rightTextId, ocl) ;
	}

	@Override
	public CustomAlertDialog setNegativeButton(int rightTextId,
			DialogInterface.OnClickListener ocl) {
		return isHighVersion ?
				super.setPositiveButton(rightTextId, ocl) :
				super.setNegativeButton(rightTextId, ocl) ;
	}

	@Override
	public CustomAlertDialog setNegativeButton(int rightTextId) {
		return isHighVersion ?
				super.setPositiveButton(rightTextId) :
				super.setNegativeButton(rightTextId) ;
	}

	@Override
	public CustomAlertDialog setPositiveButton(CharSequence leftText,
			View.OnClickListener ocl) {
		// This mirrors the negative setters: on a high version, positive text and its listener go
		// to the negative slot.
		return isHighVersion ?
				super.setNegativeButton(leftText, ocl) :
				super.setPositiveButton(leftText, ocl) ;
	}

	@Override
	public CustomAlertDialog setPositiveButton(CharSequence leftText,
			DialogInterface.OnClickListener ocl) {
		return isHighVersion ?
				super.setNegativeButton(leftText, ocl) :
				super.setPositiveButton(leftText, ocl) ;
	}

	@Override
	public CustomAlertDialog setPositiveButton(CharSequence leftText) {
		return isHighVersion ?
				super.setNegativeButton(leftText) :
				super.setPositiveButton(leftText) ;
	}

	@Override
	public CustomAlertDialog setPositiveButton(int leftTextId,
			View.OnClickListener ocl) {		
		return isHighVersion ?
				super.setNegativeButton(leftTextId, ocl) :
				super.setPositiveButton(leftTextId, ocl) ;
	}

	@Override
	public CustomAlertDialog setPositiveButton(int leftTextId,
			DialogInterface.OnClickListener ocl) {
		return isHighVersion ?
				super.setNegativeButton(leftTextId, ocl) :
				super.setPositiveButton(leftTextId, ocl) ;
	}

	@Override
	public CustomAlertDialog setPositiveButton(int leftTextId) {
		return isHighVersion ?
				super.setNegativeButton(leftTextId) :
				super.setPositiveButton(leftTextId) ;
	}
	
	/*
	 * 判断SDK版本是否大于等于设定版本
	 */
	private boolean isHighSDKVersion() {
		// Build.VERSION.SDK is a String, so it is parsed before the comparison. A reported "15"
		// gives 15 >= 14, which is true; "13" gives false. A string that isn't numeric makes
		// Integer.valueOf throw NumberFormatException, which would escape the constructor.
		return Integer.valueOf(Build.VERSION.SDK) >= MINIMUM_VERSION;
	}

}
