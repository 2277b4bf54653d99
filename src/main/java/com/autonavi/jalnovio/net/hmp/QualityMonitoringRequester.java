/*
 * Uploads the zipped bytes passed as param under command 0x118 and returns the transaction id
 * string that the server sends back. The constructor stores the unzipped length and the MD5 string
 * alongside the param. serialize lays out the session key, the MD5 string, the unzipped length,
 * the zipped length and the zipped bytes, in that order.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 质量监控的网络请求类<br/>
 */
public class QualityMonitoringRequester extends HttpTaskHmp<byte[], Object> {

    /**
     * Length of the data before compression, written as four bytes ahead of the zipped length; the
     * zipped length itself is always param.length.
     */
    private int mUnZipLength;
    private String mMd5Str;

    public QualityMonitoringRequester(Context context, byte[] param, int unZipLength, String md5Str) {
        super(context, param);
        mUnZipLength = unZipLength;
        mMd5Str = md5Str;
    }

    @Override
    protected boolean isNeedSessionKey() {
        return false;
    }

    @Override
    public short getCommandId() {
        return 0x118;
    }

    @Override
    protected byte[] serialize(byte[] param, String sessionKey) throws IOException {
        //会话key
        byte[] sessionKeyArray = ConvertHelper.getBstrData(sessionKey);
        int sessionKeyArrayLength = sessionKeyArray.length;
        //MD5
        byte[] md5StrArray = ConvertHelper.getBstrData(mMd5Str);
        int md5StrArrayLength = md5StrArray.length;

        //压缩前上传的二进制总长度
        byte[] unZipLengthArray = ConvertHelper.getNetIntData(mUnZipLength);
        //压缩后上传的二进制总长度
        byte[] zipLength = ConvertHelper.getNetIntData(param.length);

        //压缩后的子数据包
        byte[] zipData = param;
        //发送的内容的总长度
        int totalLength = sessionKeyArrayLength + md5StrArrayLength + unZipLengthArray.length + zipLength.length + zipData.length;

        int offset = 0;
        byte[] data = new byte[totalLength];
        System.arraycopy(sessionKeyArray, 0, data, offset, sessionKeyArrayLength);
        offset += sessionKeyArrayLength;

        System.arraycopy(md5StrArray, 0, data, offset, md5StrArrayLength);
        offset += md5StrArrayLength;

        System.arraycopy(unZipLengthArray, 0, data, offset, unZipLengthArray.length);
        offset += unZipLengthArray.length;

        System.arraycopy(zipLength, 0, data, offset, zipLength.length);
        offset += zipLength.length;

        System.arraycopy(zipData, 0, data, offset, zipData.length);
        offset += zipData.length;

        EncodingUtils.getString(data, "UTF-8");

        return data;
    }

    @Override
    protected Object deserialize(InputStream in) throws IOException, HmpProtocolException {
        // The reply is a single length-prefixed string, returned as Object to fit the Object
        // response type.
        String transactionId = ProtocolHelper.getHmpString(in);
        return transactionId;
    }
}
