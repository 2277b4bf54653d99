/*
 * Submits user feedback about a place under command 0x102. serialize first walks the
 * UserPunctutionInfo to total the body size and then writes the body, so every presence test in
 * the sizing pass must match its twin in the writing pass; otherwise the array comes out too short
 * or too long. Apart from the session key and the untagged count, each present field is written as
 * a one-byte tag from 1 to 12 followed by its value. The reply is read only to consume one string,
 * and null is returned.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.net.ThrowableHelper;
import com.autonavi.cmccmap.notify.UserPunctutionInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * 用户提交反馈请求执行类<br/>
 * 与服务器产生交互<br/>
 *
 */
public class UserPunctutionRequester extends HttpTaskHmp<UserPunctutionInfo, Object> {
    public UserPunctutionRequester(Context context, UserPunctutionInfo param) {
        super(context, param);
    }

    @Override
    public short getCommandId() {
        return 0x102;
    }

    @Override
    protected byte[] serialize(UserPunctutionInfo param, String sessionKey) {
        /**用户反馈信息解析---如果可选项为null,则不进行解析***/

        int po = 0;
        byte[] sessionKeyArray = ConvertHelper.getBstrData(sessionKey);
        po += sessionKeyArray.length;

        // The count is written as a bare two-byte value with no tag, and it is left out when zero.
        short count = param.getCount();
        if (0 != count) {
            po += 2;
        }

        String poiid = param.getPoiid();
        // The array is encoded before the presence test and is simply not used when the field is
        // absent.
        byte[] poiidArray = ConvertHelper.getBstrData(poiid);
        // Strings count one tag byte plus their encoded length, and they are skipped when null or
        // empty.
        if ((null != poiid) && !(poiid.equals(""))) {
            ++po;
            po += poiidArray.length;
        }

        String poi_name = param.getPoi_name();
        byte[] poi_nameArray = ConvertHelper.getBstrData(poi_name);
        if ((null != poi_name) && !(poi_name.equals(""))) {
            ++po;
            po += poi_nameArray.length;
        }

        int poi_pixelX = param.getPoi_pixelX();
        // Numeric fields use -1 to mean absent; a present int costs one tag byte plus four bytes.
        if (-1 != poi_pixelX) {
            ++po;
            po += 4;
        }

        int poi_pixelY = param.getPoi_pixelY();
        if (-1 != poi_pixelY) {
            ++po;
            po += 4;
        }

        int uncompress_length = param.getUncompress_length();
        if (-1 != uncompress_length) {
            ++po;
            po += 4;
        }

        byte[] compress_pic = param.getCompress_pic();
        byte[] compress_length_array = null;
        if (null != compress_pic) {
            // The picture is framed as a tag, a four-byte length and then the bytes, so it adds 5
            // plus its length to the total.
            compress_length_array = ConvertHelper.getNetIntData(compress_pic.length);
            ++po;
            po += 4;
            po += compress_pic.length;
        }

        String poi_address = param.getPoi_address();
        byte[] poi_addressArray = ConvertHelper.getBstrData(poi_address);
        if ((poi_address != null) && !(poi_address.equals(""))) {
            ++po;
            po += poi_addressArray.length;
        }

        String tel = param.getTel();
        byte[] telArray = ConvertHelper.getBstrData(tel);
        if ((tel != null) && !(tel.equals(""))) {
            ++po;
            po += telArray.length;
        }

        String remark = param.getRemark();
        byte[] remarkArray = ConvertHelper.getBstrData(remark);
        if ((remark != null) && !(remark.equals(""))) {
            ++po;
            po += remarkArray.length;
        }

        short gps_location = param.getGps_location();
        if (-1 != gps_location) {
            ++po;
            po += 2;
        }

        String poi_error_type = param.getPoi_error_type();
        byte[] poi_error_typeArray = ConvertHelper.getBstrData(poi_error_type);
        // Only null skips this field; an empty string is still counted and written under tag 11.
        if (null != poi_error_type) {
            ++po;
            po += poi_error_typeArray.length;
        }

        String correct_info = param.getCorrect_info();
        byte[] correct_infoArray = ConvertHelper.getBstrData(correct_info);
        if ((null != correct_info) && !(correct_info.equals(""))) {
            ++po;
            po += correct_infoArray.length;
        }

        // Example: a 10-byte session key, count 0, poi_pixelX 5 and gps_location 3, with every
        // other field absent, gives 10 + (1 + 4) + (1 + 2) = 18 bytes: the key, tag 3, 00 00 00
        // 05, tag 10, 00 03.
        byte[] data = new byte[po];
        int offset = 0;
        System.arraycopy(sessionKeyArray, 0, data, offset, sessionKeyArray.length);
        offset += sessionKeyArray.length;

        // Fields are written in ascending tag order, and absent ones are omitted entirely rather
        // than sent empty.
        if (0 != count) {
            ConvertHelper.writeNetShort(data, count, offset);
            offset += 2;
        }
        if ((null != poiid) && !(poiid.equals(""))) {
            data[offset] = 1;
            ++offset;
            System.arraycopy(poiidArray, 0, data, offset, poiidArray.length);
            offset += poiidArray.length;
        }

        if ((null != poi_name) && !(poi_name.equals(""))) {
            data[offset] = 2;
            ++offset;
            System.arraycopy(poi_nameArray, 0, data, offset, poi_nameArray.length);
            offset += poi_nameArray.length;
        }
        if (-1 != poi_pixelX) {
            data[offset] = 3;
            ++offset;
            ConvertHelper.writeNetInt(data, poi_pixelX, offset);
            offset += 4;
        }
        if (-1 != poi_pixelY) {
            data[offset] = 4;
            ++offset;
            ConvertHelper.writeNetInt(data, poi_pixelY, offset);
            offset += 4;
        }
        if (-1 != uncompress_length) {
            data[offset] = 5;
            ++offset;
            ConvertHelper.writeNetInt(data, uncompress_length, offset);
            offset += 4;
        }
        if (null != compress_pic) {
            data[offset] = 6;
            ++offset;

            // Exactly four bytes of the prepared length are copied, matching the four counted in
            // the sizing pass.
            System.arraycopy(compress_length_array, 0, data, offset, 4);
            offset += 4;
            System.arraycopy(compress_pic, 0, data, offset, compress_pic.length);
            offset += compress_pic.length;
        }
        if ((poi_address != null) && !(poi_address.equals(""))) {
            data[offset] = 7;
            ++offset;
            System.arraycopy(poi_addressArray, 0, data, offset, poi_addressArray.length);
            offset += poi_addressArray.length;
        }
        if ((tel != null) && !(tel.equals(""))) {
            data[offset] = 8;
            ++offset;
            System.arraycopy(telArray, 0, data, offset, telArray.length);
            offset += telArray.length;
        }
        if ((remark != null) && !(remark.equals(""))) {
            data[offset] = 9;
            ++offset;
            System.arraycopy(remarkArray, 0, data, offset, remarkArray.length);
            offset += remarkArray.length;
        }
        if (-1 != gps_location) {
            data[offset] = 10;
            ++offset;
            // gps_location takes two bytes after tag 10, matching the 1 + 2 counted in the sizing
            // pass.
            ConvertHelper.writeNetShort(data, gps_location, offset);
            offset += 2;
        }
        if (null != poi_error_type) {
            data[offset] = 11;
            ++offset;
            System.arraycopy(poi_error_typeArray, 0, data, offset, poi_error_typeArray.length);
            offset += poi_error_typeArray.length;
        }
        if ((null != correct_info) && !(correct_info.equals(""))) {
            data[offset] = 12;
            ++offset;
            System.arraycopy(correct_infoArray, 0, data, offset, correct_infoArray.length);
            offset += correct_infoArray.length;
        }

        return data;
    }

    @Override
    protected Object deserialize(InputStream in) throws IOException, HmpProtocolException {
        try {
            // The leading string is read and discarded; if it cannot be read, the failure becomes
            // an HmpProtocolException.
            ProtocolHelper.getHmpString(in);
        } catch (Throwable e) {
            HmpProtocolException newe = new HmpProtocolException(ThrowableHelper.getThrowableString(e));

            throw newe;
        }
        return null;
    }
}
