/*
 * Sends walking navigation requests to a server as JSON POSTs and reports each outcome to a
 * Handler as a Message whose what-code carries the result. requestNavData builds the body with
 * WalkRequestBuilder and sends it through postJson. It checks the status field, then
 * Base64-decodes and gunzips navi_data into a byte array sent with code 57. Network failures post
 * 2, a missing status posts 12, a nonzero status is forwarded as its own code, and any other
 * exception posts 18. setCallback must run first, since every path dereferences handler.
 */
package com.jalnovio.navi.dataprocessing;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.config.ConfigManager.ConfigKey;
import com.jalnovio.navi.geometry.ByteReader;
import com.jalnovio.navi.geometry.Endian;
import com.jalnovio.navi.geometry.RouteRequest;
import com.jalnovio.navi.walk.request.WalkRequest;
import com.jalnovio.navi.walk.request.WalkRequestBuilder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航引擎client：发送request给服务器
 * 
 */
public final class NaviEngineClient {

	boolean enabled = true;
	/**
	 * Receives every result message; it stays null until setCallback, and any request or report
	 * made before then throws a NullPointerException.
	 */
	Handler handler = null;
	private MessageCallback listener = null;
	private String baseUrl = "";

	public void setCallback(Handler messageHandler,
			MessageCallback listener) {
		handler = messageHandler;
		this.listener = listener;
	}

	/**
	 * The arguments are ignored; only message code 52 is posted.
	 */
	public void reportError(RouteRequest routeReq, String errorType,
			Map<String, String> reportInfo, Context context) {
		handler.sendMessage(handler.obtainMessage(52));
	}

