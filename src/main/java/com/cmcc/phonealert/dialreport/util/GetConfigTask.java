/*
 * Requests configuration from a server and parses the reply. getBody builds a JSON header and
 * body, DES-encrypts it with ConvertHelper's monthly key, URL-encodes the result and sends it with
 * post_seq_id and sdk_version as form-style parameters. The reply's rspbody is turned into a
 * ConfigResultBean and also fills the caller's SearchStatus. The surrounding request and response
 * flow comes from JsonHttpTask.
 */
package com.cmcc.phonealert.dialreport.util;

import android.content.Context;

import com.cmcc.phonealert.dialreport.bean.ConfigResultBean;
import com.cmcc.phonealert.dialreport.http.SearchStatus;
import com.cmcc.phonealert.dialreport.http.task.JsonHttpTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetConfigTask extends JsonHttpTask {

    /**
     * Holds the most recently generated sequence id, which is overwritten on every
     * buildRequestJson call.
     */
    public String postSeqId = "";
    private String sdkVersion = "2.0";

    public GetConfigTask(Context context) {
        super(context);
    }

    @Override
    public byte[] getBody() {
        // This call must come before urlParam is built, because generating the sequence id inside
        // it sets postSeqId, and the URL parameters then carry the same id as the encrypted
        // header.
        String body = buildRequestJson();
        String urlParam = "";
        try {
            urlParam ="post_seq_id="+postSeqId+"&sdk_version="+ sdkVersion +"&JSON="
                    + URLEncoder.encode(ConvertHelper.encryptWithDes(body), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If URL encoding throws, urlParam stays "" and an empty body is sent. getBytes uses the
        // platform default charset.
        return urlParam.getBytes();
    }


    public String buildRequestJson() {
        JSONObject json = new JSONObject();
        JSONObject header = new JSONObject();
        JSONObject reqbody = new JSONObject();
        try {
            header.put("post_seq_id", generateSeqId());
            header.put("sdk_version", sdkVersion);

            json.put("header", header);

            // The mobile field is always sent as an empty string.
            reqbody.put("mobile", "");
            json.put("reqbody", reqbody);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Takes a random UUID with its hyphens removed, giving 32 hex characters, stores it in
     * postSeqId and returns the same value.
     */
    public String generateSeqId() {
        String tstring = UUID.randomUUID().toString();
        postSeqId = tstring.replace("-", "");
        return tstring.replace("-", "");
    }

    @Override
    protected Object parseJson(JSONObject json, SearchStatus searchStatus) throws JSONException {
        return parseConfigResult(json, searchStatus);
    }

    // 解析配置信息
    protected ConfigResultBean parseConfigResult(JSONObject json, SearchStatus searchStatus) throws JSONException {
        ConfigResultBean confItem = null;
        // Returns null when the reply has no rspbody. rspbody is read as a string and parsed
        // again, so it may arrive either as a nested object or as JSON text.
        if (json == null || !json.has("rspbody")) return null;
        confItem = new ConfigResultBean();
        String rspstr = json.optString("rspbody");
        JSONObject rspbody = new JSONObject(rspstr);


        if (rspbody.has("ers_time_lang")) {
            confItem.setFirstValue(rspbody.optString("ers_time_lang"));
        }
        if (rspbody.has("ers_time_post")) {
            confItem.setSecondValue(rspbody.optString("ers_time_post"));
        }


        if (rspbody.has("rescue_nums")) {
            // rescue_nums is also read as text and parsed into an array. Numbers are added in
            // array order, and entries without rescue_num are skipped.
            JSONArray numberList = new JSONArray(rspbody.optString("rescue_nums"));
            for (int i = 0; i < numberList.length(); i++) {
                JSONObject numberInfo = numberList.optJSONObject(i);
                if (numberInfo.has("rescue_num")) {
                    String rescueNum = numberInfo.optString("rescue_num");
                    confItem.addValue(rescueNum);
                }
            }
        }

        if (rspbody.has("resid")) {
            // resid must be an integer string, otherwise Integer.parseInt throws
            // NumberFormatException out of this method. The same value becomes both the status
            // code and the scene id.
            searchStatus.setCode(Integer.parseInt(rspbody.optString("resid")));
            confItem.setSceneId(rspbody.optString("resid"));
        }
        if (rspbody.has("resmsg")) {
            searchStatus.setMessage(rspbody.optString("resmsg"));
            confItem.setSceneName(rspbody.optString("resmsg"));
        }
        return confItem;
    }

    @Override
    public String getUrl() {
        return "http://127.0.0.1:18080/ers_ulp/SDKConService";
    }

}
