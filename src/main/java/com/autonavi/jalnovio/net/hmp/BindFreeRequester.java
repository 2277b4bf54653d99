/*
 * Builds and sends a device bind request with HMP command 168 and keeps the key the server
 * returns. The body is an encoded empty key followed by eight tagged fields, each a one-byte tag
 * from 1 to 8 and then an encoded string taken from the user info. When getBindType reports
 * billing, three more tagged fields with tags 9 to 11 are appended. This class never reports
 * billing, but BindRequester overrides it to. The returned key is stored in a static field, so
 * callers can read the latest result through getResultBindKey after any instance finishes.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.ThrowableHelper;
import com.autonavi.cmccmap.userinfo.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 自主绑定、正式绑定的断开绕行请求器 校验免流量
 *
 */
public class BindFreeRequester extends
        HttpTaskHmp<BindFreeRequester.BindFreeRequestInfo, String> {

    protected static final String LOG_TAG = "Login-BindFreeRequest";
    /**
     * The field is shared by all instances and overwritten by each successful deserialize. It is
     * null until the first response is parsed.
     */
    private static String bindResultKey;

    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    public static String getResultBindKey()
    {
    	return bindResultKey;
    }
    
    /**
     * Holder pairing the device details with the session details. The session details are read
     * only for billing binds.
     */
    public static class BindFreeRequestInfo {

        private UserInfo mUserInfo;
        private RequestInfo mRequestInfo;

        public BindFreeRequestInfo(UserInfo userInfo, RequestInfo requestInfo) {
            mUserInfo = userInfo;
            mRequestInfo = requestInfo;
        }

        public UserInfo getUserInfo() {
            return mUserInfo;
        }

        public RequestInfo getRequestInfo() {
            return mRequestInfo;
        }
    }

    public BindFreeRequester(Context context, BindFreeRequestInfo input) {
        super(context, input);
    }

    @Override
    public short getCommandId() {
        return 168;
    }

    /**
     * @return the type
     */
    public RequestInfo.BindType getBindType() {
        // Returning free keeps the billing-only fields out of both the size pass and the write
        // pass of serialize.
        return RequestInfo.BindType.free;
    }

    @Override
    protected boolean isNeedProcessAuth() {
        return false;
    }

    @Override
    protected boolean isNeedProcessBind() {
        return false;
    }

    @Override
    protected boolean isNeedKey() {
        return false;
    }

    @Override
    public HttpResponseHmp request() throws IOException, HmpProtocolException,
            SocketException {
        logger.debug("start bind request");
        try {
            HttpResponseHmp result = super.request();
            if (logger.isDebugEnabled()) {
                int statusCode = result.getStatusCode();
                HttpResponseHmp.CommandCode code = result.getHmpCode();
                if (statusCode == 200) {
                    if (code == HttpResponseHmp.CommandCode.ok) {
                        String res = this.getOutput();
                        logger.debug("bind request finished, result:"
                                + res.toString());
                    }
                }
            }
            return result;

        } catch (IOException io) {
            if (isAborted()) {
                logger.debug("bind request " + "canceled");
            } else {
                logger.debug(io.getMessage(), io);
            }
            throw io;
        }
    }

    /*
     * 根据HMP协议序列化
     */
    @Override
    protected byte[] serialize(BindFreeRequestInfo input, String sessionkey) {
        UserInfo userInfo = input.getUserInfo();
        int size = 0;

        // The sessionkey parameter is not used; the key slot is always the encoding of null.
        byte[] key = ConvertHelper.getBstrData(null);
        size += key.length;

        String imsi = userInfo.getImsi();
        byte[] data_imsi = ConvertHelper.getBstrData(imsi);
        // imsi
        size += 1;
        size += data_imsi.length;

        String imei = userInfo.getImei();
        byte[] data_imei = ConvertHelper.getBstrData(imei);
        // imei
        size += 1;
        size += data_imei.length;

        // getProtocolVersion() must not return null, since toString() is called on it.
        String mProtocolVersion = userInfo.getProtocolVersion().toString();
        byte[] data_protocol = ConvertHelper.getBstrData(mProtocolVersion);
        // protocol_version
        size += 1;
        size += data_protocol.length;

        String mChannelCode = userInfo.getChannelMark();
        byte[] data_ChannelMark = ConvertHelper.getBstrData(mChannelCode);
        // channel_code
        size += 1;
        size += data_ChannelMark.length;

        String mProductCode = userInfo.getProductMark();
        byte[] data_ProductMark = ConvertHelper.getBstrData(mProductCode);
        // product_code
        size += 1;
        size += data_ProductMark.length;

        String mCmccVersion = userInfo.getSoftVersion();
        byte[] data_SoftVersion = ConvertHelper.getBstrData(mCmccVersion);
        // softversion
        size += 1;
        size += data_SoftVersion.length;

        String mBuildCode = userInfo.getBuildVersion();
        byte[] data_BuildVersion = ConvertHelper.getBstrData(mBuildCode);
        // buildversion
        size += 1;
        size += data_BuildVersion.length;

        String mPhoneModel = userInfo.getPhoneModel();
        byte[] data_PhoneModel = ConvertHelper.getBstrData(mPhoneModel);
        // phonemodel
        size += 1;
        size += data_PhoneModel.length;

        // ---------------
        byte session_id_type = 0;
        byte[] data_session_id = null;
        byte bdim_type = 0;
        byte[] data_bdim = null;
        byte session_endtime_type = 0;
        byte[] data_departure_city_code = null;
        // This check and the one before the billing writes must agree. If only one changes, the
        // array size and the bytes written no longer match, and arraycopy runs past the end or
        // leaves trailing zero bytes.
        if (getBindType() == RequestInfo.BindType.billing) {
            RequestInfo requestInfo = input.getRequestInfo();
            // smsid
            session_id_type = 9;
            data_session_id = ConvertHelper.getBstrData(requestInfo
                    .getXSessionId());
            size += 1;
            size += data_session_id.length;

            // bdim
            bdim_type = 10;
            String netType = RequestInfo.getCurrentNetworkType();
            // With no current network type, the encoding of null is sent under tag 10.
            data_bdim = ConvertHelper.getBstrData(netType != null ? netType
                    .toString() : null);
            size += 1;
            size += data_bdim.length;
            // session end time
            session_endtime_type = 11;
            // The variable holds the session end time from the request info, which is sent under
            // tag 11.
            String mDepartureCityCode = requestInfo.getXSessionEndtime();
            data_departure_city_code = ConvertHelper
                    .getBstrData(mDepartureCityCode);
            size += 1;
            size += data_departure_city_code.length;

        }
        // ---------------

        int offset = 0;
        // The array is exactly size bytes long, so the offset must end at size after the last
        // write.
        byte[] data = new byte[size];
        System.arraycopy(key, 0, data, offset, key.length);
        offset += key.length;
        
        ConvertHelper.writeByte(data, (byte)1, offset);
        offset += 1;
        System.arraycopy(data_imsi, 0, data, offset, data_imsi.length);
        offset += data_imsi.length;
        ConvertHelper.writeByte(data, (byte)2, offset);
        offset += 1;
        System.arraycopy(data_imei, 0, data, offset, data_imei.length);
        offset += data_imei.length;
        ConvertHelper.writeByte(data, (byte)3, offset);
        offset += 1;
        System.arraycopy(data_protocol, 0, data, offset, data_protocol.length);
        offset += data_protocol.length;
        ConvertHelper.writeByte(data, (byte)4, offset);
        offset += 1;
        System.arraycopy(data_ChannelMark, 0, data, offset, data_ChannelMark.length);
        offset += data_ChannelMark.length;
        ConvertHelper.writeByte(data, (byte)5, offset);
        offset += 1;
        System.arraycopy(data_ProductMark, 0, data, offset, data_ProductMark.length);
        offset += data_ProductMark.length;
        ConvertHelper.writeByte(data, (byte)6, offset);
        offset += 1;
        System.arraycopy(data_SoftVersion, 0, data, offset, data_SoftVersion.length);
        offset += data_SoftVersion.length;
        ConvertHelper.writeByte(data, (byte)7, offset);
        offset += 1;
        System.arraycopy(data_BuildVersion, 0, data, offset, data_BuildVersion.length);
        offset += data_BuildVersion.length;
        ConvertHelper.writeByte(data, (byte)8, offset);
        offset += 1;
        System.arraycopy(data_PhoneModel, 0, data, offset, data_PhoneModel.length);
        offset += data_PhoneModel.length;

        // ---------------
        if (getBindType() == RequestInfo.BindType.billing) {
            ConvertHelper.writeByte(data, (byte)session_id_type, offset);
            offset += 1;
            System.arraycopy(data_session_id, 0, data, offset, data_session_id.length);
            offset += data_session_id.length;
            ConvertHelper.writeByte(data, (byte)bdim_type, offset);
            offset += 1;
            System.arraycopy(data_bdim, 0, data, offset, data_bdim.length);
            offset += data_bdim.length;
            ConvertHelper.writeByte(data, (byte)session_endtime_type, offset);
            offset += 1;
            System.arraycopy(data_departure_city_code, 0, data, offset, data_departure_city_code.length);
            offset += data_departure_city_code.length;
        }
        // ---------------
        logger.debug("[Bind request]  key: " + (String) null + " imsi: " + imsi
                + " imei: " + imei + " pv: " + mProtocolVersion + " channel: "
                + mChannelCode + " product: " + mProductCode + " cmcc_version: "
                + mCmccVersion + " build_version: " + mBuildCode + " model: "
                + mPhoneModel);
        return data;
    }

    /*
     * 根据HMP协议反序列化
     */
    @Override
    protected String deserialize(InputStream is) throws IOException,
            HmpProtocolException {
        try {
            // The key is stored before it is returned, so getResultBindKey reflects this response
            // even if the caller ignores the return value.
            bindResultKey=ProtocolHelper.getHmpString(is);
            return bindResultKey;
        } catch (Throwable throwable) {
            throw new HmpProtocolException(
                    ThrowableHelper.getThrowableString(throwable));
        }
    }
}
