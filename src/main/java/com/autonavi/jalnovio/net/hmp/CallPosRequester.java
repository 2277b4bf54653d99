/*
 * Asks the server for one position and returns it as a PoiPoint. The request body is only the
 * encoded session key. The reply is read as a discarded leading string, a GBK name, and two
 * network-order integers for longitude and latitude. Those integers are scaled to degrees and then
 * projected to pixels at level 20, so the returned point's lon and lat fields hold pixel x and y
 * rather than degrees.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;
import android.graphics.Point;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.ds.PoiPoint;
import com.autonavi.jalnovio.net.ThrowableHelper;
import com.autonavi.minimap.util.VirtualEarthProjection;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallPosRequester extends HttpTaskHmp<Object, PoiPoint> {

	private static final String LOG_TAG = CallPosRequester.class
			.getSimpleName();
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

	public CallPosRequester(Context context) {
		// No input is passed, so serialize receives null and never reads it.
		super(context, null);
	}

	@Override
	protected boolean isNeedSessionKey() {
		return true;
	}

	@Override
	public short getCommandId() {
		return 0x007e;
	}

	@Override
	protected byte[] serialize(Object input, String sessionKey) {
		byte[] sessionKeyData = ConvertHelper.getBstrData(sessionKey);
		byte[] data = new byte[0 + sessionKeyData.length];
		int startIndex = 0;
		System.arraycopy(sessionKeyData, 0, data, startIndex,
				sessionKeyData.length);
		startIndex = 0 + sessionKeyData.length;
		return data;
	}

	@Override
	protected PoiPoint deserialize(InputStream inputStream) throws IOException,
			HmpProtocolException {
		PoiPoint desiredPos = new PoiPoint();
		try {
			ProtocolHelper.getHmpString(inputStream);
			desiredPos.name = ProtocolHelper.getHmpString(inputStream, "GBK");
			// The raw integer is divided by 3.6 and then by one million; for example, 417600000
			// becomes 116000000 and then 116.0 degrees.
			double lon = ProtocolHelper.getNetInt(inputStream) / 3.6 / 1000000;
			double lat = ProtocolHelper.getNetInt(inputStream) / 3.6 / 1000000;
			// The projection takes latitude before longitude, the reverse of the order read from
			// the stream.
			Point px = VirtualEarthProjection.LatLongToPixels(lat, lon, 20);
			desiredPos.lon = px.x;
			desiredPos.lat = px.y;
			logger.debug("[DrGetCallPos response] result: " + desiredPos.name
					+ "," + lon + "," + lat);
		} catch (Throwable e) {
			// Any failure while reading, IOException included, reaches the caller as an
			// HmpProtocolException carrying only the throwable's text.
			throw new HmpProtocolException(ThrowableHelper.getThrowableString(e));
		}
		logger.debug("[DrGetCallPos response] result: " + desiredPos.name + ","
				+ desiredPos.lon + "," + desiredPos.lat);
		return desiredPos;
	}
}
