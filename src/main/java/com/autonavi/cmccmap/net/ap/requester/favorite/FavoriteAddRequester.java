/*
 * Uploads a list of favourite points to the server under type "user_share" and function
 * "clear_add_navi_point". The list given to the constructor comes back from getPostContent, and
 * serialize turns it into a JSON object with a "navipoint" array. getPostBuffer gzips a JSON
 * string such as that one and encrypts it with AESUtil when post encryption is on. Only the
 * reply's "status" string is read as the result.
 */
package com.autonavi.cmccmap.net.ap.requester.favorite;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.jalnovio.net.ap.BaseJsonResultApRequester;
import com.autonavi.dataset.dao.favorite.FavoriteBean;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteAddRequester extends BaseJsonResultApRequester<List<FavoriteBean> ,String>{

    /**
     * Held by reference as passed in, not copied; serialize calls size() on it, so it must be
     * non-null when the request is built.
     */
    List<FavoriteBean> mFavoriteBean = null;
    /**
     * @param context 上下文
     */
    public FavoriteAddRequester(Context context ,List<FavoriteBean> favoriteBean) {
        super(context);
        mFavoriteBean = favoriteBean;
    }

    @Override
    @NonNull
    public Class getResultType() {
        return String.class;
    }

    @Override
    protected String deserializeResult(String rawResult) throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject(rawResult);
        return jsonObject.getString("status");
    }

    @Override
    protected List<FavoriteBean> getPostContent() {
        return mFavoriteBean;
    }

    @Override
    protected String serialize(List<FavoriteBean> content) throws IOException {
        JSONObject request = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // An empty list skips the loop, so "navipoint" is never put and the body is "{}".
        for(int i=0; i<content.size(); i++){
            JSONObject param = new JSONObject();
            try {
                param.put("fid", content.get(i).getMd5key());
                param.put("oid", content.get(i).getOid());
                param.put("oname", content.get(i).getOname());
                param.put("address", content.get(i).getAddress());
                // Coordinates go out as String.valueOf text, which FavoriteQueryRequester reads
                // back with JSONUtil.strToInt.
                param.put("longitude", String.valueOf(content.get(i).getLongitude()));
                param.put("latitude", String.valueOf(content.get(i).getLatitude()));
                jsonArray.put(param);
                // Putting the same array again on each pass only points the key at the growing
                // array. If any put throws, the exception is printed, that entry is left out and
                // the rest are still sent.
                request.put("navipoint", jsonArray);
            } catch (JSONException e) {
               e.printStackTrace();
            }
        }
        String body = request.toString();

     return body;
    }
    @Override
    protected byte[] getPostBuffer(String post) {
       
        byte[] postBuffer = null;
        // A blank post gives a null buffer; a failed UTF-8 conversion or a failing close lands in
        // the outer catch and also leaves null.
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
                    // Closing writes the gzip trailer, which is why the bytes are taken from
                    // gzipBos only after this finally block.
                    if(gos != null)
                        gos.close();
                }
                // gos is null only when the GZIPOutputStream constructor threw, and then
                // postBuffer stays null.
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

    @Override
    protected String getType() {
        
        return "user_share";
    }

    @Override
    protected String getFunction() {
        
        return "clear_add_navi_point";
    }
}
