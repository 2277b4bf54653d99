package com.obnofen.api.requester.request;

import com.obnofen.api.requester.response.DataResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One POST of a request body whose reply is a JSON object. request blocks; abort, from another
 * thread, cuts the connection.
 */
public class JsonHttpTask {
    private final String mUrl;
    private final byte[] mBody;
    private volatile HttpURLConnection mConn;

    public JsonHttpTask(String url, byte[] body) {
        mUrl = url;
        mBody = body;
    }

    public DataResponse<JSONObject> request() {
        try {
            mConn = (HttpURLConnection) new URL(mUrl).openConnection();
            mConn.setConnectTimeout(10 * 1000);
            mConn.setReadTimeout(10 * 1000);
            mConn.setRequestMethod("POST");
            mConn.setDoOutput(true);
            OutputStream out = mConn.getOutputStream();
            out.write(mBody);
            out.close();
            int code = mConn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return new DataResponse<JSONObject>(code, null);
            }
            InputStream in = mConn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                data.write(buffer, 0, n);
            }
            in.close();
            return new DataResponse<JSONObject>(code, new JSONObject(data.toString("UTF-8")));
        } catch (Exception e) {
            return new DataResponse<JSONObject>(0, null);
        } finally {
            abort();
        }
    }

    public void abort() {
        HttpURLConnection conn = mConn;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
