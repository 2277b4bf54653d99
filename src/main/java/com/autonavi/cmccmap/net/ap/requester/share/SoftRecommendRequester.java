/*
 * Requests a software-recommendation link. getPostBuffer builds the POST bytes from the text
 * content by encoding it as UTF-8 and gzip-compressing it, then AES-encrypting it when the base
 * class asks for post encryption. deserializeResult returns the response's "url" string.
 */
package com.autonavi.cmccmap.net.ap.requester.share;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.jalnovio.net.ap.BaseJsonResultApRequester;
import com.autonavi.jalnovio.util.JSONUtil;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件推荐
 */
public class SoftRecommendRequester extends BaseJsonResultApRequester<String, String> {
    public SoftRecommendRequester(Context context, String requestBody) {
        super(context);
    }
    @Override
    protected String deserializeResult(String response) throws IOException, JSONException {
        JSONObject json = new JSONObject(response);
        return JSONUtil.getJsonStr(json, "url");
    }

    @Override
    protected String serialize(String str) throws IOException {
        return null;
    }

    @Override
    protected String getType() {
        return "user_share";
    }

    @Override
    protected String getFunction() {
        return "recommend_to_friend";
    }

    @NonNull
    @Override
    public Class getResultType() {
        return String.class;
    }

    @Override
    protected byte[] getPostBuffer(String  postContent) {
        byte[] postBuf = null;

        // Blank or whitespace-only content skips all the work, so the method returns null.
        if (!StringUtils.isBlankWithSpaces(postContent, false)) {
            try {
                byte[] buf = postContent.getBytes("UTF-8");
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                GZIPOutputStream out = null;
                try {
                    // The stream is closed in finally before toByteArray is read, because gzip
                    // only writes its trailer on close.
                    out = new GZIPOutputStream(bout);
                    out.write(buf);
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }

                byte[] gzipbuf = null;
                // A null stream means the gzip stream could not be created, so postBuf stays null.
                if (out != null) {
                    gzipbuf = bout.toByteArray();
                    // Encryption depends only on needPostEncryption() from the base class;
                    // otherwise the compressed bytes are sent as they are.
                    if (gzipbuf != null && needPostEncryption()) {
                        postBuf = AESUtil.encrypt(gzipbuf, "YOUR_AES_KEY");
                    } else {
                        postBuf = gzipbuf;
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return postBuf;
    }
}
