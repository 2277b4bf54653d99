/*
 * Entry activity that asks for four runtime permissions, then initializes components and forwards
 * the launch intent to MapActivity. When the web scheme parser handles the intent, it finishes
 * without opening the map. Any denied permission ends the process.
 */
package com.autonavi.minimap;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.ComponentInitializer;
import com.autonavi.minimap.webinvokescheme.WebScheme;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;

public class TransferActivity extends Activity {
	public static final String INTENT_ACTION_MAP = "com.cmcc.cmnavi.action.MAP";
	public static final String INTENT_ACTION_NAV = "com.cmcc.cmnavi.action.NAV";
	public static final String INTENT_ACTION_NAVFT = "com.cmcc.cmnavi.action.NAVFT";
	public static final String INTENT_ACTION_REALNAVI = "com.cmcc.cmnavi.action.REALNAVI";
	public static final String IS_FROM_TRANSFER_ACT = "transferAct";
	public static String KEY_LATITUTDE = "latitude";
	public static String KEY_LONGTITUDE = "longtitude";
	public static String KEY_LABEL = "label";
	public static String KEY_FLATITUTDE = "flatitude";
	public static String KEY_FLONGTITUDE = "flongtitude";
	public static String KEY_FLABEL = "flabel";
	public static final String FROM_THIRD_APP_INTERFACE = "third_app_interface";
	public static final int BASEDIALOG_DISCLAIMER = 1100;
	/**
	 * Request code shared with onRequestPermissionsResult.
	 */
	private static final int REQUEST_PHONE_STATE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] permissions= new String[]{ Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS,  Manifest.permission.WRITE_EXTERNAL_STORAGE};
		// When this returns false the map page opens at once; otherwise flow continues in
		// onRequestPermissionsResult.
		if(!PermissionRequestor.requestMissingPermissions(this, permissions, REQUEST_PHONE_STATE)){
			goNextMapPage();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_PHONE_STATE: {
				// Any denied result finishes the activity and kills the process.
				if (!PermissionChecker.hasDeniedResult(grantResults)) {
					goNextMapPage();
				}else {
					finish();
					Process.killProcess(Process.myPid());
				}
				break;
			}
			default:{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	private void goNextMapPage() {
		//初始化组件
        ComponentInitializer.init(getApplication());
        // Component initialization and this flag run before the intent is inspected.
        BaseActivity.APPLICATION_CLOSED = false;
		Intent intent=getIntent();
		if(WebScheme.parseInformation(this,intent)){
			finish();
			return;
		}
       
          // A relaunch from recents swaps in an empty intent so the old action and extras are not
          // replayed.
          if((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)==Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY){
        	  intent=new Intent();
          }
          
        String action=intent.getAction();
        // NAV and NAVFT launches are flagged as coming from the third-app interface; both branches
        // target MapActivity.
        if(action!=null&&(action.equals(INTENT_ACTION_NAV)||action.equals(INTENT_ACTION_NAVFT))){
        		intent.setClass(this, MapActivity.class);
        		intent.putExtra(FROM_THIRD_APP_INTERFACE, true);
        }
        else{
        		intent.setClass(this, MapActivity.class);
        }
    
        intent.putExtra("pushToStack", true);
        intent.putExtra("dataChanged", true);
        // Clear-top plus new-task reuses an existing MapActivity and drops the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
	}
}
