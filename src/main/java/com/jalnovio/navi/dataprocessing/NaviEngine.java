/*
 * Sends navigation requests to a server and turns the replies into MessageCallback calls and
 * numbered Handler messages. downloadClass posts a form asynchronously through the shared OkHttp
 * client. It decodes a Base64 payload of index triples and delivers the list as callback code 6.
 * calculateRoute builds a JSON route request from a string map and posts it synchronously through
 * sendRequest. It then un-gzips the Base64 navi_data and hands the bytes to RouteManager together
 * with the callback. Failures in calculateRoute and sendRequest are mostly reported as callback
 * code 1 plus a numbered Handler message.
 */
package com.jalnovio.navi.dataprocessing;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.config.ConfigManager.ConfigKey;
import com.jalnovio.navi.log.AppLogger;
import com.jalnovio.navi.geometry.ByteReader;
import com.jalnovio.navi.geometry.Endian;
import com.jalnovio.navi.geometry.IndexTriple;
import com.jalnovio.navi.geometry.RouteRequest;
import com.jalnovio.navi.route.RouteManager;
import com.jalnovio.navi.walk.request.WalkRequest;
import com.jalnovio.navi.walk.request.WalkRequestBuilder;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.net.OkHttpManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class NaviEngine {
	boolean cancelled = true;
	/**
	 * Optional: every Handler send below is guarded by a null check, so a null handler only drops
	 * the numbered messages and leaves the callback codes unaffected.
	 */
	Handler handler = null;
	public boolean busy = false;
	/**
	 * Read by calculateRoute only for logging next to homePage.
	 */
	public String currentReqId = null;
	/**
	 * Body of the last successful downloadClass response. It is cleared at the start of each call
	 * and reassigned from OkHttp's callback thread, not the caller's.
	 */
	byte[] responseData;
	
	/**
	 * Must run before downloadClass or calculateRoute deliver results, because both invoke the
	 * callback without a null check.
	 */
	public void setCallbacks(Handler handler, MessageCallback cb) {
		this.handler = handler;
		this.callback = cb;
	}
	
	private MessageCallback callback = null;

	public void cancel() {
		cancelled = true;
	}

	/**
	 * Returns immediately and does its work in an OkHttp callback. Only a 200 reply whose JSON has
	 * status 0 and a decodable navi_data reaches the callback. Every other outcome, including
	 * network failure, is dropped with no callback or Handler message.
	 */
	public void downloadClass(String type, String uri, Map<String, String> data) {
		
		// The comma-separated "tmc" entry sets the upper bound for the number of triples accepted
		// later. For example, "a,b,c" gives 3. A missing entry gives 0, so any reply with a
		// positive count is discarded. An empty string still splits into one element, giving 1.
		String via_x = data.get("tmc");
		String[] via_x_list = via_x == null ? new String[0] : via_x.split(",");
		final int via_x_count = via_x_list.length;
		
		// Each value is concatenated onto "", so a missing config parameter is sent as the text
		// "null" rather than as a null value. Headers.of would reject a null value.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("mdn",
				""
						+ ConfigManager.getInstance().getParam(
								ConfigManager.ConfigKey.MDN));
		headers.put("imei",
				""
						+ ConfigManager.getInstance().getParam(
								ConfigManager.ConfigKey.IMEI));
		headers.put("net_type", "wifi");

		headers.put("ip",
				""
						+ ConfigManager.getInstance().getParam(
								ConfigManager.ConfigKey.HostIP));
		headers.put("phone_model",
				""
						+ ConfigManager.getInstance().getParam(
								ConfigManager.ConfigKey.Model));
		headers.put("app_version", "v3.2.1");
		headers.put("app_source", "website");

		// An empty form sends nothing at all.
		if (data.size() <= 0) {
			AppLogger.getInstance().d("downloadclass \u4e0b\u8f7d\u7c7b \u9000\u51fa 1");
			return;
		}

		// Cleared before the request so that the field never shows bytes from an earlier download
		// while this one is in flight.
		if (this.responseData != null) {
			this.responseData = null;
		}
		if (TextUtils.isEmpty(uri)) {
		    return;
		}

		URL url = null;
		try {
			url = new URL(uri);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		FormBody.Builder builder = new FormBody.Builder();
		// 添加要提交的参数
		for (Map.Entry<String, String> stringStringEntry : data.entrySet()) {
			String key = stringStringEntry.getKey();
			String value = stringStringEntry.getValue();
			builder.add(key, value);
		}
		Headers headerBuild = Headers.of(headers);
		Request request = new Request.Builder()
				.url(url)
				.headers(headerBuild)
				.post(builder.build())
				.build();
		// enqueue runs the request on OkHttp's dispatcher, so onResponse and the callback it
		// triggers run on a worker thread.
		OkHttpManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
				// Any status other than 200 falls through to the finally block and is ignored.
				if (response.code() == 200) {
					InputStream in = response.body().byteStream();
					InputStream bis = new BufferedInputStream(in, 8192);

					// Starts at 8192 bytes and grows by 4096 whenever the read position reaches
					// the end. For example, after 8192 bytes the array becomes 12288 with the
					// first 8192 copied over, and reading continues at offset 8192.
					byte[] responseData = new byte[8192];
					int bytesRead = bis.read(responseData, 0, responseData.length);
					int offset = 0;
					int currentLength = responseData.length;

					while (bytesRead != -1) {
						offset += bytesRead;

						// Grow the buffer and copy what was read so far
						if (offset >= currentLength) {
							int newLength = currentLength + 4096;
							byte[] newData = new byte[newLength];
							ByteReader newByteReader = ByteReader.wrap(newData);
							newByteReader.setOrder(Endian.LITTLE_ENDIAN);
							newByteReader.putBytes(responseData, 0, offset);
							responseData = newData;
							currentLength = newLength;
						}

						bytesRead = bis.read(responseData, offset, currentLength - offset);
					}

					// Only bodies shorter than 4096 bytes are trimmed to their exact size. For
					// example, 300 bytes read gives a 300-byte array. Larger bodies keep the full
					// length of the growing buffer, including unused trailing bytes.
					if (offset < 4096) {
						byte[] newData = new byte[offset];
						ByteReader newByteReader = ByteReader.wrap(newData);
						newByteReader.setOrder(Endian.LITTLE_ENDIAN);
						newByteReader.putBytes(responseData, 0, offset);
						responseData = newData;
					}

					AppLogger.getInstance().d("downloadclass \u4e0b\u8f7d\u7c7b  18  + size =" + responseData.length);
					NaviEngine.this.responseData = responseData;

					in.close();
					bis.close();
					if (responseData != null) {
						// Bodies under 6 bytes cannot carry the JSON reply and are dropped without
						// notice.
						if (responseData.length < 6) {
							return;
						}

						try {
							String str = new String(responseData, "UTF-8");
							int status = 0;
							JSONObject json = null;
							try {
								json = new JSONObject(str);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

							// Unparseable JSON, a missing or non-integer status, or a nonzero
							// status all end the call silently.
							if (json == null) {
								return;
							}
							try {
								status = json.getInt("status");
							} catch (JSONException e) {
								return;
							}
							if (status != 0) {
								return;
							}
							// get throws when navi_data is absent. The surrounding catch then only
							// prints the exception.
							String navi_data = json.get("navi_data").toString();
							if (navi_data.startsWith("error")) {
								return;
							}
							byte[] old_data = android.util.Base64.decode(navi_data, android.util.Base64.DEFAULT);

							ByteReader buffer = null;
							buffer = ByteReader.wrap(old_data);
							buffer.setOrder(Endian.LITTLE_ENDIAN);

							// The decoded payload is little-endian: a 16-bit count followed by
							// that many records of three 32-bit ints. Two records therefore take 2
							// + 2 × 12 = 26 bytes.
							List<IndexTriple> list = new ArrayList<IndexTriple>();
							int gemoCount = buffer.readShort();
							// With a tmc of "a,b,c", a count of 4 is rejected while a count of 0
							// delivers an empty list.
							if (gemoCount > via_x_count ){
								return;
							}
							for (int i = 0; i < gemoCount; i++) {
								int index1 = buffer.readInt();
								int index2 = buffer.readInt();
								int size = buffer.readInt();
								IndexTriple triple = new IndexTriple();
								// The first int of each record is stored as endIndex and the
								// second as startIndex.
								triple.endIndex = index1;
								triple.startIndex = index2;
								triple.length = size;
								list.add(triple);
							}
							
							Log.e("NaviEngine2", "解析路况信息,有数据");
							// Code 6 carries the List of IndexTriple and is delivered on the
							// OkHttp worker thread.
							callback.handleMessage(6, list);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
				}
				} finally {
					// Closing in finally releases the response on every path, including the early
					// returns above.
					response.close();
				}
			}
		});
	}

	/**
	 * Runs blocking network I/O on the calling thread, so it must not be called from Android's
	 * main thread, where network calls are rejected. The outcome goes to the callback and Handler
	 * rather than being returned: a long reply is passed to RouteManager.parseData, and the other
	 * paths end in callback code 1.
	 */
	public void calculateRoute(String homePage, RouteRequest reqInfo, String url,
			Map<String, String> data, int strategy, Context context) {

		Log.e("jdoe", " LoadNavi NaviEnginePostNaviData");

		// This copy is the one handed to RouteManager later, while reqInfo itself is read below
		// for the via points.
		RouteRequest routeReqInfo = reqInfo.copy();

		AppLogger.getInstance().d(" \u8def\u7ebf\u8ba1\u7b97 NaviEngine");

		WalkRequest request = new WalkRequest();
		// The optional entries below are copied only when present, some under new names such as X1
		// to start_x and startName to start_name. Absent keys are left out of the request.
		HashMap<String, String> baseInfo = new HashMap<String, String>();
        if (data.containsKey("historyMapID")) {
            baseInfo.put("historyMapID", data.get("historyMapID"));
        }
        if (data.containsKey("historyLinkID")) {
            baseInfo.put("historyLinkID", data.get("historyLinkID"));
        }
        if (data.containsKey("reserveMapID")) {
            baseInfo.put("reserveMapID", data.get("reserveMapID"));
        }
        if (data.containsKey("reserveLinkID")) {
            baseInfo.put("reserveLinkID", data.get("reserveLinkID"));
        }
        if (data.containsKey("Client_Path_Time")) {
            baseInfo.put("Client_Path_Time", data.get("Client_Path_Time"));
        }
        if (data.containsKey("Client_Path_Distance")) {
            baseInfo.put("Client_Path_Distance", data.get("Client_Path_Distance"));
        }

        if (data.containsKey("FasterRoad")) {
            baseInfo.put("FasterRoad", data.get("FasterRoad"));
        }
        
        if (data.containsKey("X1")) {
            baseInfo.put("start_x", data.get("X1"));// 起点经纬度
        }
        Log.e("NaviEngine2", " start_x" + "=" + data.get("X1"));
        Log.e("NaviEngine2", " start_y" + "=" + data.get("Y1"));
        if (data.containsKey("Y1")) {
            baseInfo.put("start_y", data.get("Y1"));
        }
        if (data.containsKey("startName")) {
            baseInfo.put("start_name", data.get("startName"));// 起点名称
        }
        
        if (data.containsKey("SMapID")) {
            baseInfo.put("SMapID", data.get("SMapID"));
        }
        if (data.containsKey("SLinkID")) {
            baseInfo.put("SLinkID", data.get("SLinkID"));
        }
        if (data.containsKey("EMapID")) {
            baseInfo.put("EMapID", data.get("EMapID"));
        }
        if (data.containsKey("ELinkID")) {
            baseInfo.put("ELinkID", data.get("ELinkID"));
        }
        
        if (data.containsKey("X2")) {
            baseInfo.put("end_x", data.get("X2"));// 终点经纬度
        }
        if (data.containsKey("Y2")) {
            baseInfo.put("end_y", data.get("Y2"));
        }
        Log.e("JKW", " end_x" + "=" + data.get("X2"));
        Log.e("JKW", " end_y" + "=" + data.get("Y2"));
        if (data.containsKey("endName")) {
            baseInfo.put("end_name", data.get("endName"));// 终点名称
        }

        if (data.containsKey("avoidpolygons")) {
            baseInfo.put("avoidpolygons", data.get("avoidpolygons"));
        }

        if (data.containsKey("avoidroad")) {
            baseInfo.put("avoidroad", data.get("avoidroad"));
        }
        // Via points come from snapshotA. Each coordinate is divided by 3600000.0 and joined with
        // commas in array order. Null entries are skipped.
        if(reqInfo != null) {
        	GemoPoint[] viaArray = reqInfo.snapshotA;
        	if(viaArray != null && viaArray.length > 0) {
        		StringBuffer xBuffer = new StringBuffer();
        		StringBuffer yBuffer = new StringBuffer();
        		for(int index = 0; index < viaArray.length; index++) {
        			GemoPoint val = viaArray[index];
        			if(val != null) {
        				// For example, x values 419400000 and 421200000 become the via_x text
        				// "116.5,117.0".
        				xBuffer.append(val.x / 3600000.0);
        				yBuffer.append(val.y / 3600000.0);
	        			if(index != (viaArray.length - 1)) {
	        				xBuffer.append(",");
	        				yBuffer.append(",");
	        			}
	        			Log.e("NaviEngine2", " via_x[" + index + "]=" + val.x / 3600000.0 + ",via_y=" + val.y / 3600000.0);
	        		}
        		}
        		
        		baseInfo.put("via_x", xBuffer.toString());
        		baseInfo.put("via_y", yBuffer.toString());
        		baseInfo.put("via_name", "");
        	}
        }

        // These entries are stored unconditionally, so a missing source key puts a null value into
        // the map.
        baseInfo.put("route_book", "1");
        baseInfo.put("request_num", data.get("requestnum"));// 请求次数
        baseInfo.put("request_type", data.get("requesttype"));
        baseInfo.put("time", data.get("time"));
        baseInfo.put("speed", data.get("speed"));
        baseInfo.put("data_version", data.get("dataver"));

        request.baseInfo = baseInfo;

        HashMap<String, String> naviInfo = new HashMap<String, String>();
        naviInfo.put("path_type", data.get("Path_Type"));

        naviInfo.put("navi_mode", "0");
        naviInfo.put("data_type", "001011010011111101");
        naviInfo.put("turn_num", data.get("turnnum"));
        request.otherInfo = naviInfo;
        // valueOf runs before the try block. A non-numeric parallelroad therefore throws out of
        // this method with no callback or Handler message, while an empty or missing one leaves 0.
        int parallelRoad = 0;
		String parallelRoad_str = data.get("parallelroad");
		if(!TextUtils.isEmpty(parallelRoad_str)){
			parallelRoad = Integer.valueOf(parallelRoad_str);
		}
        request.parallelRoad = parallelRoad;
        request.context = context;

		JSONObject jsonObject = null;
		try {
			WalkRequestBuilder builder = new WalkRequestBuilder();
			// The request maps are turned into JSON by WalkRequestBuilder and posted. sendRequest
			// has already notified the callback and Handler whenever it returns an empty string,
			// so the early return adds nothing.
			jsonObject = builder.buildRequest(request, 1);
			// Send request.
			String result = sendRequest(url, jsonObject, context);
			if(TextUtils.isEmpty(result)) {
				return;
			}
			JSONObject json = new JSONObject(result);
			Log.e("NaviEngine2", json.toString());
			int status = 0;
			// A reply without an integer status sends callback code 1 and Handler message 12.
			try {
				status = json.getInt("status");
			} catch (JSONException e) {
				callback.handleMessage(1, null);

				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(12));
				}
				return;
			}
			// Only statuses 0 and 136 continue. Any other status is forwarded to the Handler as
			// the message code itself (status 5 sends message 5), followed by callback code 1.
			if (status != 0 && status != 136) {
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(status));
				}
				callback.handleMessage(1, null);
				return;
			}

			// status_msg must exist even though its value is not kept. If it is missing, get
			// throws and the outer catch sends message 18.
			json.get("status_msg").toString();  
			String navi_data = json.get("navi_data").toString();

            // navi_data is Base64 text wrapping gzip data. Both layers are undone here, and the
            // result is read fully into a growing buffer as in downloadClass.
            byte[] offByte = android.util.Base64.decode(navi_data, android.util.Base64.DEFAULT);
            DataInputStream in = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(offByte)));

            byte[] responseData = new byte [8192];
			int offset = 0;
			int currentLength = responseData.length;
			int reads = in.read(responseData, 0, responseData.length);
            while(reads != -1)
            {
            	offset += reads;
            	
            	// Grow the buffer and copy what was read so far
            	if (offset >= currentLength) {
            		int newLength = currentLength + 4096;
            		byte[] newData = new byte[newLength];
            		
            		ByteReader newByteReader = ByteReader.wrap(newData);
            		newByteReader.setOrder(Endian.LITTLE_ENDIAN);
            		
            		newByteReader.putBytes(responseData, 0, offset);
            		
            		responseData = newData;
            		currentLength = newLength;
            	}
            	
            	reads = in.read(responseData, offset, currentLength - offset);
            }
            
            // As in downloadClass, only results under 4096 bytes are trimmed. For example, 20
            // decompressed bytes give a 20-byte array. 5000 bytes stay in the original 8192-byte
            // array, so messageLen is 8192.
            if (offset < 4096) {
            	byte[] newData = new byte[offset];
        		
        		ByteReader newByteReader = ByteReader.wrap(newData);
        		newByteReader.setOrder(Endian.LITTLE_ENDIAN);
        		
        		newByteReader.putBytes(responseData, 0, offset);
        		
        		responseData = newData;
            }
            
            in.close();

	            int messageLen = responseData.length;
	            // Below 6 bytes the reply is treated as empty. From 6 to 31 bytes it is treated as
	            // a short status text. From 32 bytes on it is parsed as route data. All the short
	            // cases end with Handler message 11 and callback code 1.
	            if (messageLen < 32) 
	            {
	                if (messageLen < 6) 
	                {
	                	callback.handleMessage(1, null);

	    				if (handler != null) {
	    					handler.sendMessage(handler.obtainMessage(11));
	    				}
	                }
	                else  
	                {
	                    ByteReader buffer = ByteReader.wrap(responseData);
	        	        buffer.setOrder(Endian.LITTLE_ENDIAN);
	                    
	                    // The text after the first six characters is parsed as an integer inside a
	                    // try, so a non-numeric tail is only printed.
	                    String status_msg = new String(responseData);
	                    
	                    if(status_msg != null) {
	                    	try {
	                    		String st = status_msg.substring(6);
								Integer.parseInt(st);
							} catch (Exception e) {
								e.printStackTrace();
							}
	                    }
	                    
	                    AppLogger.getInstance().d(" navi engine 2");

	        	                
	        	    	if (handler != null) {
							handler.sendMessage(handler.obtainMessage(11));
						}
	        	    	callback.handleMessage(1, null);
	                }
	            }
	            else 
	            {
					// RouteManager gets the Handler, the copied request, the data version, and
					// homePage as its note. parseData then delivers results through the same
					// callback.
					RouteManager manager = new RouteManager(handler, routeReqInfo, data.get("dataver"));
					Log.e("JKW", "NaviEnginePostNaviData: ------- routeReqId : " + homePage);
					Log.e("JKW", "NaviEnginePostNaviData: ------- curReqId : " + currentReqId);
					manager.note = homePage;
					manager.parseData(responseData, callback);
	            }

		} catch (Exception e) {
			Log.e("hm", "异常1 开始");
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(18));
			}
			Log.e("hm", "异常1 结束");
			e.printStackTrace();
			callback.handleMessage(1, null);
		}
	}
	
	/**
	 * Posts the JSON over HTTPS or plain HTTP depending on the isHTTPS config flag. It returns the
	 * body text with line breaks removed. Each failing step reports callback code 1 and Handler
	 * message 2, then returns "" so that calculateRoute stops without reporting again.
	 */
	private String sendRequest(String url, JSONObject jsonObject, Context context) throws Exception {
		StringBuffer response = new StringBuffer("");
		// Send HTTP POST request.
		 if (ConfigManager.getInstance().getBoolParam(ConfigKey.isHTTPS)) {
         	
         	Log.e("NaviEngine2", " request uri :" + url);
         	
         	HttpsURLConnection conn = null;

 			URL sendUrl = null;
 			try {
 				sendUrl = new URL(url);
			} catch (MalformedURLException e) {
				Log.e("NaviEngine2", " request network exception");
				e.printStackTrace();
				
				callback.handleMessage(1, null);

				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(2));
				}
				return "";
			}
 			try {
 				conn = (HttpsURLConnection) sendUrl.openConnection();
			} catch (IOException e) {
				e.printStackTrace();
				
				callback.handleMessage(1, null);
				Log.e("NaviEngine2", " request network exception");
				
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(2));
				}
				return "";
			}
         	// setDoOutput must be true, or getOutputStream below would throw for the request body.
         	conn.setDoOutput(true);
 			conn.setDoInput(true);
 			conn.setRequestProperty("Connection", "Keep-Alive");
 			// Both timeouts come from config and are passed in milliseconds, as HttpURLConnection
 			// expects.
 			int timeOut = ConfigManager.getInstance().getIntParam(
 					ConfigKey.SoTimeOut);
 			int cntimeOut = ConfigManager.getInstance().getIntParam(
 					ConfigKey.ConnectionTimeOut);
 			conn.setConnectTimeout(cntimeOut);
 			conn.setReadTimeout(timeOut);
 			
 			try {
				conn.setRequestMethod("POST");
			} catch (ProtocolException e) {
				e.printStackTrace();
				
				callback.handleMessage(1, null);
				Log.e("NaviEngine2", " request network exception");
				
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(2));
				}
				return "";
			}
 			conn.setUseCaches(false);
 			conn.setInstanceFollowRedirects(true);
 			
 			conn.setRequestProperty("Content-Type",
 			"application/json; charset=UTF-8");

 			Log.e("NaviEngine2", " request network start");
 			try {
				// The connection is opened before the body is written. The body write and the
				// response read below still go through the same connection.
				conn.connect();
			} catch (IOException e) {
				e.printStackTrace();
				
				callback.handleMessage(1, null);
				Log.e("NaviEngine2", " request network exception");
				
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(2));
				}
				return "";
			}
			Log.e("NaviEngine2", " request network end");

				DataOutputStream dos = null;
				
				// With a null jsonObject the POST is sent without a body and the response is still
				// read.
				if(jsonObject != null){
					try {
						dos = new DataOutputStream(conn.getOutputStream());
						
					} catch (IOException e) {
						e.printStackTrace();
						conn.disconnect();
						
						callback.handleMessage(1, null);
						Log.e("NaviEngine2", " request network exception");
						
						if (handler != null) {
							handler.sendMessage(handler.obtainMessage(2));
						}
						return "";
					}
					
					try {
						// The JSON is written as UTF-8 bytes. Closing the stream completes the
						// body before the response is requested.
						dos.write(jsonObject.toString().getBytes("UTF-8"));
						dos.close();
					} catch (IOException e) {
						e.printStackTrace();
						conn.disconnect();
						
						callback.handleMessage(1, null);
						Log.e("NaviEngine2", " request network exception");
						
						if (handler != null) {
							handler.sendMessage(handler.obtainMessage(2));
						}
						return "";
					}
				} 

					BufferedReader reader = null;
	                String line = "";
	                try {
						// HttpURLConnection throws from getInputStream for error statuses such as
						// 404 or 500, so those replies follow the same failure path as network
						// errors.
						reader = new BufferedReader(new InputStreamReader(
								conn.getInputStream()));

						// readLine strips line terminators. The lines are concatenated directly,
						// so a multi-line JSON body arrives as one line.
						while ((line = reader.readLine()) != null) {
							response.append(new String(line.getBytes(), "UTF-8"));
						}
						reader.close();
					} catch (IOException e1) {
						e1.printStackTrace();
						conn.disconnect();
						
						callback.handleMessage(1, null);
						
						if (handler != null) {
							handler.sendMessage(handler.obtainMessage(2));
						}
						return "";
					}
						
	                conn.disconnect();

	            } else {
	            	Log.e("NaviEngine2", " request uri :" + url);
	            	
	            	// The plain HTTP branch repeats the HTTPS steps and failure reporting exactly,
	            	// except for the connection type.
	            	HttpURLConnection conn = null;
	            	URL sendUrl = null;
	    			try {
	    				sendUrl = new URL(url);
					} catch (MalformedURLException e) {
						Log.e("NaviEngine2", " request network exception");
						
						e.printStackTrace();
						callback.handleMessage(1, null);

						if (handler != null) {
							handler.sendMessage(handler.obtainMessage(2));
						}
						return "";
					}
	    			try {
	    				conn = (HttpURLConnection) sendUrl.openConnection();
					} catch (IOException e) {
						e.printStackTrace();
						
						callback.handleMessage(1, null);
						Log.e("NaviEngine2", " request network exception");
						
						if (handler != null) {
							handler.sendMessage(handler.obtainMessage(2));
						}
						return "";
					}
	            	conn.setDoOutput(true);
	    			conn.setDoInput(true);
	    			conn.setRequestProperty("Connection", "Keep-Alive");
	    			int timeOut = ConfigManager.getInstance().getIntParam(
	    					ConfigKey.SoTimeOut);
	    			int cntimeOut = ConfigManager.getInstance().getIntParam(
	    					ConfigKey.ConnectionTimeOut);
	    			conn.setConnectTimeout(cntimeOut);
	    			conn.setReadTimeout(timeOut);
	    			
	    			try {
						conn.setRequestMethod("POST");
					} catch (ProtocolException e) {
						e.printStackTrace();
						
						callback.handleMessage(1, null);
						Log.e("NaviEngine2", " request network exception");
						
						if (handler != null) {
							handler.sendMessage(handler.obtainMessage(2));
						}
						return "";
					}
	    			conn.setUseCaches(false);
	    			conn.setInstanceFollowRedirects(true);
	    			
	    			conn.setRequestProperty("Content-Type",
	    			"application/json; charset=UTF-8");

					Log.e("NaviEngine2", " request network start");
					try {
						conn.connect();
					} catch (IOException e) {
						e.printStackTrace();
						
						callback.handleMessage(1, null);
						Log.e("NaviEngine2", " request network exception");
						
						if (handler != null) {
							handler.sendMessage(handler.obtainMessage(2));
						}
						return "";
					}
					Log.e("NaviEngine2", " request network end");

					DataOutputStream dos = null;
					if(jsonObject != null){
						try {
							dos = new DataOutputStream(conn.getOutputStream());
							
						} catch (IOException e) {
							e.printStackTrace();
							conn.disconnect();
							
							callback.handleMessage(1, null);
							Log.e("NaviEngine2", " request network exception");
							
							if (handler != null) {
								handler.sendMessage(handler.obtainMessage(2));
							}
							return "";
						}
	                
						try {
							dos.write(jsonObject.toString().getBytes("UTF-8"));
							dos.close();
						} catch (IOException e) {
							e.printStackTrace();
							conn.disconnect();
							
							callback.handleMessage(1, null);
							Log.e("NaviEngine2", " request network exception");
							
							if (handler != null) {
								handler.sendMessage(handler.obtainMessage(2));
							}
							return "";
						}
					}

					BufferedReader reader = null;
	                String line = "";
	                try {
						reader = new BufferedReader(new InputStreamReader(
								conn.getInputStream()));

						while ((line = reader.readLine()) != null) {
							response.append(new String(line.getBytes(), "UTF-8"));
						}
						reader.close();
					} catch (IOException e1) {
						e1.printStackTrace();
						conn.disconnect();
						
						callback.handleMessage(1, null);
						
						if (handler != null) {
							handler.sendMessage(handler.obtainMessage(2));
						}
						return "";
					}
						
	                conn.disconnect();
	            }

	            Log.e("JKW","DataSize = " + response.toString().length());
	            // An empty body is reported here with callback code 1 and Handler message 2. The
	            // empty string is still returned, so calculateRoute stops at its isEmpty check.
	            if (response.length() == 0) {
	            	callback.handleMessage(1, null);
	            	if (handler != null) {
	            		handler.sendMessage(handler.obtainMessage(2));
	            	}
	            }
				return response.toString();
	}
}
