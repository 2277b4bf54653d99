/*
 * Builds the GPS prompt dialog. Its checkbox shows and writes the flag in GpsCheckConfig, its sure
 * button opens the system location settings, and its cancel button and back key both end in the
 * caller's cancel listener. The shorter overloads delegate to the full one with the checkbox
 * visible.
 */
package com.autonavi.minimap.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CompoundButton;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.GpsCheckConfig;
import com.autonavi.jalnovio.ui.dialog.CmccOneCheckDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.CustomOneCheckDialog;

/**
 * GPS确认对话框 构造类
 */

public class GpsDialogBuilder {
	
	/**
	 * 构造简单的对话框
	 * @param context
	 */
	public static CustomOneCheckDialog buildeGpsDialog(final Context context){
		// Passes null for both callbacks, so only the built-in actions run; sure still opens
		// location settings.
		return buildeGpsDialog(context, true, null,null);
	}
	public static CustomOneCheckDialog buildeGpsDialog(final Context context
			,DialogInterface.OnClickListener sureBtnOnclick,DialogInterface.OnCancelListener cancelBtnOnclick){
		return buildeGpsDialog(context, true, sureBtnOnclick,cancelBtnOnclick);
	}
	
	public static CustomOneCheckDialog buildeGpsDialog(final Context context
			,final boolean isCheckVisible ,final DialogInterface.OnClickListener sureBtnOnclick
			,final DialogInterface.OnCancelListener cancelBtnOnclick
	){
		CustomOneCheckDialog dialog = CmccOneCheckDialogBuilder.buildeSimpleDialog(context, R.string.alert_tip, R.string.dialog_gps_message, R.string.next_not_tip, new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Each toggle is written to the config at once, so the choice is kept even if the
				// dialog is then cancelled.
				GpsCheckConfig.instance().setConfig(arg1);
			}
		});
		
		dialog.setCheckVisible(isCheckVisible);
		dialog.setChecked(GpsCheckConfig.instance().getConfig());
		
		//sure按钮
		dialog.setSureText(R.string.sure);
		dialog.setSureBtnOnclickListenner(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//打开GPS设置页面
				Intent theIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
				// This flag lets the settings screen start from a non-Activity context such as an
				// application context.
				theIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				context.startActivity( theIntent );
				if (sureBtnOnclick!=null) {
					// The caller's listener runs after the settings screen is launched and always
					// gets BUTTON_POSITIVE, whatever value arrived in which.
					sureBtnOnclick.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
				}
			}
		});

		dialog.setCancelText(com.valvatec.explain.R.string.cancel);
		dialog.setCancelBtnOnclickListenner(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//取消按钮与back键的处理一致
				if (cancelBtnOnclick!=null) {
					cancelBtnOnclick.onCancel(dialog);
				}
			}
		});
		// Registers the same listener for system cancels such as the back key, so the cancel
		// button and the back key reach the same handler.
		dialog.setOnCancelListener(cancelBtnOnclick);
		return dialog;
	}
	

}
