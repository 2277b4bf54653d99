/*
 * Builds the request that registers a key with a phone number and reads the key from the reply.
 * serialize flattens the user and request info of the BindFreeRequestInfo into one JSON object,
 * and getPostBuffer turns that text into the body as UTF-8 bytes, then gzip, then AES when
 * needPostEncryption() says so. deserializeResult returns the reply's "key" string, and getType
 * and getFunction supply the action and function names that go with the request.
 */
package com.autonavi.cmccmap.net.ap.requester.bindkey;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.jalnovio.net.ap.BasePostJsonResultJsonApRequester;
import com.autonavi.cmccmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class BindKeyRequester extends BasePostJsonResultJsonApRequester<BindFreeRequestInfo, String> {
    /**
     * Set once in the constructor and returned unchanged by getPostContent as the object to
     * serialize.
     */
    BindFreeRequestInfo mInfo = null;

    public BindKeyRequester(Context context, BindFreeRequestInfo info) {
        super(context);
        mInfo = info;
    }

    @Override
    protected BindFreeRequestInfo getPostContent() {
        return mInfo;
    }


    @NonNull
    @Override
    public Class getResultType() {
        return String.class;
    }

    @Override
    protected String deserializeResult(String content) throws IOException, JSONException {
        // Throws JSONException when the reply is not a JSON object or has no "key" entry, instead
        // of returning null.
        JSONObject json = new JSONObject(content);
        return json.getString("key");


    }

    @Override
    protected byte[] getPostBuffer(String result) {
        // Stays null when the text is blank or when encoding or closing the stream throws;
        // otherwise it ends up as the compressed bytes, encrypted only if needPostEncryption() is
        // true.
        byte[] res = null;
        // 判断一下属性值
        if (!StringUtils.isBlankWithSpaces(result, false)) {
            try {
                byte[] buffer = result.getBytes("UTF-8");
                // 创建一个新的输出流
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                GZIPOutputStream gos = null;
                try {
                    gos = new GZIPOutputStream(bos);
                    gos.write(buffer);
                    gos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (gos != null) {
                        // close() writes the gzip trailer, so the bytes are taken from bos only
                        // after this block; reading them earlier would give an incomplete stream.
                        gos.close();
                    }
                }
                // gos为空说明buffer压缩失败
                if (gos != null) {
                    buffer = bos.toByteArray();
                    // 需要加密时加密请求体，否则发送压缩后的数据
                    if (buffer != null && needPostEncryption()) {
                        res = AESUtil.encrypt(buffer, "YOUR_AES_KEY");
                    } else {
                        res = buffer;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return res;
    }


    @Override
    protected String serialize(BindFreeRequestInfo object) throws IOException {
        JSONObject jsonObject = new JSONObject();
        // A JSONException here stops filling the object, and the fields put so far are still
        // returned as text and sent.
        try {
            jsonObject.put("imsi", object.getUserInfo().getImsi());
            jsonObject.put("imei", object.getUserInfo().getImei());
            jsonObject.put("pv", object.getUserInfo().getProtocolVersion());
            jsonObject.put("channel_mark", object.getUserInfo().getChannelMark());
            jsonObject.put("product_mark", object.getUserInfo().getProductMark());
            jsonObject.put("cmcc_svn", object.getUserInfo().getSoftVersion());
            jsonObject.put("build_version", object.getUserInfo().getBuildVersion());
            jsonObject.put("model", object.getUserInfo().getPhoneModel());

            jsonObject.put("sessionid", object.getRequestInfo().getXSessionId());
            jsonObject.put("beartype", object.getRequestInfo().getBindType());
            jsonObject.put("endtime", object.getRequestInfo().getXSessionEndtime());

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return jsonObject.toString();

    }

    @Override
    protected String getType() {
        return "user_action";
    }

    @Override
    protected String getFunction() {
        return "reg_key_with_number";
    }
}
