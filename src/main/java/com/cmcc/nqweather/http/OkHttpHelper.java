/*
 * Sends one encoded request to Globals.SERVER_URL and returns the result through an HttpCallback.
 * sendRequest stamps auth data on the shared RequestHeader and wraps it, with the caller's body,
 * in a RequestObject. It serializes that with Gson, encodes it with TripleDESUtil behind a "sec-"
 * prefix, and posts it as the multipart form field "json". OkHttp runs the call asynchronously and
 * the outcome is posted back through handler. RequestHeader.init must have run before the first
 * request, since the header is dereferenced.
 */
package com.cmcc.nqweather.http;

import android.os.Handler;

import com.cmcc.nqweather.core.Globals;
import com.cmcc.nqweather.util.LogUtil;
import com.cmcc.nqweather.util.MD5Encode;
import com.cmcc.nqweather.util.TripleDESUtil;
import com.cmcc.nqweather.util.WeatherQueryUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpHelper {
	private static OkHttpHelper instance;

	/**
	 * Creates the instance on first use, and the handler field is built then with the calling
	 * thread's Looper, so every callback is delivered on that thread.
	 */
	public static OkHttpHelper getInstance() {
		if (instance == null)
			instance = new OkHttpHelper();
		return instance;
	}

	OkHttpHelper() {}

	private OkHttpClient httpClient = new OkHttpClient();
	private Handler handler = new Handler();

	/**
	 * 加密后发送请求，回调在UI线程中执行
	 */
	public void sendRequest(RequestBody mobileReqBody, String mobileNumber,
							final HttpCallback callback) {
		RequestObject request = new RequestObject();
		request.mobileReqHeader = RequestHeader.getRequestHead();
		request.mobileReqHeader.appInfo.appid=WeatherQueryUtil.pkName;
		// authKey is the MD5 of WeatherQueryUtil.pkName followed by the same milliseconds stored
		// in timeStamp, e.g. pkName p at 1000 ms hashes "p1000"; these values replace the previous
		// call's in the shared header.
		long s = System.currentTimeMillis();
	     String temp = WeatherQueryUtil.pkName+s;
		request.mobileReqHeader.authInfo.authKey=MD5Encode.encodeByMD5(temp);
		request.mobileReqHeader.authInfo.timeStamp=s+"";
		request.mobileReqHeader.authInfo.token=WeatherQueryUtil.mToken;
		request.mobileReqHeader.appInfo.mobileNumber=mobileNumber;
		request.mobileReqBody = mobileReqBody;
		Gson gson = new Gson();
		String requestStr = gson.toJson(request);
		// 只记录请求体，不记录包含认证信息的请求头
		LogUtil.d("HttpRequest", "请求内容: " + gson.toJson(mobileReqBody));
		try {
			requestStr = "sec-" + TripleDESUtil.encode(requestStr);

		} catch (Exception e) {
			e.printStackTrace();
		}
		okhttp3.RequestBody body = okhttp3.RequestBody
				.create(MediaType.parse("application/octet-stream"),
						requestStr);
		MultipartBody multipartBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("json", "json", body).build();

		Request.Builder requestBuilder = new Request.Builder()
				.url(Globals.SERVER_URL).post(multipartBody);
		Request httpRequest = requestBuilder.build();
		httpClient.newCall(httpRequest).enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				// A successful body is read to a string on OkHttp's thread before posting, while
				// any other status closes the body and reports a fixed message.
				if (response.isSuccessful()) {
					final String res = response.body().string();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.success(res);
						}
					});
				} else {
					response.body().close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.error("请求异常，请稍后再试");
						}
					});
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.error("请求异常，请稍后再试");
					}
				});
			}
		});
	}

	public Map<String, Object> createParamMap() {
		// 请求数据的 map
		Map<String, Object> params = new HashMap<String, Object>();
		return params;
	}
}
