/*
 * Sends HTTP GET requests through one lazily built, shared Apache HttpClient and returns the
 * response body as text. The client is created on first use under the class lock with UTF-8,
 * HTTP/1.1 and fixed pool, connect and read timeouts, and a thread-safe connection manager lets
 * several threads send at once. Any non-200 status or error is logged and turns into a null
 * result.
 */
package com.belratix.mandroid.handle;

import com.belratix.mandroid.TObject;
import com.belratix.mandroid.tools.TLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/*
 * 数据发送通道
 */
public class CommuHandle extends TObject {

	/**
	 * Timeouts in milliseconds: 1 s to obtain a pooled connection, 15 s to connect, 30 s waiting
	 * for data.
	 */
	private static int poolTimeout = 1000;
	private static int connectTimeout = 15000;
	private static int socketTimeout = 30000;
	private static HttpClient client;

	private synchronized static HttpClient getClient() {

		if (client == null) {
			BasicHttpParams params = new BasicHttpParams();

			// 设置一些基本参数
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpProtocolParams.setUseExpectContinue(params, true);

			ConnManagerParams.setTimeout(params, poolTimeout);// 从连接池中取连接的超时时间
			HttpConnectionParams.setConnectionTimeout(params, connectTimeout);// 连接超时
			HttpConnectionParams.setSoTimeout(params, socketTimeout);// 请求超时

			SchemeRegistry schReg = new SchemeRegistry();
			// Only http on port 80 and https on port 443 are registered, so URLs with other
			// schemes fail when executed.
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

			client = new DefaultHttpClient(conMgr, params);
		}

		return client;
	}

	/**
	 * 发送一个GET请求
	 * 
	 * @param url
	 * @return
	 * @throws SocketTimeoutException
	 * @throws ConnectTimeoutException
	 */
	public static String sendRequest(String url) throws ConnectTimeoutException, SocketTimeoutException {

		HttpResponse response = null;
		BufferedReader buffer = null;
		StringBuilder builder = null;
		int statusCode = 0;
		HttpGet get = null ;
		try {
			HttpClient client = getClient();
			builder = new StringBuilder();
			get = new HttpGet(url);
			if (client != null && get != null) {
				response = client.execute(get);
			}
			if (response != null) {
				statusCode = response.getStatusLine().getStatusCode();
			}
			if (statusCode == HttpStatus.SC_OK) {// 请求状态为200时
				buffer = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"), 16 * 1024);
				String str = buffer.readLine();
				// Lines are joined without separators and the whole is trimmed, so body lines "ab"
				// and " cd " give "ab cd".
				while (str != null) {
					builder.append(str);
					str = buffer.readLine();
				}

				// Aborting frees the connection held by this request before returning.
				get.abort();

				return builder.toString().trim();
			} else {
				TLog.log("sendRequest 发送http状态码错误:" + statusCode);
			}
			get.abort();
		} catch (Throwable e) {
			e.printStackTrace();
			TLog.logError("sendRequest 发送http异常", e);
			if (get != null) {
				get.abort();
			}
		} finally {
			// Runs after every outcome, including the early return, logging the status, the URL
			// and the body read so far.
			TLog.log("httpstatus:" + statusCode + ",url:" + url + ",content:" + builder.toString().trim());
		}

		return null;
	}
}
