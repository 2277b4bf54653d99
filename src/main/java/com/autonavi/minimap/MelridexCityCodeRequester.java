/*
 * Looks up city records for a map point over the HMP protocol. serialize turns the GeoPoint into a
 * request body, and deserialize reads a counted list of city records back from the response
 * stream. getCommandId, serialize and deserialize are overrides for the base task class to call.
 * This class keeps no fields of its own; the context and point go straight to super.
 */
package com.autonavi.minimap;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.net.hmp.HmpProtocolException;
import com.autonavi.jalnovio.net.hmp.HttpTaskHmp;
import com.autonavi.jalnovio.net.hmp.ProtocolHelper;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.util.VirtualEarthProjection;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MelridexCityCodeRequester extends HttpTaskHmp<GeoPoint, MelridexCityCodeRequester.MelridexCityInfo[]> {

    public MelridexCityCodeRequester(Context context, GeoPoint input) {
        super(context, input);
    }

    @Override
    public short getCommandId() {
        return 196;
    }

    @Override
    protected byte[] serialize(GeoPoint input, String hmpKey) {
        // The request body is the key bytes, then longitude, then latitude, joined with no
        // separators. bufSize is summed first so the buffer is allocated once at its exact size.
        byte[] bstrKey = ConvertHelper.getBstrData(hmpKey);
        int bufSize = 0;
        bufSize += bstrKey.length;

        //generate mPoint
        CDPoint mPoint = VirtualEarthProjection.PixelsToLatLong(input.x, input.y, 20);
        // The input x/y are treated as pixel coordinates at zoom level 20. The resulting degrees
        // are scaled to millionths and truncated by the int cast, so 116.5 becomes 116500000.
        int lon = (int)(mPoint.x * 1000000);
        int lat = (int)(mPoint.y * 1000000);
        byte[] longitudeData = ConvertHelper.getNetIntData(lon);
        bufSize += longitudeData.length;
        byte[] latitudeData = ConvertHelper.getNetIntData(lat);
        bufSize += latitudeData.length;

        byte[] buffer = new byte[bufSize];
        int index = 0;
        System.arraycopy(bstrKey, 0, buffer, index, bstrKey.length);
        index += bstrKey.length;

        System.arraycopy(longitudeData, 0, buffer, index, longitudeData.length);
        index += longitudeData.length;
        System.arraycopy(latitudeData, 0, buffer, index, latitudeData.length);
        index += latitudeData.length;

        return buffer;
    }

    @Override
    protected MelridexCityInfo[] deserialize(InputStream hmpInputStream) throws IOException, HmpProtocolException {
        MelridexCityInfo[] result = null;
        String resultStr = "";
        resultStr = ProtocolHelper.getHmpString(hmpInputStream);

        int totalNumInt = 0;
        totalNumInt = ProtocolHelper.getNetInt(hmpInputStream);

        List<MelridexCityInfo> list = new ArrayList<MelridexCityInfo>();

        int offset = 0;
        // A count of zero or less skips the loop and returns an empty array, not null. Each record
        // is read as mName, mEname, then mCode, so reordering these reads would shift every field.
        for (int idx = offset; idx < totalNumInt; idx++) {
            MelridexCityInfo info = new MelridexCityInfo();
            info.mName = ProtocolHelper.getHmpString(hmpInputStream);
            info.mEname = ProtocolHelper.getHmpString(hmpInputStream);
            info.mCode = ProtocolHelper.getHmpString(hmpInputStream);
            list.add(info);
        }

        result = list.toArray(new MelridexCityInfo[0]);
        return result;
    }

    /**
     * This is a non-static inner class. deserialize sets its private fields directly, which Java
     * allows from the enclosing class, and callers read them through the getters.
     */
    public class MelridexCityInfo {
        private String mName;
        private String mEname;
        private String mCode;
        public String getmName() {
            return mName;
        }

        public String getmEname() {
            return mEname;
        }

        public String getmCode() {
            return mCode;
        }
    }

    public class CityInfo {
        private String mName;
        private String mEname;
        private String mCode;
        public String getmName() {
            return mName;
        }

        public String getmEname() {
            return mEname;
        }

        public String getmCode() {
            return mCode;
        }
    }
}
