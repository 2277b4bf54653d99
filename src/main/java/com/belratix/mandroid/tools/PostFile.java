/*
 * Uploads a byte array as a single multipart form part to a URL through a single-use Apache
 * HttpClient. postFile uses a plain DefaultHttpClient, and httpsPostFile takes its client from
 * SSLClient.createHttpClient. Both build the same request and log the response body. Each returns
 * false after logging any exception and true otherwise, and the finally block shuts down the
 * client's connection manager on every path.
 */
package com.belratix.mandroid.tools;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class PostFile {

	/**
	 * 发送数据
	 * */
	@SuppressWarnings("deprecation")
	public static boolean postFile(String url,byte[] data) {
		TLog.log("--------------------PostFile prepare...");

		HttpClient httpclient = null;
		try {
			httpclient = new DefaultHttpClient(); 
			
			// HTTP/1.1 is set on the client parameters before the request is built, so it applies
			// to this request.
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            
            HttpPost httppost = new HttpPost(url);
           
            MultipartEntity reqEntity = new  MultipartEntity (HttpMultipartMode.BROWSER_COMPATIBLE );
            
            // The bytes go under the form field "zipbehs" with the file name "zipdata.gz"; nothing
            // is compressed in this method.
            reqEntity.addPart("zipbehs", new ByteArrayBody(data,"zipdata.gz"));
           
            httppost.setEntity(reqEntity);

            TLog.log("executing request " + httppost.getRequestLine());

            // The result depends only on whether a call throws; the response status code is never
            // read.
            HttpResponse response = httpclient.execute(httppost);

            HttpEntity resEntity = response.getEntity();

            if (resEntity != null) {
                // EntityUtils.toString reads the whole body into a string, and consumeContent
                // below then releases the entity.
                TLog.log("request result:" + EntityUtils.toString(resEntity));
            }
            
            if (resEntity != null) {
                resEntity.consumeContent();
            }

		} catch (Exception e) {
			TLog.logError("doPostFile req error:",e);
			// A bad URL, a network failure or an error while reading the body all end here with
			// false.
			return false;
		} finally {
			try {
				// If creating the client threw, httpclient is still null; the resulting exception
				// is caught and logged like any other shutdown failure.
				httpclient.getConnectionManager().shutdown();
			} catch (Exception ignore) {
				TLog.logError("doPostFile req error:",ignore);
			}
		}
		return true;
	}
	
	
	/**
	 * 发送数据
	 * */
	@SuppressWarnings("deprecation")
	public static boolean httpsPostFile(String url,byte[] data) {
		TLog.log("--------------------httpsSendFile prepare...");

		HttpClient httpclient = null;
		try {
			// The client source is the only difference from postFile; the request, logging and
			// result rules are the same.
			httpclient =SSLClient.createHttpClient();
			
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            
            HttpPost httppost = new HttpPost(url);
           
            MultipartEntity reqEntity = new  MultipartEntity (HttpMultipartMode.BROWSER_COMPATIBLE );
            
            reqEntity.addPart("zipbehs", new ByteArrayBody(data,"zipdata.gz"));
           
            httppost.setEntity(reqEntity);
            TLog.log(" httpsSendFile executing request " + httppost.getRequestLine());

            HttpResponse response = httpclient.execute(httppost);

            HttpEntity resEntity = response.getEntity();

            if (resEntity != null) {
                TLog.log(" httpsSendFile request result:" + EntityUtils.toString(resEntity));
            }
            
            if (resEntity != null) {
                resEntity.consumeContent();
            }

		} catch (Exception e) {
			TLog.logError("httpsSendFile req error:",e);
			// The stack trace is also printed directly, whatever the debug setting in TLog.
			e.printStackTrace();
			return false;
		} finally {
			try {
				httpclient.getConnectionManager().shutdown();
			} catch (Exception ignore) {
				TLog.logError("httpsSendFile req error:",ignore);
			}
		}
		return true;
	}
}
