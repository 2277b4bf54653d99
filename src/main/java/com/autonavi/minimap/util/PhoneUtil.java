/*
 * Starts phone, SMS, web and email actions through intents or the SMS manager. Every call and SMS
 * method first reads the SIM state from TelephonyManagerEx. UNKNOWN and ABSENT show an alert
 * through DialogUtil.alertDial, READY performs the action, and any other state, such as PIN
 * required, does nothing and gives no notice. gotoWeb and gotoEmail skip the SIM check.
 */
package com.autonavi.minimap.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.autonavi.baselib.os.SmsManagerEx;
import com.autonavi.baselib.os.TelephonyManagerEx;
import com.autonavi.jalnovio.R;

import java.util.Iterator;

/**
 * 调用打电话发短信的公共方法。
 */
public class PhoneUtil {

    /**
     * 判断SIM卡是否存在
     * @return
     */
	public static boolean isSimCardExist(){
	    // Starts as present; the switch and the subscriber check can only turn it false, so READY
	    // and any unlisted state stay true.
	    boolean ret = true;
	    TelephonyManagerEx manager = TelephonyManagerEx.instance();
	    // These five states mean no usable SIM; SIM_STATE_READY has no case here.
	    switch (manager.getSimState()) {
        case TelephonyManager.SIM_STATE_ABSENT:
            ret = false;
            break;
        case TelephonyManager.SIM_STATE_UNKNOWN:
            ret = false;
            break;
        case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            ret = false;
            break;
        case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            ret = false;
            break;
        case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            ret = false;
            break;
        }
	    // TextUtils.isEmpty treats null and "" as empty, so even a ready SIM counts as absent when
	    // no subscriber ID can be read.
	    if (TextUtils.isEmpty(manager.getSubscriberId())) {
            ret = false;
        }
	    
	    return ret;
	}
	
