package com.autonavi.cmccmap.net.ap.dataentry.push;

/**
 * 推送消息详情
 */
public class PushMessageBean {
    private String messageId;
    private String pushId;
    private String url;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
