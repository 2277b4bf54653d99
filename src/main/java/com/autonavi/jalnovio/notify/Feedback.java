/*
 * Plain holder for feedback: type, title, content, x, y and id.
 */
package com.autonavi.jalnovio.notify;

public class Feedback {
	public short type;
    public String title;
    public String content;
    public int x;
    public int y;
    public String id;
}
