package com.cmcc.phonealert.dialreport.http;

/**
 * 请求结果状态：服务端返回的结果码和说明
 */
public class SearchStatus {
    private int code = -1;
    private String message = "";

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
