package com.autonavi.minimap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

/**
 * 带下拉提示的输入框，提示内容由setProvider给出，null为清空
 */
public class AutoCompleteEdit extends AutoCompleteTextView {

	public AutoCompleteEdit(Context context) {
		super(context);
	}

	public AutoCompleteEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProvider(ArrayAdapter<String> provider) {
		setAdapter(provider);
	}
}
