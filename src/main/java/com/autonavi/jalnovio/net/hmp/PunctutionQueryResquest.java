/*
 * Sends command 0x104 with the session key followed by the record's transaction id, and reads the
 * reply as tagged entries until the stream ends. After discarding a leading string, deserialize
 * reads one tag byte at a time. Tag 0x01 is followed by a length-prefixed string stored as
 * descInfo, and any other byte value is passed over without reading further.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.minimap.data.PunctutionInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * 打卡结果查询命令类
 */
public class PunctutionQueryResquest extends HttpTaskHmp<PunctutionInfo, PunctutionQueryResquest.ReturnPunctuationQueryInfo> {

    public PunctutionQueryResquest(Context context, PunctutionInfo param) {
        super(context, param);
    }

    @Override
    public short getCommandId() {
        return 0x104;
    }

    @Override
    protected byte[] serialize(PunctutionInfo param, String sessionKey) throws IOException {
        // Both parts are encoded first, so the exact body size is known before the array is
        // allocated.
        int po = 0;
        byte[] sessionKeyArray = ConvertHelper.getBstrData(sessionKey);
        po += sessionKeyArray.length;

        byte[] transid = ConvertHelper.getBstrData(param.getTransid());
        po += transid.length;

        byte[] data = new byte[po];
        int offset = 0;

        System.arraycopy(sessionKeyArray, 0, data, offset, sessionKeyArray.length);
        offset += sessionKeyArray.length;

        System.arraycopy(transid, 0, data, offset, transid.length);
        offset += transid.length;

        return data;
    }

    @Override
    protected ReturnPunctuationQueryInfo deserialize(InputStream in) throws IOException, HmpProtocolException {
        ReturnPunctuationQueryInfo ri = new ReturnPunctuationQueryInfo();

        // The first string of the reply is skipped before tag parsing begins.
        ProtocolHelper.getHmpString(in);

        // 按标记字节读取，只处理描述信息
        while (true) {
            // Only the end of the stream (-1) ends the loop; a data byte of 0xFF does not.
            int size = in.read();
            if (-1 == size) {
                break;
            }
            // A repeated 0x01 tag overwrites descInfo, so the last one wins.
            switch (size) {
                case 0x01:
                    ri.descInfo = ProtocolHelper.getHmpString(in);
                    break;
            }
        }
        return ri;
    }

    /**
     * 接口返回记录封装到一个类
     */
    public class ReturnPunctuationQueryInfo {
        private String poiName;
        private String poiAddress;
        private String poiTel;
        private String poiError;
        private String uploadError;
        private byte[] picture;
        /**
         * Filled only by deserialize; with no setter, the enclosing class writes this private
         * field directly, which Java allows for inner classes.
         */
        private String descInfo;

        public String getPoiName() {
            return poiName;
        }

        public String getPoiAddress() {
            return poiAddress;
        }

        public String getPoiTel() {
            return poiTel;
        }

        public String getPoiError() {
            return poiError;
        }

        public String getUploadError() {
            return uploadError;
        }

        public byte[] getPicture() {
            return picture;
        }

        public String getDescInfo() {
            return descInfo;
        }
    }
}
