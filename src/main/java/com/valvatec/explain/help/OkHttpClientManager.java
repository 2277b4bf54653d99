package com.valvatec.explain.help;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

/**
 * 异步表单 POST，结果回调在主线程
 */
public class OkHttpClientManager {
	private static final OkHttpClient client = new OkHttpClient();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static abstract class ResultCallback<T> {
		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}

	/**
	 * callback 可为 null，此时忽略结果
	 */
	public static void postAsyn(String url, Map<String, String> params, final ResultCallback<String> callback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			form.add(e.getKey(), e.getValue());
		}
		final Request request = new Request.Builder().url(url).post(form.build()).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Request req, final IOException e) {
				deliverError(req, e, callback);
			}

			@Override
			public void onResponse(Response response) {
				try {
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("http " + response.code());
					}
					final String body = response.body().string();
					if (callback != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.onResponse(body);
							}
						});
					}
				} catch (IOException e) {
					deliverError(request, e, callback);
				}
			}
		});
	}

	private static void deliverError(final Request request, final Exception e, final ResultCallback<String> callback) {
		if (callback != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onError(request, e);
				}
			});
		}
	}
}
