/*
 * Uploads user action data under command 0xEE, built from an UploadParams that holds one type byte
 * and a content string. serialize writes the encoded session key, the raw type byte and the
 * encoded content back to back. deserialize returns null without reading the reply.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用户行为数据上传接口
 */

public class UserActionUploadRequester extends HttpTaskHmp<UserActionUploadRequester.UploadParams, String> {

    private static final String LOG_TAG = UserActionUploadRequester.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    public UserActionUploadRequester(Context context, UploadParams param) {
        super(context, param);
    }

    @Override
    public short getCommandId() {
        return 0xEE; // 协议中定义
    }

    @Override
    protected byte[] serialize(UploadParams param, String sessionKey) {
        // 校验码
        byte[] keyByte = ConvertHelper.getBstrData(sessionKey);
        int keyLen = keyByte.length;
        int datapo = 0;

        // 上传内容类型
        byte[] typeByte = new byte[1];
        byte type = param.type;
        typeByte[0] = type;
        int typeLen = typeByte.length;
        logger.debug("[upload type]" + type);

        // 上传内容
        String content = param.content;
        logger.debug("[upload content]" + content);
        byte[] contentByte = ConvertHelper.getBstrData(content);
        int contentLen = contentByte.length;


        // 发送的内容总长度
        int totalLength = keyLen + typeLen + contentLen;
        byte[] dataByte = new byte[totalLength];

        // 将数据放入byte
        datapo = 0;
        System.arraycopy(keyByte, 0, dataByte, datapo, keyByte.length);
        datapo += keyByte.length;

        System.arraycopy(typeByte, 0, dataByte, datapo, typeByte.length);
        datapo += typeByte.length;

        System.arraycopy(contentByte, 0, dataByte, datapo, contentByte.length);

        return dataByte;
    }

    @Override
    protected String deserialize(InputStream in) throws IOException, HmpProtocolException {
        // No reply fields are parsed, and the stream is left unread.
        return null;
    }

    /**
     * Both fields are read in serialize, so they must be set before serialize is called.
     */
    public static class UploadParams {
        public byte type;
        public String content;
    }

}
