package com.autonavi.cmccmap.net.ap.requester.distance_log;

import android.content.Context;

import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.jalnovio.net.ap.BaseApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a prepared distance log. The body comes from the bytes given to the constructor, not
 * from serialize.
 */
public class NaviDistanceUploadRequester extends BaseApRequester<Void,String>{
    
    private byte[] mbytes = null;

    public NaviDistanceUploadRequester(Context context ,byte[] bytes) {
        super(context);
        this.mbytes = bytes;
        
    }

    @Override
    protected String getType() {
        return "user_upload";
    }

    @Override
    protected String getFunction() {
        return "distance_upload";
    }
    
    @Override
    protected String serialize(Void content) throws IOException {
        // The distance log is posted as raw bytes from getPostBuffer
        return "";
    }

    @Override
    protected byte[] getPostBuffer(String post) {
    
        // Without bytes this returns null. The log is posted encrypted when post encryption is
        // on, otherwise as it is.
        if(mbytes != null){
            if(this.needPostEncryption()){
                return  AESUtil.encrypt(mbytes, "AES_KEY_PLACEHOLDER");
            }
        }
        return mbytes;
    }

    @Override
    protected String deserialize(JSONObject obj, String extra) throws IOException, JSONException {
        return obj.getString("status");
    }
}
