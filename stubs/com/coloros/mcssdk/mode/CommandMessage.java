// Stand-in for the OPPO ColorOS CommandMessage (not served): holds the content OppoPushReceiver logs.
package com.coloros.mcssdk.mode;

public class CommandMessage {
    private String content;

    public CommandMessage(String content) {
        this.content = content;
    }

    /** content */
    public String c() {
        return content;
    }
}
