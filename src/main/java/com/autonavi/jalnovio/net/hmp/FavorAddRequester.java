/*
 * Sends a batch of favorites. The body is the session key, a network-order short count, and then,
 * for each TFavorite, a flag byte followed by eight fields in fixed order. serialize works in two
 * passes: it first encodes each field into dataList while summing bufferLength, then allocates one
 * array and copies the pieces in sequence. The reply is not read, and deserialize returns null.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.ds.TFavorite;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FavorAddRequester extends HttpTaskHmp<FavorAddRequester.FavorAddRequestParam, String> {

    private static final String LOG_TAG = FavorAddRequester.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    public FavorAddRequester(Context context, FavorAddRequestParam input) {
        super(context, input);
    }

    @Override
    public short getCommandId() {
        return (short) 0x00A4;
    }

    @Override
    protected byte[] serialize(FavorAddRequestParam input, String sessionKey) {
        byte[] sessionKeyData = ConvertHelper.getBstrData(sessionKey);
        // The starting length covers the key plus the 2-byte count; each encoded field adds its
        // own length in the loop.
        int bufferLength = 0
                + sessionKeyData.length
                + (Short.SIZE / Byte.SIZE);

        // favorite must not be null. The cast to short wraps above 32767, so 40000 entries would
        // be written as -25536.
        short resultSize = (short) input.favorite.size();
        List<byte[]> dataList = new ArrayList<byte[]>();
        for (TFavorite favorInfo : input.favorite) {
            byte[] data;
            byte[] bstrData;

            // The per-favorite order is flag, poiMD5, PoiId, poiName, poiAddress, poiCustomName,
            // lon, lat, category, and this is the order the bytes are sent.
            data = new byte[]{favorInfo.flag};
            dataList.add(data);
            bufferLength += data.length;

            String poiID = favorInfo.poiMD5;
            logger.debug("[SetPoi response] poiId: " + poiID);
            bstrData = ConvertHelper.getBstrData(poiID);
            dataList.add(bstrData);
            bufferLength += bstrData.length;

            String name = favorInfo.PoiId;
            logger.debug("[SetPoi response] poiId: " + name);
            bstrData = ConvertHelper.getBstrData(name);
            dataList.add(bstrData);
            bufferLength += bstrData.length;

            name = favorInfo.poiName;
            logger.debug("[SetPoi response] poiName: " + name);
            bstrData = ConvertHelper.getBstrData(name);
            dataList.add(bstrData);
            bufferLength += bstrData.length;

            String address = favorInfo.poiAddress;
            logger.debug("[SetPoi response] poiAddress: " + address);
            bstrData = ConvertHelper.getBstrData(address);
            dataList.add(bstrData);
            bufferLength += bstrData.length;

            name = favorInfo.poiCustomName;
            logger.debug("[SetPoi response] poiCustomName: " + name);
            bstrData = ConvertHelper.getBstrData(name);
            dataList.add(bstrData);
            bufferLength += bstrData.length;

            // lon and lat are sent as 4-byte network ints, not as strings.
            int geo = favorInfo.lon;
            logger.debug("[SetPoi response] lon: " + geo);
            bstrData = ConvertHelper.getNetIntData(geo);
            dataList.add(bstrData);
            bufferLength += bstrData.length;

            geo = favorInfo.lat;
            logger.debug("[SetPoi response] lat: " + geo);
            bstrData = ConvertHelper.getNetIntData(geo);
            dataList.add(bstrData);
            bufferLength += bstrData.length;


            address = favorInfo.category;
            logger.debug("[SetPoi response] category: " + address);
            bstrData = ConvertHelper.getBstrData(address);
            dataList.add(bstrData);
            bufferLength += bstrData.length;
        }
        // Example: a 10-byte key, the 2-byte count, and one favorite whose six strings encode to
        // 60 bytes total 10 + 2 + 1 + 60 + 8 = 81 bytes.
        byte[] data = new byte[bufferLength];
        int startIndex = 0;

        System.arraycopy(sessionKeyData, 0, data, startIndex, sessionKeyData.length);
        startIndex += sessionKeyData.length;
        // The count goes right after the key, and the index then advances by the 2 bytes written.
        ConvertHelper.writeNetShort(data, resultSize, startIndex);
        startIndex += (Short.SIZE / Byte.SIZE);

        // dataList holds the pieces in the order they were added, so this copy reproduces the
        // per-favorite layout.
        for (byte[] dataUnit : dataList) {
            System.arraycopy(dataUnit, 0, data, startIndex, dataUnit.length);
            startIndex += dataUnit.length;
        }
        return data;
    }

    @Override
    protected String deserialize(InputStream inputStream) throws IOException, HmpProtocolException {
        // The response is left unread, and callers always receive null.
        return null;
    }

    /**
     * Carries the favorites to send; only favorite is read by serialize.
     */
    public static class FavorAddRequestParam {
        public short startIndex;
        public short num;
        public List<TFavorite> favorite;
    }
}
