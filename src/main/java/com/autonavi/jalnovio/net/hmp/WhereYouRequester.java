/*
 * Requests car-finding data for a user and asks for the session key. The body is the encoded user
 * id, followed by the encoded WLAN name when one is given. The reply starts with a string that is
 * skipped, then a short type decides how the value is read: types 1 and 4 give a string, and type
 * 2 gives a position converted to pixel coordinates. Command id is 104.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.ds.PoiPoint;
import com.autonavi.jalnovio.net.ThrowableHelper;
import com.autonavi.minimap.util.VirtualEarthProjection;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 寻车地图请求
 */
public class WhereYouRequester extends HttpTaskHmp<String,WhereYouRequester.ReturnWhereYou>{
	private static final String LOG_TAG = WhereYouRequester.class.getSimpleName();
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
	
	public WhereYouRequester(Context context, String t) {
		super(context, t);
	}
	
	/**
	 * 只有需要登陆的TCP协议才带上该字段
	 */
	protected boolean isNeedSessionKey() {
		return true;
	};
	
	/**
	 * @param wlanName 可为空，为空时不写入
	 * @param userid
	 * @return
	 */
	protected byte[] serialize(String wlanName ,String userid) {
		int len;
		byte bUserId[] = ConvertHelper.getBstrData(userid);
		len = bUserId.length;
		
		byte[] b = null;
		// A null or empty name adds nothing, so the body is then only the user id bytes.
		if(!TextUtils.isEmpty(wlanName)){
			b = ConvertHelper.getBstrData(wlanName);
			len += b.length;
		}
		
		byte [] body = new byte[len];
		int start = 0;
		
		System.arraycopy(bUserId, 0, body,start,bUserId.length);
		start += bUserId.length;
		
		if(!TextUtils.isEmpty(wlanName)){
			System.arraycopy(b, 0, body, start, b.length);
			start += b.length;
		}
		
		logger.debug("[DrSetWhere you] key: " + userid + " phone: " + wlanName);
		
		return body;
	}

	protected ReturnWhereYou deserialize(InputStream stream)
			throws IOException, HmpProtocolException {
		ReturnWhereYou ret = new ReturnWhereYou();
		try{
			// This leading string is read only to move the stream forward; its value is discarded.
			ProtocolHelper.getHmpString(stream);
			ret.mType = (int) ProtocolHelper.getNetShort(stream);
			// For any type other than 1, 2 or 4 nothing more is read and mValue stays null.
			switch(ret.mType){
			case 1://设置车辆描述
				ret.mValue = ProtocolHelper.getHmpString(stream);
				break;
			case 2://设置车辆位置
				PoiPoint p = new PoiPoint();
				double lon,lat;
				// Coordinates arrive as integers in millionths of a degree, so 116397000 becomes
				// 116.397.
				lon = ProtocolHelper.getNetInt(stream)/1e6d;
				lat = ProtocolHelper.getNetInt(stream)/1e6d;
				int zoom = 20;
				// The position is projected to pixels at zoom 20, so the PoiPoint's lon holds the
				// x pixel and lat the y pixel, not degrees.
				Point part = VirtualEarthProjection.LatLongToPixels(lat,lon,zoom);
				p.lon = part.x;
				p.lat = part.y;
				ret.mValue = p;
				break;
			case 4://车辆位置描述
				ret.mValue = ProtocolHelper.getHmpString(stream);
				break;
			}
		} catch (Throwable e) {
			// Any failure, including a stream that ends early, is rethrown as HmpProtocolException
			// carrying the throwable's text.
			throw new HmpProtocolException(ThrowableHelper.getThrowableString(e));
		}
		
		return ret;
	}

	public short getCommandId() {
		return 104;
	}
	
	/**
	 * mType holds the reply type; mValue is a String for types 1 and 4, a PoiPoint for type 2, and
	 * null otherwise.
	 */
	public class ReturnWhereYou{
		private int mType;
		private Object mValue;
		public int getmType() {
			return mType;
		}
		public Object getmValue() {
			return mValue;
		}
	}
}
