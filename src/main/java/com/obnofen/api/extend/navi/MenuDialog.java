/*
 * Builds one checkbox dialog of navigation settings and forwards each toggle to a Listener. The
 * listener is read once at construction, both to pick the drive-mode item set or the shorter one
 * and to seed every checkbox. Changes made elsewhere afterwards are not reflected until a new
 * MenuDialog is built, because show() redisplays this same dialog.
 */
package com.obnofen.api.extend.navi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 菜单项弹框
 *
 */
class MenuDialog {
	private Context mContext;
	private Dialog mDialog;
	private Listener mListener;
	
	public MenuDialog(Context context, Listener listener) {
		mContext = context;
		mListener = listener;
		init();
	}
	
	private void init() {
		//使用Material风格.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Light_Dialog_Alert);
		// The label array, the checked-state array and the switch on which must stay in the same
		// order, since which is the item's position. The two item sets put some settings at
		// different positions, for example 屏幕常亮 is 6 here but 3 below.
		if(mListener.isDriveMode()){
			builder.setMultiChoiceItems(new String[]{"黑夜模式", "车头向上", "偏航重算", "拥堵重算","播报路况","播报电子眼", "屏幕常亮", "省电模式"}, 
					new boolean[]{mListener.isNightMode(), !mListener.isNorthMode(), mListener.isRecalcYaw(), mListener.isRecalcJam(),
					mListener.isBroadcastTraffic(), mListener.isBroadcastCamera(),mListener.isKeepScreen(), mListener.isPowerSaveMode()}, new DialogInterface.OnMultiChoiceClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					switch(which){
					case 0:
						mListener.onNightMode(isChecked);
						break;
					case 1:
						// 车头向上 means not north-up, so the checkbox is seeded from !isNorthMode and
						// its state is inverted again before it is passed back.
						mListener.onNorthMode(!isChecked);
						break;
					case 2:
						mListener.onRecalcYaw(isChecked);
						break;
					case 3:
						mListener.onRecalcJam(isChecked);
						break;
					case 4:
						mListener.onBroadcastTraffic(isChecked);
						break;	
					case 5:
						mListener.onBroadcastCamera(isChecked);
						break;	
						
					case 6:
						mListener.onKeepScreen(isChecked);
						break;
					case 7:
						mListener.setPawerSaveMode(isChecked);
						break;
					}
					
				}
			});
		}else{
			builder.setMultiChoiceItems(new String[]{"黑夜模式", "车头向上", "偏航重算", "屏幕常亮", "转弯震动", "省电模式"}, 
					new boolean[]{mListener.isNightMode(), !mListener.isNorthMode(), mListener.isRecalcYaw(), mListener.isKeepScreen(),
					mListener.isShakeTurn(), mListener.isPowerSaveMode()}, new DialogInterface.OnMultiChoiceClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					switch(which){
					case 0:
						mListener.onNightMode(isChecked);
						break;
					case 1:
						mListener.onNorthMode(!isChecked);
						break;
					case 2:
						mListener.onRecalcYaw(isChecked);
						break;
					case 3:
						mListener.onKeepScreen(isChecked);
						break;
					case 4:
						mListener.onShakeTurn(isChecked);
						break;
					case 5:
						mListener.setPawerSaveMode(isChecked);
						
						break;
						
						
					}
					
				}
			});
			
		}
		
		
		mDialog = builder.create();
	}
	
	public void show() {
		mDialog.show();
	}
	
	/**
	 * Each setting pairs a callback, fired when its checkbox is clicked, with a getter read once
	 * when the dialog is built. isDriveMode only chooses which item set is shown.
	 */
	public interface Listener {
		/**
		 * 黑夜模式
		 */
		void onNightMode(boolean isNightMode);
		boolean isNightMode();
		
		/**
		 * 正北朝向
		 */
		void onNorthMode(boolean isNorthMode);
		boolean isNorthMode();
		
		/**
		 * 偏航重算
		 */
		void onRecalcYaw(boolean isRecalcYaw);
		boolean isRecalcYaw();
		
		/**
		 * 拥堵重算
		 */
		void onRecalcJam(boolean isRecalcJam);
		boolean isRecalcJam();
		
		/*
		 * 转弯震动
		 */
		
		void onShakeTurn(boolean isShakeTurn);
		boolean isShakeTurn();
		
		
		/*
		 * 是否保持屏幕常亮
		 */
		void onKeepScreen(boolean isKeepScreen);
		boolean isKeepScreen();
		/*
		 * 是否省电模式
		 */
		
		
		void setPawerSaveMode(boolean isPower);
		boolean isPowerSaveMode();
		
		
		/*
		 * 是否驾车模式
		 */
		boolean isDriveMode();
		/*
		 * 播报路况信息
		 */
		void onBroadcastTraffic(boolean isTraffic);
		boolean isBroadcastTraffic();
		
		/*
		 * 播报摄像头信息
		 */
		
		void onBroadcastCamera(boolean isCamera);
		boolean isBroadcastCamera();
		
		
	}
}
