// Stand-in for the Weibo SDK share message (served only as 11.x, a different API).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
