/*
 * Forwards a bus-tip broadcast to BusTipDialog, copying any extras; FLAG_ACTIVITY_NEW_TASK is
 * required because a receiver's Context is not an Activity.
 */
package com.autonavi.minimap.busline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BusLineRemindReceiver extends BroadcastReceiver {
    public static final String INTENT_ACTION = "com.autonavi.minimap.busline.BusLineRemindReceiver.action.bustip";
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent bustipIntent = new Intent(context, BusTipDialog.class);
        if(intent!=null && intent.getExtras() != null){
        	bustipIntent.putExtras(intent.getExtras());
        }
        bustipIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(bustipIntent);
    }
 
}
