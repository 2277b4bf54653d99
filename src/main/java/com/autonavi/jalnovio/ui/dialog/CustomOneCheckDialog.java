package com.autonavi.jalnovio.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * 正文下带一个勾选框（如“下次不再提示”）的对话框
 */
public class CustomOneCheckDialog extends CustomSimpleDialog {

	private CheckBox mCheckBox;

	public CustomOneCheckDialog(Context context) {
		super(context);
		mCheckBox = new CheckBox(context);
		setView(mCheckBox);
	}

	public void setCheckText(CharSequence text) {
		mCheckBox.setText(text);
	}

	public void setChecked(boolean checked) {
		mCheckBox.setChecked(checked);
	}

	public void setCheckVisible(boolean visible) {
		mCheckBox.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		mCheckBox.setOnCheckedChangeListener(listener);
	}
}
