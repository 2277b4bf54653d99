/*
 * Looks up a place by id under command 208; the request body is the encoded session key followed
 * by the encoded id string. After skipping a leading string, the reply is parsed into a PoiPoint
 * as two four-byte integers for longitude and latitude, then name and address strings. Each value
 * is logged, and any failure becomes an HmpProtocolException.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.ds.PoiPoint;
import com.autonavi.jalnovio.net.ThrowableHelper;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UGCIdRequester extends HttpTaskHmp<String, PoiPoint> {

    private static final String LOG_TAG = UGCIdRequester.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * Decimal 208 is 0xD0, which fits in a short, so getCommandId returns it without a cast.
     */
    private final int UGC_IC_FETCH = 208; // 提取ID基本信息命令字

    /**
     * @param context 上下文对象
     * @param param   请求应带参数
     */
    public UGCIdRequester(Context context, String param) {
        super(context, param);
    }

    @Override
    public short getCommandId() {
        return UGC_IC_FETCH;
    }

    @Override
    protected byte[] serialize(String param, String sessionKey) {
        // 校验码
        byte[] keyByte = ConvertHelper.getBstrData(sessionKey);
        int keyLen = keyByte.length;
        int datapo = 0;

        // 定位ID
        byte[] IDByte = ConvertHelper.getBstrData(param);
        int IDLen = IDByte.length;
        datapo = 0;

        // 发送的内容的总长度
        int totalLength = keyLen + IDLen;

        byte[] dataByte = new byte[totalLength];
        logger.debug("[DrFetchPos request] dataByte: " + dataByte);
        logger.debug("[DrFetchPos request] id: " + param);

        // datapo was reset to 0 above, so the key lands at the start and the id directly after it.
        System.arraycopy(keyByte, 0, dataByte, datapo, keyByte.length);
        datapo += keyByte.length;

        System.arraycopy(IDByte, 0, dataByte, datapo, IDByte.length);

        return dataByte;
    }

    @Override
    protected PoiPoint deserialize(InputStream in) throws IOException, HmpProtocolException {
        PoiPoint poiPoint = new PoiPoint();
        try {
            ProtocolHelper.getHmpString(in);
            // Coordinates are read as signed big-endian ints through getNetInt, longitude first,
            // then latitude.
            poiPoint.lon = ProtocolHelper.getNetInt(in);
            poiPoint.lat = ProtocolHelper.getNetInt(in);
            poiPoint.name = ProtocolHelper.getHmpString(in);
            poiPoint.addr = ProtocolHelper.getHmpString(in);

            logger.debug("[DrFetchPos response] x: " + poiPoint.lon);
            logger.debug("[DrFetchPos response] y: " + poiPoint.lat);
            logger.debug("[DrFetchPos response] name: " + poiPoint.name);
            logger.debug("[DrFetchPos response] addr: " + poiPoint.addr);

        } catch (Throwable e) {
            HmpProtocolException newe = new HmpProtocolException(ThrowableHelper.getThrowableString(e));

            throw newe;
        }
        return poiPoint;
    }

}
