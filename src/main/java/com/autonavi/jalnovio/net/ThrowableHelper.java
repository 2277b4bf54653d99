/*
 * Formats a throwable as text: the calling class and method name on the first line, then the
 * message and the full stack trace.
 */
package com.autonavi.jalnovio.net;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ThrowableHelper {
	/**
	 * 将输出堆栈转化成字符串
	 * 
	 * @return String
	 */
	public static String getThrowableString(Throwable e) {

		// A null throwable yields an empty string instead of any trace text.
		if (e == null)
			return "";

		// A fresh Exception's trace has this method at index 0, so index 1 names its caller; the
		// name is left out when the trace is shorter.
		Exception ex = new Exception();// 获得上一（x-1）层
		StackTraceElement[] sts = ex.getStackTrace();
		String clsMethodName = null;
		if (sts.length > 1) {
			StackTraceElement st = sts[1];
			clsMethodName = st.getClassName() + "." + st.getMethodName();
		}

		String outinfo;
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		if (clsMethodName != null) {
			pw.println(clsMethodName);
		}
		// A throwable without a message prints the line "null" here.
		pw.println(e.getMessage());
		e.printStackTrace(pw);
		outinfo = sw.toString();// toString()来获取其中内容

		return outinfo;
	}
}