	/**
	 * 提供直接拨的接口
	 * @param context
	 * @param number
	 */
	public static void makeCall(Activity context,String number) {
		int level = TelephonyManagerEx.instance().getSimState();
		
		if (level == TelephonyManager.SIM_STATE_UNKNOWN) {
			DialogUtil.alertDial(context, context
					.getString(R.string.tel_title), context
					.getString(R.string.call_message_unknow), context
					.getString(R.string.sns_checkin_ok));
		} else if (level == TelephonyManager.SIM_STATE_ABSENT) {
			DialogUtil.alertDial(context, context
					.getString(R.string.tel_title), context
					.getString(R.string.tel_message_absent), context
					.getString(R.string.sns_checkin_ok));
		} else if (level == TelephonyManager.SIM_STATE_READY) {
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// press call, and no call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL, android.net.Uri
					.parse("tel:" + number));
			context.startActivity(intent);
		}

	}
	
	/**
     * 提供直接拨的接口
     * @param context
     * @param number
     */
    public static void gotoCall(Context context,String number) {
        int level = TelephonyManagerEx.instance().getSimState();
        
        if (level == TelephonyManager.SIM_STATE_UNKNOWN) {
            DialogUtil.alertDial(context, context
                    .getString(R.string.tel_title), context
                    .getString(R.string.call_message_unknow), context
                    .getString(R.string.sns_checkin_ok));
        } else if (level == TelephonyManager.SIM_STATE_ABSENT) {
            DialogUtil.alertDial(context, context
                    .getString(R.string.tel_title), context
                    .getString(R.string.tel_message_absent), context
                    .getString(R.string.sns_checkin_ok));
        } else if (level == TelephonyManager.SIM_STATE_READY) {
            // ACTION_CALL places the call at once without user confirmation, which on Android
            // needs the CALL_PHONE permission.
            Intent intent = new Intent(Intent.ACTION_CALL, android.net.Uri
                    .parse("tel:" + number));
            context.startActivity(intent);
        }
    }
    
	
	/**
	 * 提供打开短信界面编辑短信的接口
	 * @param context
	 * @param text 短信正文内容
	 */
	public static void makeMessage(Context context, String text) {
    	
		int level = TelephonyManagerEx.instance().getSimState(); 
		
		// An unknown state uses the message-specific text, while an absent SIM reuses the calling
		// text.
		if (level == TelephonyManager.SIM_STATE_UNKNOWN) {
			DialogUtil.alertDial(context, context
					.getString(R.string.tel_title), context
					.getString(R.string.msg_message_unknow), context
					.getString(R.string.sns_checkin_ok));
		} else if (level == TelephonyManager.SIM_STATE_ABSENT) {
			DialogUtil.alertDial(context, context
					.getString(R.string.tel_title), context
					.getString(R.string.tel_message_absent), context
					.getString(R.string.sns_checkin_ok));
		} else if(level == TelephonyManager.SIM_STATE_READY) {
			Intent it = new Intent(Intent.ACTION_VIEW);  //直接打开发送短信界面
			it.putExtra("sms_body", text);
			// No recipient is set; the MIME type selects the messaging app and sms_body fills in
			// the text.
			it.setType("vnd.android-dir/mms-sms");
			context.startActivity(it);
		}
		
	}
	
	public static void makeMessage(Activity context, String number, String text) {
    	
		int level = TelephonyManagerEx.instance().getSimState(); 
		
		if (level == TelephonyManager.SIM_STATE_UNKNOWN) {
			DialogUtil.alertDial(context, context
					.getString(R.string.tel_title), context
					.getString(R.string.msg_message_unknow), context
					.getString(R.string.sns_checkin_ok));
		} else if (level == TelephonyManager.SIM_STATE_ABSENT) {
			DialogUtil.alertDial(context, context
					.getString(R.string.tel_title), context
					.getString(R.string.tel_message_absent), context
					.getString(R.string.sns_checkin_ok));
		} else if(level == TelephonyManager.SIM_STATE_READY) {
			
			// smsto with ACTION_SENDTO opens a compose screen with recipient and body filled in,
			// and the user sends it.
			Uri uri = Uri.parse("smsto:" + number);
			Intent it = new Intent(Intent.ACTION_SENDTO, uri); 
			it.putExtra("sms_body", text);
			context.startActivity(it);
			
		}
		
	}
	
	public static void gotoMessage(Activity context, String number, String text) {
    	
        int level = TelephonyManagerEx.instance().getSimState(); 
        
        if (level == TelephonyManager.SIM_STATE_UNKNOWN) {
            DialogUtil.alertDial(context, context
                    .getString(R.string.tel_title), context
                    .getString(R.string.msg_message_unknow), context
                    .getString(R.string.sns_checkin_ok));
        } else if (level == TelephonyManager.SIM_STATE_ABSENT) {
            DialogUtil.alertDial(context, context
                    .getString(R.string.tel_title), context
                    .getString(R.string.tel_message_absent), context
                    .getString(R.string.sns_checkin_ok));
        } else if(level == TelephonyManager.SIM_STATE_READY) {
            // Sends in the background with no compose screen; divideMessage splits long text into
            // parts that each fit one SMS.
            SmsManagerEx smsEx = SmsManagerEx.instance();
            Iterator<String> contents = smsEx.divideMessage(text).iterator();
            while (contents.hasNext()) {
                // Each part is sent as its own message with a null service center and null sent
                // and delivery intents, so no result is reported back.
                smsEx.sendTextMessage(number, null, contents.next(), null, null);
            }
        } 
        
    }
	
	public static void gotoWeb(Activity context, String url) {
		// Any URI string is opened by whatever app handles it; no SIM check applies.
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW,uri);
		context.startActivity(it);
	}
	
	public static void gotoEmail(Activity context){
		// A bare mailto with no address opens an empty email compose screen.
		Uri uri = Uri.parse("mailto:");
    	Intent it = new Intent(Intent.ACTION_SENDTO,uri);        
    	context.startActivity(it);
	}
}
