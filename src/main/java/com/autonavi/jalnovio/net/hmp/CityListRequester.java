/*
 * Requests a list of cities for a location. The body is the session key followed by longitude and
 * latitude, each multiplied by 1e6 and written as a network-order int. The reply is a discarded
 * leading string, an entry count, and then three strings per entry. Each entry becomes one
 * CityInfo, and the returned array keeps the order the server sent.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;
import android.location.Location;

import com.autonavi.baselib.util.ConvertHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityListRequester extends HttpTaskHmp<Location, CityListRequester.CityInfo[]> {

    public CityListRequester(Context context, Location input) {
        super(context, input);
    }

    @Override
    public short getCommandId() {
        return 0x00C4;
    }

    @Override
    protected byte[] serialize(Location input, String sessionKey) {
        if (input == null) {
            // A null location produces a null body, and no session key is encoded.
            return null;
        }

        byte[] sessionKeyData = ConvertHelper.getBstrData(sessionKey);
        // The cast truncates toward zero: 116.3974 degrees becomes 116397400, and -0.0000009
        // becomes 0.
        byte[] lonData = ConvertHelper.getNetIntData((int) (input.getLongitude() * 1e6));
        byte[] latData = ConvertHelper.getNetIntData((int) (input.getLatitude() * 1e6));
        // The size is the session-key bytes plus two 4-byte ints (Integer.SIZE / Byte.SIZE = 32 /
        // 8), which assumes getNetIntData yields 4 bytes.
        byte[] data = new byte[0
                + sessionKeyData.length
                + (Integer.SIZE / Byte.SIZE)
                + (Integer.SIZE / Byte.SIZE)];
        int startIndex = 0;
        System.arraycopy(sessionKeyData, 0, data, startIndex, sessionKeyData.length);
        startIndex = 0 + sessionKeyData.length;
        System.arraycopy(lonData, 0, data, startIndex, lonData.length);
        startIndex += lonData.length;
        System.arraycopy(latData, 0, data, startIndex, latData.length);
        startIndex += latData.length;
        return data;
    }

    @Override
    protected CityInfo[] deserialize(InputStream inputStream) throws IOException,
            HmpProtocolException {
        ProtocolHelper.getHmpString(inputStream);
        int resultCount = ProtocolHelper.getNetInt(inputStream);
        List<CityInfo> listCityInfo = new ArrayList<CityInfo>();
        // A count of zero or less gives an empty array. The three reads per entry must stay in
        // this order to stay aligned with the stream.
        for (int i = 0; i < resultCount; i++) {
            CityInfo info = new CityInfo();
            info.mName = ProtocolHelper.getHmpString(inputStream);
            info.mEname = ProtocolHelper.getHmpString(inputStream);
            info.mCode = ProtocolHelper.getHmpString(inputStream);
            listCityInfo.add(info);
        }
        return listCityInfo.toArray(new CityInfo[0]);
    }

    /**
     * Holds one reply entry; only deserialize sets its fields, and callers read them through the
     * getters.
     */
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
