/*
 * Extends the ColorOS PushService and overrides three overloads of a. Each one calls the
 * superclass version first and then logs one value read from the message under the tag "LY".
 * Nothing is forwarded to the app.
 */
package com.pelbetec.push.impl;

import android.content.Context;
import android.util.Log;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

public class OppoPushReceiver extends PushService {
    @Override
    public void a(Context context, CommandMessage commandMessage) {
        super.a(context, commandMessage);
        Log.e("LY", "commandMessage: " + commandMessage.c());
    }

    @Override
    public void a(Context context, AppMessage appMessage) {
        super.a(context, appMessage);
        Log.e("LY", "processMessage: " + appMessage.a());
    }

    @Override
    public void a(Context context, SptDataMessage sptDataMessage) {
        // Unlike the other two overloads, this one passes the application context to the
        // superclass rather than the context it received.
        super.a(context.getApplicationContext(), sptDataMessage);
        Log.e("LY", "sptDataMessage: " + sptDataMessage.a());
    }

}
