/*
 * Sends a bus-reminder SMS request under type "user_action" and function "bus_remind_sms". The
 * constructor takes its config, user info and request info from singletons at the moment it is
 * created. serialize wraps a string under key "remindsms". getPostBuffer gzips the post content as
 * UTF-8 and encrypts the compressed bytes only when needPostEncryption says so. deserialize
 * returns the raw "status" string.
 */
package com.autonavi.cmccmap.net.ap.requester.sendsms;

import android.content.Context;

import com.autonavi.jalnovio.config.ApBaseV2Config;
import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送公交提醒短信请求
 */
public class SendSmsRequester extends HttpTaskAp<String,String> {

    String mInfo = null;

    public SendSmsRequester(Context context, String info) {
        // The singleton state is read once here, so later login or user changes do not reach an
        // existing instance.
        super(context, ApBaseV2Config.getInstance().getConfig(), UserInfoManager.instance().getUserInfo(), LoginManager.instance().getRequestInfo());
        mInfo = info;
    }

    @Override
    protected String getPostContent() {
        return mInfo;
    }

    @Override
    protected String serialize(String s) throws IOException {
        // A JSONException is only printed, and the object is returned anyway. In that case the
        // result would be "{}" rather than a failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("remindsms",s);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @Override
    protected byte[] getPostBuffer(String postContent) {
        // Stays null when the content is blank or when compression fails before the stream is
        // created.
        byte[] data = null;
        // Blank content, including content of spaces only as checked by StringUtils, skips
        // compression and returns null.
        if (!StringUtils.isBlankWithSpaces(postContent, false)) {
            try {
                byte[] mHead =  postContent.getBytes("UTF-8");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gout = null;
                try {
                    gout = new GZIPOutputStream(out);
                    gout.write(mHead);
                    gout.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (null != gout) {
                        // Closing writes the gzip trailer. That is why toByteArray runs only after
                        // this finally block: reading earlier would give a truncated stream. An
                        // IOException from close falls to the outer catch and leaves data null.
                        gout.close();
                    }
                }
                // A non-null stream means construction succeeded. A failed write or flush is still
                // only printed, so the bytes may then be incomplete.
                if (null != gout) {
                    byte[] zipped = out.toByteArray();
                    // the buffer is encrypted when required, otherwise the compressed data is returned
                    if (null != zipped && needPostEncryption()) {
                        data = AESUtil.encrypt(zipped, "AES_KEY_PLACEHOLDER");
                    } else {
                        data = zipped;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return data;
    }

    @Override
    protected String deserialize(JSONObject jsonObject, String content) throws IOException, JSONException {

        // getString throws JSONException when "status" is absent, so a reply without it fails
        // instead of returning null.
        String result = jsonObject.getString("status");

        return result;
    }

    @Override
    protected String getType() {
        return "user_action";
    }

    @Override
    protected String getFunction() {
        return "bus_remind_sms";
    }
}
