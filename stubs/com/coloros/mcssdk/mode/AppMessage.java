// Stand-in for the OPPO ColorOS AppMessage (not served): holds the content OppoPushReceiver logs.
package com.coloros.mcssdk.mode;

public class AppMessage {
    private String content;

    public AppMessage(String content) {
        this.content = content;
    }

    /** content */
    public String a() {
        return content;
    }
}
