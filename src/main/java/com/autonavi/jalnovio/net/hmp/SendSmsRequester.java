/*
 * Sends a phone number and message content under command 0x11A, and reads back one string. The
 * body is the session key, the phone number from param and the content, in that order. The phone
 * number goes through the default getBstrData overload, while the content is encoded as GB2312.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.net.ThrowableHelper;

import java.io.IOException;
import java.io.InputStream;

/**
 * @DESC 调用HTTP协议发送SMS
 */
public class SendSmsRequester extends HttpTaskHmp<String, String> {

    /**
     * Stays empty with the two-argument constructor, and the three-argument constructor maps null
     * to empty too, so serialize never sees null here.
     */
    String mSmsContent = "";

    public SendSmsRequester(Context context, String param) {
        super(context, param);
    }

    public SendSmsRequester(Context context, String param, String smsContent) {
        super(context, param);
        mSmsContent = smsContent == null ? "" : smsContent;
    }

    @Override
    public short getCommandId() {
        return 0x11A;
    }

    @Override
    protected byte[] serialize(String param, String sessionKey) throws IOException {
        //会话key
        byte[] sessionKeyArray = ConvertHelper.getBstrData(sessionKey);
        int sessionKeyArrayLength = sessionKeyArray.length;

        //电话号码
        byte[] phoneArray = ConvertHelper.getBstrData(param);
        int phoneArrayLength = phoneArray.length;
        // 短信内容
        String content = mSmsContent;
        byte[] contentArray = ConvertHelper.getBstrData(content, "GB2312");
        int contentLength = contentArray.length;

        //发送的内容的总长度
        int totalLength = sessionKeyArrayLength + phoneArrayLength + contentLength;

        int offset = 0;
        byte[] data = new byte[totalLength];
        System.arraycopy(sessionKeyArray, 0, data, offset, sessionKeyArrayLength);
        offset += sessionKeyArrayLength;

        System.arraycopy(phoneArray, 0, data, offset, phoneArrayLength);
        offset += phoneArrayLength;

        System.arraycopy(contentArray, 0, data, offset, contentLength);
        offset += contentLength;

        // Only the session key's hash code is logged, not the key itself.
        logger.debug("Send sms " + sessionKey.hashCode() + " -->" + "phone :" + param + ",content :" + content);

        return data;
    }

    @Override
    protected String deserialize(InputStream in) throws IOException, HmpProtocolException {
        String strResult = null;
        // Any failure while reading, IOException included, is rewrapped as an
        // HmpProtocolException.
        try {
            strResult = ProtocolHelper.getHmpString(in);
        } catch (Throwable e) {
            HmpProtocolException newe = new HmpProtocolException(ThrowableHelper.getThrowableString(e));

            throw newe;
        }
        return strResult;
    }

}
