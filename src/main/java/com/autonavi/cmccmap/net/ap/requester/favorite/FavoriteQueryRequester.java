/*
 * Fetches one page of the user's favourite points under type "user_share" and function
 * "search_navi_point". A FavorQueryRequestParam carries the page index and page size; serialize
 * nests both as strings under "navipoint". deserializeResult turns the reply's "navipoint" array
 * back into FavoriteBean objects, one per array element, in array order.
 */
package com.autonavi.cmccmap.net.ap.requester.favorite;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.BaseJsonResultApRequester;
import com.autonavi.jalnovio.util.JSONUtil;
import com.autonavi.dataset.dao.favorite.FavoriteBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteQueryRequester extends BaseJsonResultApRequester<FavoriteQueryRequester.FavorQueryRequestParam ,List<FavoriteBean>> {

    FavorQueryRequestParam mRequestParam ; 
    
    /**
     * @param context
     *            上下文
     */
    public FavoriteQueryRequester(Context context ,FavorQueryRequestParam param) {
        super(context);
        mRequestParam = param;
    }

    @Override
    protected FavorQueryRequestParam getPostContent() {
       
        return mRequestParam;
    }

    @NonNull
    @Override
    public Class getResultType() {
        
        return null;
    }

    @Override
    protected List<FavoriteBean> deserializeResult(String rawResult) throws IOException, JSONException {
    
        List<FavoriteBean> favoriteBeanList = new ArrayList<FavoriteBean>();
        JSONObject jsonObject = new JSONObject(rawResult);
        // getJSONArray throws JSONException if the reply has no "navipoint" array, so such a reply
        // fails instead of giving an empty list; an empty array gives an empty list.
        JSONArray array = jsonObject.getJSONArray("navipoint");
        int number = array.length();
        for (int i = 0; i < number; i++) {
            FavoriteBean favoriteBean = new FavoriteBean();
            JSONObject poiJSONObject = array.getJSONObject(i);
           // Each field is set only when its key is present, so an absent key leaves whatever a
           // new FavoriteBean holds for that field.
           if(poiJSONObject.has("fid")){
               favoriteBean.setMd5key(JSONUtil.getJsonStr(poiJSONObject, "fid"));
           }
            if(poiJSONObject.has("oid")){
                favoriteBean.setOid(JSONUtil.getJsonStr(poiJSONObject, "oid"));
            }
            if(poiJSONObject.has("oname")){
                favoriteBean.setOname(JSONUtil.getJsonStr(poiJSONObject, "oname"));
            }
            if(poiJSONObject.has("address")){
                favoriteBean.setAddress(JSONUtil.getJsonStr(poiJSONObject, "address"));
            }
            if(poiJSONObject.has("longitude")){
                // Coordinates arrive as strings, matching the String.valueOf text
                // FavoriteAddRequester sends, and are converted with JSONUtil.strToInt.
                favoriteBean.setLongitude(JSONUtil.strToInt(poiJSONObject.getString("longitude")));
            }
            if(poiJSONObject.has("latitude")){
                favoriteBean.setLatitude(JSONUtil.strToInt(poiJSONObject.getString("latitude")));
            }
            favoriteBeanList.add(favoriteBean);
        }
        return favoriteBeanList;
    }
    
    @Override
    protected String serialize(FavorQueryRequestParam content) throws IOException  {
        
        JSONObject request = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            // With index 2 and num 10 the body is {"navipoint":{"pagenum":"10","pageno":"2"}}, key
            // order aside: pagenum is the page size and pageno the page index.
            param.put("pagenum", String.valueOf(content.num));
            param.put("pageno", String.valueOf(content.index));
            request.put("navipoint", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request.toString();
    }

    @Override
    protected String getType() {
        
        return "user_share";
    }

    @Override
    protected String getFunction() {
        return "search_navi_point";
    }

    /**
     * Both fields are shorts, so page index and page size can be at most 32767.
     */
    public static class FavorQueryRequestParam {
        public short index;
        public short num;
    }
    private static final String KEY_NAVIPOIT = "navipoint";

    
}
