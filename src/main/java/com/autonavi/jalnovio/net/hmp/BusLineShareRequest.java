/*
 * Sends HMP command 232 with the session key and a string parameter, then parses the JSON reply
 * into a Bus object.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.net.ThrowableHelper;
import com.autonavi.minimap.data.Bus;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class BusLineShareRequest extends HttpTaskHmp<String,  Object> {

    public BusLineShareRequest(Context context, String input) {
        super(context, input);
    }

    @Override
    public short getCommandId() {
        // This is the same command id that BusLinesRequester uses. The two differ only in how the
        // reply is parsed.
        return 232;
    }

    @Override
    protected byte[] serialize(String input,  String sessionKey) {
        byte[] key = null;

        key = ConvertHelper.getBstrData(sessionKey);
        byte[] param = ConvertHelper.getBstrData(input);

        int size = 0;

        size += key.length;
        size += param.length;

        byte[] data = new byte[size];
        int offset = 0;

        System.arraycopy(key, 0, data, offset, key.length);
        offset += key.length;
        System.arraycopy(param, 0, data, offset, param.length);
        return data;
    }

    @Override
    protected Bus deserialize(InputStream is) throws IOException,HmpProtocolException {
        Bus busline= new Bus();
        try {
            @SuppressWarnings("unused")
            String sessionKey = ProtocolHelper.getHmpString(is);
            String contentStr = ProtocolHelper.getHmpString(is);

            Bus parsedBusline = Bus.parseJSON2Data(new JSONObject(contentStr));
            if (parsedBusline != null) {
                busline = parsedBusline;
            }
        } catch (Throwable throwable) {
            throw new HmpProtocolException(ThrowableHelper.getThrowableString(throwable));
        }
        return busline;
    }
}
