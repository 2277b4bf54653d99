// Stand-in for the vivo push client (not served): reports push as unsupported, so nothing registers and no regId exists.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private static final PushClient INSTANCE = new PushClient();

    /** the single instance */
    public static PushClient a(Context context) {
        return INSTANCE;
    }

    /** whether this device supports vivo push */
    public boolean c() {
        return false;
    }

    /** initialize */
    public void a() {
    }

    /** turn push on: unsupported here */
    public void a(IPushActionListener listener) {
        listener.a(IPushActionListener.UNSUPPORTED);
    }

    /** turn push off: unsupported here */
    public void b(IPushActionListener listener) {
        listener.a(IPushActionListener.UNSUPPORTED);
    }

    /** the registration id; none without the service */
    public String b() {
        return null;
    }
}
