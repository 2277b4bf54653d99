/*
 * Watches incoming data and text SMS broadcasts. For a data message, the raw user data of each PDU
 * is shown as a long Toast. A text message is scanned for two share-link markers. When a marker is
 * found and the sender is not the one excluded number, a share notification is posted. Any other
 * action is only logged.
 */
package com.autonavi.cmccmap.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.Toast;

import com.autonavi.cmccmap.notify.NotifierHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 短信接受
 */
public class SmsReceiver extends BroadcastReceiver{
    private final static Logger logger = LoggerFactory.getLogger("SmsReceiver");
    private final static String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    private final static String DATA_SMS_RECEIVED = "android.intent.action.DATA_SMS_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.debug("onReceive");

        // A null intent returns at once; a null extras bundle also leads to no work in either
        // branch.
        if (intent == null){
            return;
        }

        String action = intent.getAction();
        Bundle bundle = intent.getExtras();

        if (DATA_SMS_RECEIVED.equals(action)){ //短信内容
            if (bundle != null) {
                Object[] pdus = (Object[])bundle.get("pdus");
                SmsMessage[] messages = new SmsMessage[pdus.length];
                for (int i=0; i < messages.length; i++){
                    messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                    byte[] da = SmsMessage.createFromPdu((byte[])pdus[i]).getUserData();
                    // The user-data bytes are decoded with the platform default charset, whatever
                    // encoding the sender used.
                    String da2 = new String(da);
                    if(pdus.length > 0){
                        Toast.makeText(context, da2, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }else if (SMS_RECEIVED.equals(action)){
            if (bundle != null) {
                Object[] pdus = (Object[])bundle.get("pdus");
                // Each PDU is checked on its own. A matching message split over several PDUs can
                // post one notification per matching part, and a marker split across two parts is
                // not found.
                for(Object obj:pdus) {
                    SmsMessage message = SmsMessage.createFromPdu((byte[])obj);
                    String origText = message.getOriginatingAddress();
                    String msgContent = message.getMessageBody();
                    // Messages from this sender never trigger the notification, even if they
                    // contain a marker.
                    if (!"1065800001".equals(origText)) {
                        if (msgContent != null && (msgContent.contains("http://share.sample.example:80/sh.jsp") || msgContent.contains("nav.sample.example"))) {
                            NotifierHelper.notifyReceivedSmsMessageShare(context);
                        }
                    }
                }
            }
        }else {
            logger.debug(action);
        }
    }

}
