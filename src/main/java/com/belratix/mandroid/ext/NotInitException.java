package com.belratix.mandroid.ext;

/**
 * 未初始化sdk时，发送出现异常的信息
 *
 */
public class NotInitException extends TrackException {

    private static final long serialVersionUID = 1L;
    
    /**
     * @param errcode 自定义错误码
     * @param errmsg  自定义错误信息
     */
    public NotInitException(int errcode, String errmsg) {
        // The error code and message are shown by TrackException's getMessage and toString.
        super(errcode, errmsg);
    }

}
