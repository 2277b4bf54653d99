/*
 * Prompts the user about permissions by showing a tip text with a cancel button and a positive
 * settings button. The positive button opens this app's details page in system settings. The
 * Builder joins the permission descriptions into the tip text. onCreate inflates the tip view,
 * sets up the buttons and hands the view to CustomSimpleDialog before that class's own onCreate
 * runs.
 */
package com.autonavi.jalnovio.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.obdetra.jalnovio.utils.StringUtils;

public class PermissionTipDialog extends CustomSimpleDialog implements DialogInterface.OnClickListener {
	
	String mTipText = "";
	
	public PermissionTipDialog(Context context) {
		super(context);
	}

	protected PermissionTipDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View permissionTipView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_permission_tip, null);

		setCancelText(R.string.cancel);
		activeButton(DialogInterface.BUTTON_POSITIVE);
		setSureButton("点击设置", this);
		
		TextView mPermissionTxt =  (TextView) permissionTipView.findViewById(R.id.permission_txt);
		// mTipText is copied into the view only once, here, so setTipText must be called before
		// the dialog is shown.
		mPermissionTxt.setText(mTipText);
		setView(permissionTipView);
		// This is called last so that the cancel text, the active positive button, the sure button
		// and the view are all in place when the base onCreate runs.
		super.onCreate(savedInstanceState);
	}
	
	public void setTipText(String mTip) {
		this.mTipText = mTip;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		intent.addCategory("android.intent.category.DEFAULT");
		// The package: URI points the settings screen at this app's own details page.
		intent.setData(Uri.parse("package:" + getContext().getPackageName()));
		// NEW_TASK is needed because getContext() need not be an Activity. NO_HISTORY and
		// EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and the recents
		// list.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		getContext().startActivity(intent);
	}
	
	public static Builder build(Context context) {
		return new Builder(context);
	}

	public static class Builder {
		
		private String[] mPermissionDescs = null;
		private Context mContext  = null;
		
		public Builder (Context context) {
			mContext = context;
		}
		
		public Builder setPermissionDescs(String[] permissionDescs) {
			mPermissionDescs = permissionDescs;
			return this;
		}
		
		public PermissionTipDialog create () {
			PermissionTipDialog permissionDialog = new PermissionTipDialog(mContext);
			String mTipText = "";
			// A null or empty array gives an empty tip. Otherwise each description gets its own
			// line, so {"Camera", "Location"} shows as two lines.
			if(mPermissionDescs != null && mPermissionDescs.length > 0) {
				mTipText = StringUtils.joinArray(mPermissionDescs, "\n");
			}
			permissionDialog.setTipText(mTipText);
			return permissionDialog;
		}
		
	}
	
}
