/*
 * Checked exception carrying an integer code and a text message, both placed ahead of the
 * inherited text by getMessage and toString, plus a helper that renders any throwable's stack
 * trace as a string.
 */
package com.belratix.mandroid.ext;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 主要记录sdk中出现的异常
 *
 */
public class TrackException extends Exception {

    private static final long serialVersionUID = 1L;
    protected int errcode = 0; // 自定义错误码
    protected String errmsg = "";  // 自定义错误信息

    /**
     * @param errcode  自定义错误码
     * @param errmsg   自定义错误信息
     */
    public TrackException(int errcode, String errmsg) {
        super();
        this.errcode = errcode;
        this.errmsg = errmsg;
    }

    @Override
    public String getMessage() {
        // For errcode 5 and errmsg "x" the result starts "code:5\nmsg:x\n" and ends with the
        // inherited message.
        return "code:" + errcode + "\nmsg:" + errmsg + "\n" + super.getMessage();
    }

    @Override
    public String toString() {
        return "code:" + errcode + "\nmsg:" + errmsg + "\n" + super.toString();
    }

    /**
     * 提取堆栈数据
     * @param throwable 堆栈
     * @return 堆栈的字符串内容
     */
    public static String getStackTraceAsString(Throwable throwable) {
        // A null throwable yields an empty string instead of failing.
        if (throwable == null) {
            return "";
        }
        StringWriter out = new StringWriter();
        PrintWriter printWriter = new PrintWriter(out);
        try {
            throwable.printStackTrace(printWriter);
        } finally {
            // Failures while closing are ignored so the collected trace is still returned.
            try {
            	out.close();
            	printWriter.close();
            } catch (Exception e) {
            }
        }
        return out.toString();
    }
}
