// Stand-in for the vivo push notification message (not served): holds the message id and custom extras the receiver reads.
package com.vivo.push.model;

import java.util.Map;

public class UPSNotificationMessage {
    private long msgId;
    private Map<String, String> params;

    public UPSNotificationMessage(long msgId, Map<String, String> params) {
        this.msgId = msgId;
        this.params = params;
    }

    /** message id */
    public long f() {
        return msgId;
    }

    /** custom extras */
    public Map<String, String> t() {
        return params;
    }
}
