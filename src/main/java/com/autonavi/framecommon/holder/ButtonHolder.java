/*
 * Button holder with no state or behaviour of its own beyond TextViewHolder.
 */
package com.autonavi.framecommon.holder;

import android.content.Context;

/**
 * 按钮，应用相对于TextView不应该设置特殊属性
 * 
 */
public class ButtonHolder extends TextViewHolder {

	public ButtonHolder(Context context) {
		super(context);

	}

	public ButtonHolder(Context context, String name) {
		super(context, name);
	}
}
