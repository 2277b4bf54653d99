/*
 * Shares a location, with its name, address, phone and description, under command id 0x94 and
 * returns the server's reply string. serialize converts the point's pixel coordinates to longitude
 * and latitude, scales them to integer millionths and writes them after the session key, then
 * appends four getBstrData strings. deserialize skips the key string and returns the content
 * string.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.ds.SharePoi;
import com.autonavi.jalnovio.net.ThrowableHelper;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.util.VirtualEarthProjection;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PosShareRequester extends HttpTaskHmp<SharePoi, String> {
    private final static String LOG_TAG = PosShareRequester.class.getSimpleName();
    private final static Logger logger = LoggerFactory.getLogger(LOG_TAG);

    private static final boolean isDebug = false;

    private final int FREE_LOC_SHARE_MESSAGE = 0x94;

    public PosShareRequester(Context context, SharePoi request) {
        super(context, request);
    }

    @Override
    protected String getUrl() {
        return super.getUrl();
    }

    @Override
    public short getCommandId() {
        return FREE_LOC_SHARE_MESSAGE;
    }

    @Override
    protected byte[] serialize(SharePoi request, String sessionKey) {
    	int offset =0;
		byte[] sessionKeyBytes = ConvertHelper.getBstrData(sessionKey); offset+=
		sessionKeyBytes.length;
		
		// request.lon and request.lat are treated as pixel coordinates at level 20. The converted
		// cdp.x feeds the longitude and cdp.y the latitude.
		CDPoint cdp = VirtualEarthProjection.PixelsToLatLong(request.lon.intValue(), request.lat.intValue(), 20);
		// Degrees times 1E6, truncated toward zero: 116.397128 becomes 116397128. Values up to 180
		// degrees fit in an int.
		int lonE6 = (int) (cdp.x * 1E6);
		int latE6 = (int) (cdp.y * 1E6);
		// Reserves two 4-byte integers, one for longitude and one for latitude.
		offset += 4+4;
		byte[] usernameBytes = ConvertHelper.getBstrData( request.name ); offset+=
		usernameBytes.length;
		byte[] addrBytes = ConvertHelper.getBstrData( request.addr ); offset+=
		addrBytes.length;
		byte[] phoneBytes = ConvertHelper.getBstrData( request.phone ); offset+=
		phoneBytes.length;
		byte[] descBytes = ConvertHelper.getBstrData( request.desc ); offset+=
		descBytes.length;
		
		byte[] buf = new byte[offset];
		offset = 0;
		
		System.arraycopy(sessionKeyBytes, 0, buf, offset, sessionKeyBytes.length);
		offset+= sessionKeyBytes.length;
		// the leading 0 is overwritten by the longitude at the same offset
		ConvertHelper.writeNetInt(buf, 0, offset);
		ConvertHelper.writeNetInt(buf, lonE6, offset);
		offset+=4;
		// Latitude is written directly after longitude, at the next 4-byte slot.
		ConvertHelper.writeNetInt(buf, latE6, offset);
		offset+=4;
		System.arraycopy(usernameBytes, 0, buf, offset, usernameBytes.length);
		offset+= usernameBytes.length;
		System.arraycopy(addrBytes, 0, buf, offset, addrBytes.length);
		offset+= addrBytes.length;
		System.arraycopy(phoneBytes, 0, buf, offset, phoneBytes.length);
		offset+= phoneBytes.length;
		System.arraycopy(descBytes, 0, buf, offset, descBytes.length);
		offset+= descBytes.length;
		
		logger.debug("[DrSetPosShare request] lon_lat: " + lonE6 + "," + latE6 + " name: "
		        + request.name + " address: " + request.addr + " phone: " + request.phone + " desc: " + request.desc);

        return buf;
    }

    @Override
    protected String deserialize(InputStream in) throws IOException, HmpProtocolException {
        // contentStr is returned only after both reads succeed; any failure throws instead of
        // returning the empty string.
        String contentStr = new String();
        try {
            // Read only to move past it; the key itself is not used.
            String key = ProtocolHelper.getHmpString(in);

            contentStr = ProtocolHelper.getHmpString(in);
            logger.debug("[DrSetPosShare response] contentStr: " + contentStr);

        } catch (Throwable e) {
            throw new HmpProtocolException( ThrowableHelper.getThrowableString(e) );
        }
        return contentStr;
    }
}
