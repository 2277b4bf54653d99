package com.pelbetec.push.broadcast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 各厂商 Push 回调统一封装后的消息，随广播以 "PushMessage" 传递
 */
public class PushMessage implements Serializable {
    private String title;
    private String body;
    private HashMap<String, String> extra;
    private String regId;
    private String romType;
    private String errorStr;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra == null ? null : new HashMap<>(extra);
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getRomType() {
        return romType;
    }

    public void setRomType(String romType) {
        this.romType = romType;
    }

    public String getErrorStr() {
        return errorStr;
    }

    public void setErrorStr(String errorStr) {
        this.errorStr = errorStr;
    }
}
