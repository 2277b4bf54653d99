/*
 * Sends the add-share command 0x010E over the HMP HTTP task. The request body is the session id
 * string, then content type and share method as network ints, then the subclass-specific bytes
 * returned by getNetData. The response body is never read, and an empty string is returned.
 * CMLocationShareAdd sets content type 1 and carries a recipient, a share name and two
 * coordinates.
 */
package com.autonavi.jalnovio.share.net;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.net.hmp.HmpProtocolException;
import com.autonavi.jalnovio.net.hmp.HttpTaskHmp;

import java.io.IOException;
import java.io.InputStream;

/**
 * 增加分享项的Requestor
 */
public class CMShareAddRequestor extends
        HttpTaskHmp<CMShareAddRequestor.CMShareAdd, String> {

    /**
     * Common header fields written by serialize; subclasses set mContentType and provide the bytes
     * that follow the header.
     */
    public static abstract class CMShareAdd {
        public int mContentType;
        public int mShareMethod;

        public abstract boolean isValid();

        public abstract byte[] getNetData();

    }

    public static class CMLocationShareAdd extends CMShareAdd {
        public int mGeoX;
        public int mGeoY;
        public String mShareToPerson;
        public String mShareName;

        public CMLocationShareAdd() {
            // Type 1 is also the record type that CMShareOperationRequestor parses as a location
            // share.
            this.mContentType = 1;
        }

        @Override
        public boolean isValid() {
            // Only the two strings are checked; the coordinates and mShareMethod may be any value,
            // including zero.
            return !TextUtils.isEmpty(this.mShareToPerson) && !
                    TextUtils.isEmpty(this.mShareName);
        }

        @Override
        public byte[] getNetData() {
            byte[] bValueSharePerson = ConvertHelper.getBstrData(this.mShareToPerson);
            byte[] bValueShareName = ConvertHelper.getBstrData(this.mShareName);
            byte[] inXdata = ConvertHelper.getNetIntData(this.mGeoX);
            byte[] InYData = ConvertHelper.getNetIntData(this.mGeoY);
            // The layout is recipient, name, X, then Y; the fixed 4 + 4 and the four-byte copies
            // rely on getNetIntData returning at least four bytes.
            byte[] byResult = new byte[bValueSharePerson.length + bValueShareName.length + 4 + 4];
            int iCount = 0;
            System.arraycopy(bValueSharePerson, 0, byResult, iCount, bValueSharePerson.length);
            iCount += bValueSharePerson.length;
            System.arraycopy(bValueShareName, 0, byResult, iCount, bValueShareName.length);
            iCount += bValueShareName.length;
            System.arraycopy(inXdata, 0, byResult, iCount, 4);
            // Y goes straight after X at offset iCount + 4, so iCount is not advanced a final
            // time.
            System.arraycopy(InYData, 0, byResult, iCount + 4, 4);
            return byResult;
        }

    }

    public CMShareAddRequestor(Context context, CMShareAdd param) {
        super(context, param);
    }

    /**
     * 获取命令字
     *
     * @return 命令字id
     */
    @Override
    public short getCommandId() {
        return 0x010E;
    }

    /**
     * 序列化Input的数据到字节流
     *
     * @param param 需要序列化的Input数据
     * @return HTTP Post的正文数据
     * @throws IOException
     */
    @Override
    protected byte[] serialize(CMShareAdd param, String sessionID)
            throws IOException {
        // The body order is session id, content type, share method, then the subclass payload; it
        // must match what the server expects for command 0x010E.
        byte[] bValueSessionID = ConvertHelper.getBstrData(sessionID);
        byte[] bValueContentType = ConvertHelper.getNetIntData(param.mContentType);
        byte[] bValueShareMethod = ConvertHelper.getNetIntData(param.mShareMethod);
        byte[] bValuePriData = param.getNetData();
        byte[] byRet = new byte[bValueSessionID.length + bValueContentType.length +
                bValueShareMethod.length + bValuePriData.length];
        int iValue = 0;
        System.arraycopy(bValueSessionID, 0, byRet, iValue, bValueSessionID.length);
        iValue += bValueSessionID.length;
        System.arraycopy(bValueContentType, 0, byRet, iValue, bValueContentType.length);
        iValue += bValueContentType.length;
        System.arraycopy(bValueShareMethod, 0, byRet, iValue, bValueShareMethod.length);
        iValue += bValueShareMethod.length;
        System.arraycopy(bValuePriData, 0, byRet, iValue, bValuePriData.length);
        iValue += bValuePriData.length;
        return byRet;
    }

    /**
     * 从字节流反序列化，生成Output数据
     *
     * @param stream HTTP 响应正文流
     * @return 空字符串，响应正文不做解析
     * @throws IOException
     * @throws HmpProtocolException
     */
    @Override
    protected String deserialize(InputStream stream) throws IOException,
            HmpProtocolException {
        // The response is deliberately ignored, so success is signalled only by the absence of an
        // exception from the base task.
        return "";
    }
}
