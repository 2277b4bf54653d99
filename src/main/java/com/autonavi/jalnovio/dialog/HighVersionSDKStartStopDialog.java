/*
 * On devices whose SDK level is at least 14, this StartStopPageDialog subclass swaps the positive
 * and negative buttons. The constructor reads the level once and stores the answer in
 * isHighVersion. Every setPositiveButton and setNegativeButton overload then checks that flag and
 * forwards its arguments to the opposite-named parent method; on lower levels it forwards them to
 * the same-named one. The returned dialog is whatever the chosen parent setter returns.
 */
package com.autonavi.jalnovio.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

/**
 * SDK版本不低于14时，交换确定和取消按钮的位置
 */
public class HighVersionSDKStartStopDialog extends StartStopPageDialog{
	
	/**
	 * The flag is fixed after construction. While the parent constructor runs it is still false,
	 * so setters invoked from there keep their normal slots.
	 */
	private boolean isHighVersion = false;
	
	/**
	 * This is the SDK threshold that enables the swap.
	 */
	private static final int MINIMUM_VERSION = 14;
	
	public HighVersionSDKStartStopDialog (Context context) {
		super(context);
		isHighVersion = isHighSDKVersion();
	}

	@Override
	public StartStopPageDialog setNegativeButton(CharSequence rightText,
			View.OnClickListener ocl) {
		// Negative text and listener move to the positive position when isHighVersion is set. The
		// other five negative overloads work the same way for each argument type.
		return isHighVersion ?
				super.setPositiveButton(rightText, ocl) :
				super.setNegativeButton(rightText, ocl) ;
	}

	@Override
	public StartStopPageDialog setNegativeButton(CharSequence rightText,
			DialogInterface.OnClickListener ocl) {
		return isHighVersion ?
				super.setPositiveButton(rightText, ocl) :
				super.setNegativeButton(rightText, ocl) ;
	}

	@Override
	public StartStopPageDialog setNegativeButton(CharSequence rightText) {
		return isHighVersion ?
				super.setPositiveButton(rightText) :
				super.setNegativeButton(rightText) ;
	}

	@Override
	public StartStopPageDialog setNegativeButton(int rightTextId,
			View.OnClickListener ocl) {
		return isHighVersion ?
				super.setPositiveButton(rightTextId, ocl) :
				super.setNegativeButton(rightTextId, ocl) ;
	}

	@Override
	public StartStopPageDialog setNegativeButton(int rightTextId,
			DialogInterface.OnClickListener ocl) {
		return isHighVersion ?
				super.setPositiveButton(rightTextId, ocl) :
				super.setNegativeButton(rightTextId, ocl) ;
	}

	@Override
	public StartStopPageDialog setNegativeButton(int rightTextId) {
		return isHighVersion ?
				super.setPositiveButton(rightTextId) :
				super.setNegativeButton(rightTextId) ;
	}

	@Override
	public StartStopPageDialog setPositiveButton(CharSequence leftText,
			View.OnClickListener ocl) {
		// On a high version, the positive overloads send their text or resource id to the parent's
		// negative setter.
		return isHighVersion ?
				super.setNegativeButton(leftText, ocl) :
				super.setPositiveButton(leftText, ocl) ;
	}

	@Override
	public StartStopPageDialog setPositiveButton(CharSequence leftText,
			DialogInterface.OnClickListener ocl) {
		return isHighVersion ?
				super.setNegativeButton(leftText, ocl) :
				super.setPositiveButton(leftText, ocl) ;
	}

	@Override
	public StartStopPageDialog setPositiveButton(CharSequence leftText) {
		return isHighVersion ?
				super.setNegativeButton(leftText) :
				super.setPositiveButton(leftText) ;
	}

	@Override
	public StartStopPageDialog setPositiveButton(int leftTextId,
			View.OnClickListener ocl) {		
		return isHighVersion ?
				super.setNegativeButton(leftTextId, ocl) :
				super.setPositiveButton(leftTextId, ocl) ;
	}

	@Override
	public StartStopPageDialog setPositiveButton(int leftTextId,
			DialogInterface.OnClickListener ocl) {
		return isHighVersion ?
				super.setNegativeButton(leftTextId, ocl) :
				super.setPositiveButton(leftTextId, ocl) ;
	}

	@Override
	public StartStopPageDialog setPositiveButton(int leftTextId) {
		return isHighVersion ?
				super.setNegativeButton(leftTextId) :
				super.setPositiveButton(leftTextId) ;
	}
	
	/*
	 * 判断SDK版本是否大于等于设定版本
	 */
	private boolean isHighSDKVersion() {
		// The SDK string is parsed to an int and compared with 14. For example, "14" passes and
		// "10" fails. A non-numeric value throws NumberFormatException from the constructor.
		return Integer.valueOf(Build.VERSION.SDK) >= MINIMUM_VERSION;
	}

}
