/*
 * Deletes favourite points on the server under type "user_share" and function "del_navi_point".
 * The caller builds the whole request JSON; getPostContent hands it back, serialize only renders
 * it with toString, and getPostBuffer gzips that text and encrypts it when post encryption is on.
 * The result is the reply's "status" string.
 */
package com.autonavi.cmccmap.net.ap.requester.favorite;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.jalnovio.net.ap.BaseJsonResultApRequester;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteDelRequester extends BaseJsonResultApRequester<JSONObject , String>{
    
    /**
     * Kept by reference, so whatever the object holds when serialize runs is what is sent.
     */
    JSONObject mJSONObject ;
    /**
     * @param context 上下文
     */
    public FavoriteDelRequester(Context context ,JSONObject jsonObject) {
        super(context);
        mJSONObject = jsonObject;
    }

    @Override
    protected String getType() {
        
        return "user_share";
    }

    @Override
    protected String getFunction() {
        
        return "del_navi_point";
    }

    @Override
    protected String serialize(JSONObject content) throws IOException {
        
        // No structure is added here; the keys and shape of the delete request must already be in
        // the caller's object.
        return content.toString();
    }

    @Override
    protected String deserializeResult(String rawResult) throws IOException, JSONException {

        JSONObject jsonObject = new JSONObject(rawResult);
        // getString throws JSONException when "status" is absent, so such a reply fails here
        // instead of returning null.
        return jsonObject.getString("status");
    }

    @Override
    protected JSONObject getPostContent() {
        return mJSONObject;
    }

    @Override
    protected byte[] getPostBuffer(String post) {
       
        byte[] postBuffer = null;
        // Same path as FavoriteAddRequester: blank text gives null, any IOException on the way
        // leaves null, and the buffer is read only after close so the gzip trailer is included.
        if(!StringUtils.isBlankWithSpaces(post, false)){
            try {
                byte[] srcData = post.getBytes("UTF-8");
                ByteArrayOutputStream gzipBos = new ByteArrayOutputStream();
                GZIPOutputStream gos = null;
                try {
                    gos = new GZIPOutputStream(gzipBos);

                    gos.write(srcData);
                    gos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally{
                    if(gos != null)
                        gos.close();
                }
                if(gos != null){
                        byte[] gzipData = gzipBos.toByteArray();
                        // The body is encrypted when post encryption is on, otherwise posted as gzip
                        if(gzipData != null && needPostEncryption()){
                            postBuffer = AESUtil.encrypt(gzipData, "AES_KEY_PLACEHOLDER");
                        }else{
                            postBuffer = gzipData;
                        }
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        
        }
        return postBuffer;
        
    }

    @NonNull
    @Override
    public Class getResultType() {
        return String.class;
    }
}
