/*
 * Builds the command 0x100 request from a PunctutionInfo and parses the reply into a
 * ReturnPunctuationInfo holding a count, a sum and a list of records. serialize sizes the body in
 * one pass and writes it in a second, so both passes must skip the same optional fields.
 * deserialize reads the reply strictly in field order and turns any failure into an
 * HmpProtocolException.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.net.ThrowableHelper;
import com.autonavi.minimap.data.PunctutionInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 打卡请求命令类
 */
public class PunctuationRequest extends HttpTaskHmp<PunctutionInfo, PunctuationRequest.ReturnPunctuationInfo> {
    public PunctuationRequest(Context context, PunctutionInfo param) {
        super(context, param);
    }

    @Override
    public short getCommandId() {
        return 0x100;
    }

    /**
     * Index and num are each left out entirely when -1, with no marker byte, while upload_type and
     * status always take one byte each. Example: a 10-byte session key, index 3 and num -1 give 10
     * + 4 + 1 + 1 = 16 bytes.
     */
    @Override
    protected byte[] serialize(PunctutionInfo param, String sessionKey) throws IOException {
        int po = 0;
        byte[] sessionKeyArray = ConvertHelper.getBstrData(sessionKey);
        po += sessionKeyArray.length;

        int index = param.getIndex();
        if (-1 != index) {
            po += 4;
        }

        int num = param.getNum();
        if (-1 != num) {
            po += 4;
        }

        byte upload_type = param.getUpload_type();
        po += 1;

        byte status = param.getStatus();
        po += 1;


        byte[] data = new byte[po];
        int offset = 0;
        System.arraycopy(sessionKeyArray, 0, data, offset, sessionKeyArray.length);
        offset += sessionKeyArray.length;

        if (-1 != index) {
            ConvertHelper.writeNetInt(data, index, offset);
            offset += 4;
        }

        if (-1 != num) {
            ConvertHelper.writeNetInt(data, num, offset);
            offset += 4;
        }

        ConvertHelper.writeByte(data, upload_type, offset);
        offset = offset + 1;

        ConvertHelper.writeByte(data, status, offset);
        offset += 1;

        return data;
    }

    @Override
    protected ReturnPunctuationInfo deserialize(InputStream in) throws IOException, HmpProtocolException {
        ReturnPunctuationInfo ri = new ReturnPunctuationInfo();
        ArrayList<PunctutionInfo> list = new ArrayList<PunctutionInfo>();
        try {
            // The leading string is read only to move past it, and its value is dropped.
            ProtocolHelper.getHmpString(in);
            ri.setCount(ProtocolHelper.getNetInt(in));
            ri.setSum(ProtocolHelper.getNetInt(in));

            // The loop trusts the count from the reply: a count of zero or a negative count skips
            // the loop and leaves an empty list.
            int count = ri.getCount();
            for (int i = 0; i < count; i++) {
                PunctutionInfo punctutionInfo = new PunctutionInfo();

                // Each record is read as two strings, a byte, a string and a byte, in this order;
                // reordering these reads would misalign every later field.
                punctutionInfo.setTransid(ProtocolHelper.getHmpString(in));
                punctutionInfo.setUpload_time(ProtocolHelper.getHmpString(in));
                punctutionInfo.setUpload_type(ProtocolHelper.getByte(in));
                punctutionInfo.setPoi_name(ProtocolHelper.getHmpString(in));
                punctutionInfo.setStatus(ProtocolHelper.getByte(in));

                list.add(punctutionInfo);
            }
            ri.setList(list);
        } catch (Throwable e) {
            throw new HmpProtocolException(ThrowableHelper.getThrowableString(e));
        }
        return ri;
    }

    /**
     * 接口返回的返回值封装成一个类
     */
    public class ReturnPunctuationInfo {
        private int count;
        private int sum;
        private ArrayList<PunctutionInfo> list;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getSum() {
            return sum;
        }

        public void setSum(int sum) {
            this.sum = sum;
        }

        public ArrayList<PunctutionInfo> getList() {
            return list;
        }

        public void setList(ArrayList<PunctutionInfo> list) {
            this.list = list;
        }
    }
}