	/**
	 * 向服务器发送POST请求
	 * url : request的链接
	 * jsonObj : JSON格式的request内容...
	 */
	private String postJson(String url, JSONObject jsonObj) throws Exception {
		// Returns the response body with its lines joined, or an empty string after posting code 2
		// on any failure, so callers treat empty as already reported.
		URL postUrl;
		Log.e("NaviEngine2", " request uri :" + url);
		try {
			postUrl = new URL(url);
		} catch (MalformedURLException e2) {
			Log.e("NaviEngine2", " request network exception");
			e2.printStackTrace();
			handler.sendMessage(handler.obtainMessage(2));
			return "";
		}

		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) postUrl.openConnection();
		} catch (IOException e1) {
			e1.printStackTrace();
			Log.e("NaviEngine2", " request network exception");
			handler.sendMessage(handler.obtainMessage(2));
			return "";
		}
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestProperty("Connection", "Keep-Alive");
		// Both timeouts come from ConfigManager: the connection timeout bounds the connect, and
		// the socket timeout bounds each read of the response.
		int soTimeOut = ConfigManager.getInstance().getIntParam(
				ConfigKey.SoTimeOut);
		int conTimeOut = ConfigManager.getInstance().getIntParam(
				ConfigKey.ConnectionTimeOut);
		conn.setConnectTimeout(conTimeOut);
		conn.setReadTimeout(soTimeOut);
		try {
			conn.setRequestMethod("POST");
		} catch (ProtocolException e1) {
			e1.printStackTrace();
			Log.e("NaviEngine2", " request network exception");
			handler.sendMessage(handler.obtainMessage(2));
			return "";
		}
		conn.setUseCaches(false);
		conn.setInstanceFollowRedirects(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		try {
			Log.e("NaviEngine2", " request network start");
			conn.connect();
			Log.e("NaviEngine2", " request network end");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("NaviEngine2", " request network exception");
			handler.sendMessage(handler.obtainMessage(2));
			return "";
		}
		DataOutputStream out = null;
		// 往服务器端写内容
		if (jsonObj != null) {
			// With a null body nothing is written, and the response is read straight away.
			try {
				out = new DataOutputStream(conn.getOutputStream());
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("NaviEngine2", " request network exception");
				conn.disconnect();
				handler.sendMessage(handler.obtainMessage(2));
				return "";
			}
			try {
				// The body is encoded as UTF-8 to match the charset declared in Content-Type.
				out.write(jsonObj.toString().getBytes("utf-8"));
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("NaviEngine2", " request network exception");
				// The stream is closed again before disconnecting; a second failure is ignored.
				try {
					out.close();
				} catch (IOException ignored) {
				}
				conn.disconnect();
				handler.sendMessage(handler.obtainMessage(2));
				return "";
			}
		}
		//读取服务器响应对象
		StringBuffer content = new StringBuffer("");
		BufferedReader reader;
		try {
			//获取响应内容
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			// Lines are appended without separators, so the response's line breaks are dropped.
			String line;
			while ((line = reader.readLine()) != null) {
				content.append(new String(line.getBytes(), "UTF-8"));
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			conn.disconnect();
			handler.sendMessage(handler.obtainMessage(2));
			return "";
		}
		conn.disconnect();
		// An empty body also posts code 2, and the returned empty string makes requestNavData
		// stop.
		if (content.length() == 0) {
			handler.sendMessage(handler.obtainMessage(2));
		}
		return content.toString();
	}

	/**
	 * 请求导航数据
	 */
	public void requestNavData(WalkRequest reqData) {
		try {
			String url = reqData.url;
			JSONObject para = new WalkRequestBuilder().buildRequest(reqData, 0);
			String json = postJson(url, para);
			// postJson has already posted code 2 for an empty result, so nothing more is sent
			// here.
			if (TextUtils.isEmpty(json)) {
				return;
			}
			JSONObject response = new JSONObject(json);
			int ret = 0;
			// A missing or non-integer status posts code 12 and stops.
			try {
				ret = response.getInt("status");
			} catch (JSONException e1) {
				handler.sendMessage(handler.obtainMessage(12));
				return;
			}
			// A nonzero status becomes the message code itself; for example, status 5 posts what
			// 5.
			if (ret != 0) {
				handler.sendMessage(handler.obtainMessage(ret));
				return;
			}
			// 状态信息
			String statusInfo = response.get("status_msg")
					.toString();
			//导航数据开始处理...
			byte[] navi_data = Base64
					.decode(response.get("navi_data").toString(), 0);
			// Decompressed bytes fill a buffer that starts at 8192 and grows by 4096 whenever it
			// fills. For example, once 8192 bytes are read, the buffer becomes 12288 and the next
			// read asks for at most 4096 more.
			int bufferLen = 8192;
			byte[] buf = new byte[bufferLen];
			DataInputStream in = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(navi_data)));
			int nDataLenRead = 0;
			nDataLenRead = in.read(buf, nDataLenRead, bufferLen);
			int totalSize = 0;
			while (nDataLenRead != -1) {
				totalSize += nDataLenRead;
				if (totalSize >= bufferLen) {
					bufferLen = bufferLen + 4096;
					byte[] temp = new byte[bufferLen];
					// The first totalSize bytes are handed to a ByteReader over the larger array
					// before that array replaces buf.
					ByteReader reader = ByteReader.wrap(temp);
					reader.setOrder(Endian.LITTLE_ENDIAN);
					reader.putBytes(buf, 0, totalSize);
					buf = temp;
				}
				// Each read starts at totalSize and asks only for the free space left; -1 marks
				// the end of the gzip stream.
				nDataLenRead = in.read(buf, totalSize, bufferLen - totalSize);
			}
			byte[] naviData = null;
			// Data under 4096 bytes is copied to an array of exact length. Otherwise the grown
			// buffer is trimmed to totalSize.
			if (totalSize < 4096) {
				naviData = new byte[totalSize];
				ByteReader reader = ByteReader.wrap(naviData);
				reader.setOrder(Endian.LITTLE_ENDIAN);
				reader.putBytes(buf, 0, totalSize);
			} else {
				naviData = Arrays.copyOf(buf, totalSize);
			}

			in.close();
			// Code 57 carries the decoded bytes as the message obj.
			handler.sendMessage(handler.obtainMessage(57, naviData));
		} catch (Exception e) {
			// Bad JSON, a missing status_msg or navi_data field, or a Base64 or gzip failure all
			// end here with code 18.
			handler.sendMessage(handler.obtainMessage(18));
			e.printStackTrace();
		}

	}

	public void noopCallback(String user, String result,
			Map<String, String> customData) {
	}
}
