// Stand-in for the Weibo SDK text content (served only as 11.x, a different API).
package com.sina.weibo.sdk.api;

public class TextObject {
    /** link */
    public String a;
    /** title */
    public String d;
    /** text */
    public String g;
}
