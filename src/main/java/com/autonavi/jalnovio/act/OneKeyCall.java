/*
 * Runs the one-key call flow. After a forced login succeeds, it disables the keyguard and either
 * shows a confirmation dialog or, if the user opted out of the dialog earlier, dials at once. Both
 * paths dial the number from CallPosHelper, set the PhoneProcess type to INSIDE_PROCESS and record
 * the start. Only the direct path may turn on the speaker, and only when setShake(true) was called
 * beforehand.
 */
package com.autonavi.jalnovio.act;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.autonavi.baselib.os.MultiSimCardSupport;
import com.autonavi.jalnovio.R;
import com.autonavi.cmccmap.broadcast.phone.PhoneProcess;
import com.autonavi.jalnovio.dm.DmSetting;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.util.CallPosHelper;
import com.autonavi.jalnovio.util.QualityMonitoringRecorder;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.UserAction;

public class OneKeyCall {
	static boolean callPos = false;
	private Context mContext = null;
	private Dialog dialog = null;
	private boolean mbShake = false;
	/**
	 * Holds the lock disabled in startInner; the keyguard stays off until reenableKeyguard is
	 * called on it.
	 */
	public static KeyguardManager.KeyguardLock mKeyguardLock;
	
	
	/**
	 * 构造函数
	 */
	public OneKeyCall(Context context)	 
	{
		mContext = context;
	}
	
	/**
	 * 开始一键呼叫主逻辑部分
	 */
	public void start()
	{
		// startInner runs only after a successful login; a failed login does nothing.
		LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
			
			@Override
			public void onLoginSuccess() {
				startInner();
			}
			
			@Override
			public void onLoginFailed() {
				
			}
		});
	}
	
	private void startInner(){
		showOnKeyDiaLog();
		// "keyguard" is the name of the keyguard system service.
		mKeyguardLock = ((KeyguardManager) mContext.getSystemService("keyguard")).newKeyguardLock("Lock");//unlock
		mKeyguardLock.disableKeyguard();
	}
	
	public boolean isShowing(){
		return dialog == null ? false : dialog.isShowing();
	}
	 
	/**
	 * 一键呼叫的提示框
	 */
	private void showOnKeyDiaLog()
	{
		// The dialog and its listener are built once per instance and reused by later starts.
		if(dialog == null){
			dialog = new Dialog(mContext, R.style.dialog){
				@Override
				public void onBackPressed() {
					super.onBackPressed();
				}
				
			};
			dialog.setContentView(R.layout.onekeydown_dialog_layout);
			final CheckBox isShowNextTime = (CheckBox)dialog.findViewById(R.id.onekeydown_checkbox);
			 // The opt-out box starts checked, so confirming the call skips the dialog next time
			 // unless the user unchecks it.
			 isShowNextTime.setChecked(true);
			 
			 Button retButton = (Button)dialog.findViewById(R.id.call);
			 retButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 MapActivity.isFromCall = true;
                     dialog.dismiss();
            		 
                     if(isShowNextTime.isChecked()){
                    	 // Storing 1 makes later calls of this method dial without showing the
                    	 // dialog.
                    	 DmSetting.instance(mContext.getApplicationContext()).setOneKeyDownDialog(1);
                     }
                     MultiSimCardSupport.instance().makePhoneCall(CallPosHelper.getCallNumberStart(), mContext);
                     PhoneProcess.getIntance().setOneKeyType(PhoneProcess.OneKeyType.INSIDE_PROCESS);
                     QualityMonitoringRecorder.instance().recordOneKeyStart();
				}
			});
		}
           
		MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION113);
        //1.判断用户是否选择了，显示
        if(DmSetting.instance(mContext.getApplicationContext()).getOneKeyDownDialog() != 1){
            dialog.show();
        }else{
            //1.此时显示用户选择过此项，无需弹框呼出
        	MultiSimCardSupport.instance().makePhoneCall(CallPosHelper.getCallNumberStart(), mContext);
        	PhoneProcess.getIntance().setOneKeyType(PhoneProcess.OneKeyType.INSIDE_PROCESS);
            QualityMonitoringRecorder.instance().recordOneKeyStart();
            if(isShacke())
            {
            			openSpeaker();//延时方式打开扬声器
            }
                 
        }
	}

	public void openSpeaker() {
		// Runs on the main thread 2000 ms after dialing, whatever thread called it.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try {
					AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
					if (!audioManager.isSpeakerphoneOn()) {
						audioManager.setSpeakerphoneOn(true);
					}
					// Stream 0 is the voice-call stream; it is set to its maximum volume, and any
					// exception is swallowed, leaving the audio as it was.
					audioManager.setStreamVolume(0, audioManager.getStreamMaxVolume(0), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				} catch (Exception e) {
				}
				
			}
		}, 2000);
		
	}
	
	/**
	 * @param b
	 * 当前手机是否需要开启摇一摇
	 */
	public void setShake(boolean b)
	{
		// Must be set before start for the direct dialing path to open the speaker.
		mbShake = b;
	}
	
	/**
	 * @return
	 * true标识需要开启摇一摇，false标识无需开启摇一摇
	 */
	public boolean isShacke()
	{
		return mbShake;
	}
	
	}
