/*
 * An IOException subtype for malformed server replies, plus a helper that renders any throwable's
 * stack trace as a string for embedding in a message; a null throwable gives an empty string.
 */
package com.autonavi.jalnovio.net.msp;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class MspProtocolException extends IOException {
    
    private static final long serialVersionUID = 2367442471216174978L;

    public MspProtocolException() {
        super();
    }
    
    public MspProtocolException(String detailMessage) {
        super(detailMessage);
    }
    
    
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        Throwable t = tr;
        
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        return sw.toString();
    }
}
