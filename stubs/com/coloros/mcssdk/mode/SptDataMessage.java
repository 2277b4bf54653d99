// Stand-in for the OPPO ColorOS SptDataMessage (not served): holds the content OppoPushReceiver logs.
package com.coloros.mcssdk.mode;

public class SptDataMessage {
    private String content;

    public SptDataMessage(String content) {
        this.content = content;
    }

    /** content */
    public String a() {
        return content;
    }
}
