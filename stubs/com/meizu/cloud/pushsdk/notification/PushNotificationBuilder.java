// Stand-in for the Meizu Flyme notification builder (not served): holds the click package the receiver logs.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
    private String clickPackageName;

    public PushNotificationBuilder(String clickPackageName) {
        this.clickPackageName = clickPackageName;
    }

    public String getClickPackageName() {
        return clickPackageName;
    }
}
