/*
 * Builds the offline-map download prompt for one city. The message embeds the city and its size as
 * formatted by SizeTransformer. The checkbox stores the no-more-prompt choice in
 * AutoNaviSettingConfig, and the sure button starts the download by city name. The cancel button
 * and the back key both reach the caller's cancel listener, and the caller shows the returned
 * dialog.
 */
package com.autonavi.minimap.util;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.obnofen.api.maps.MapException;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.ui.dialog.CmccOneCheckDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.CustomOneCheckDialog;
import com.autonavi.minimap.update.offlinemap.CmOfflineMapManager;

/**
 * 下载离线地图对话框 构造类
 */

public class OfflineMapDownloadDialogBuilder {
	
	/**
	 * 构造简单的对话框
	 * @param context
	 * @param city
	 * @param size
	 * @param onClickListener
	 * @param onCancelListener
	 * @return
	 */
	public static CustomOneCheckDialog buildeOfflineMapDownloadDialog(final Context context
			,String city, long size
			,DialogInterface.OnClickListener onClickListener
			,DialogInterface.OnCancelListener onCancelListener){
		
		// The resource string takes two format arguments, filled in order with the city name and
		// the converted size.
		String msg = context.getString(R.string.download_recommenddownload, city,SizeTransformer.convertSize(size));
		
		CustomOneCheckDialog dialog = CmccOneCheckDialogBuilder.buildeSimpleDialog(context
				, context.getString(R.string.offlinemapdownload_tip)
				, msg
				, context.getString(R.string.next_not_tip), new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
						//记录用户不再提示“自动下载离线地图“的操作
						AutoNaviSettingConfig config = AutoNaviSettingConfig.instance();
						boolean isNeverHint = arg1;
						// Written on every toggle, so the choice is kept even if the user then
						// cancels.
						config.setOfflineMapAutoDownLoadNoMorePrompt(isNeverHint);
					}
				});

		// Pre-checks the box from the stored flag, so the dialog shows the last saved choice.
		dialog.setChecked(AutoNaviSettingConfig.instance().getOfflineMapAutoDownLoadNoMorePrompt(false));
		
		//sure按钮
		dialog.setSureText(R.string.download);
		dialog.setSureBtnOnclickListenner(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// Starts the download by city name. An MapException is only printed, and the
					// dialog gives no feedback.
					CmOfflineMapManager.getInstance().downloadByCityName(city);
				} catch (MapException e) {
					e.printStackTrace();
				}
			}
		});

		dialog.setCancelText(com.valvatec.explain.R.string.cancel);
		dialog.setCancelBtnOnclickListenner(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//取消按钮与back键的处理一致
				if (onCancelListener!=null) {
					onCancelListener.onCancel(dialog);
				}
			}
		});
		// The same listener handles system cancels, and the cancel button forwards to it by hand,
		// so both paths end in one place.
		dialog.setOnCancelListener(onCancelListener);
		return dialog;
	}

}
