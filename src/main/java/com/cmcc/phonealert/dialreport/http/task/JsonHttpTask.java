package com.cmcc.phonealert.dialreport.http.task;

import android.content.Context;

import com.cmcc.phonealert.dialreport.http.SearchStatus;
import com.cmcc.phonealert.dialreport.util.SDKLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以表单 POST 发送 getBody()，把 JSON 应答交给 parseJson 解析。须在工作线程中调用 execute
 */
public abstract class JsonHttpTask {
    protected Context mContext;

    public JsonHttpTask(Context context) {
        mContext = context;
    }

    public abstract byte[] getBody();

    public abstract String getUrl();

    protected abstract Object parseJson(JSONObject json, SearchStatus searchStatus) throws JSONException;

    /**
     * 网络错误、非 200 应答或解析失败时返回 null，结果码记入 status
     */
    public Object execute(SearchStatus status) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(getUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(getBody());
            out.close();
            status.setCode(conn.getResponseCode());
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            return parseJson(new JSONObject(buf.toString("utf-8")), status);
        } catch (Exception e) {
            SDKLogger.create("请求").info("request failed: " + e);
            status.setMessage(String.valueOf(e.getMessage()));
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
