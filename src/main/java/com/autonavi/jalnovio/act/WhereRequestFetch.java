/*
 * Turns a map point into an address name by asking a server whose base URL is configured under
 * Ass_Url_Key. getInstance lazily builds one shared object on MapStatic.app. getAddrName sends the
 * point's coordinates, reads the whole body, and pulls the address out of the fourth
 * comma-separated field, falling back to "他的位置" when the point is null, the request fails or the
 * body has no such field.
 */
package com.autonavi.jalnovio.act;

import android.content.Context;

import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.jalnovio.ds.PoiPoint;
import com.autonavi.jalnovio.net.HttpTaskFactoryOM;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.util.ConfigerHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;

/**
 * 服务器地理位置解析
 */
public class WhereRequestFetch {
	private final static String LOG_TAG = WhereRequestFetch.class.getSimpleName();
	private static WhereRequestFetch instance;
	private Context mContext = null;
	private WhereRequestFetch(Context context) {
		this.mContext = context;
		if (this.mContext == null) {
			throw new IllegalArgumentException(
					"the argument 'context' can`t be null, it is necessary for this Class");
		}
	}
	public static WhereRequestFetch getInstance() {
		if (instance == null) {
			instance = new WhereRequestFetch(MapStatic.app);
		}
		return instance;
	}
	
	/**
	 * When breack is true, reading stops before the first chunk and parsing is skipped, so the
	 * default name is returned.
	 */
	public String getAddrName(PoiPoint poiPoint, boolean breack){
		String addr = "";
		String defAddr = "他的位置";
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		
		if (poiPoint != null){
			String Ass_Url = ConfigerHelper.getInstance(mContext).getKeyValue(ConfigerHelper.Ass_Url_Key);
			// For lon 116.3 and lat 39.9 the query appended to the configured base URL is
			// "?t=rcs&x=116.3&y=39.9".
			String url = Ass_Url + "?t=rcs&x=" + poiPoint.lon + "&y=" + poiPoint.lat;

			IHttpTask httpTask = HttpTaskFactoryOM.instance().createHttpTask(mContext, url);
			if(httpTask != null)
			{
				try {
					IHttpResponse httpResponse = httpTask.request();
					if(HttpURLConnection.HTTP_OK == httpResponse.getStatusCode()) {
						InputStream is = httpResponse.getInputStream();
						byte[] tempbuf = new byte[128];
						int read = 0;

						try {
							while ((read = is.read(tempbuf)) > -1 && !breack) {  // -1: 数据读取结束
								result.write(tempbuf, 0, read);
							}
						} finally {
							is.close();
						}
						
						if (!breack){
							String temp = new String(result.toByteArray(), "UTF-8");
							// For a body {"a":"1","b":"2","c":"3","addr":"Road","e":"5"}, field 3
							// is "addr":"Road"; splitting it on the colon and dropping the first
							// and last character of the value leaves Road. A body with fewer than
							// four fields keeps the default.
							String itemAddr[] = temp.split(",");
							// 第4个字段为地址, 形如 "key":"value"
							if (itemAddr.length > 3)
								addr = itemAddr[3];
							if (!"".equals(addr)){
								String name[] = addr.split(":");
								defAddr = name[1].substring(1, name[1].length() - 1);
							}
						}
					}
				} catch (SocketException e) {
				} catch (IOException e) {
				}
			}
		}
			
		return defAddr;
	}
}
