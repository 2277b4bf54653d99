// Stand-in for the vivo push receiver base (not served): the vivo service never delivers here; subclasses get only the callbacks called on them directly.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /** notification clicked */
    public void a(Context context, UPSNotificationMessage msg) {
    }

    /** registration id received */
    public void a(Context context, String regId) {
    }
}
