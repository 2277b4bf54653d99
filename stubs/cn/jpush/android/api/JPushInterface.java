// Stand-in for the JPush (Jiguang) Android SDK (not served): no JPush service here, so there is never a registration id.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /** the id the JPush service assigned to this device; empty while unregistered, as always here */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
