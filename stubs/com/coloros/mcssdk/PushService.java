// Stand-in for the OPPO ColorOS push service base (not served): receives nothing; the message handlers are no-ops.
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void a(Context context, CommandMessage commandMessage) {
    }

    public void a(Context context, AppMessage appMessage) {
    }

    public void a(Context context, SptDataMessage sptDataMessage) {
    }
}
