/*
 * Fetches a location-version page over HTTP and returns its body as UTF-8 text. The request URL is
 * the configured base plus the input's URL suffix, and the POST body is the input's web string.
 * Map-center info comes from the currently switched city.
 */
package com.autonavi.cmccmap.locversion.http;

import com.autonavi.jalnovio.locversion.http.HttpTaskApLocVersion;
import android.content.Context;

import com.autonavi.baselib.util.InputStreamHelper;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.global.bean.util.CenterCityHelper;
import com.autonavi.jalnovio.locversion.config.LocPageObtainUrlConfig;

import java.io.IOException;
import java.io.InputStream;

public class LocVersionPageRequester extends
        HttpTaskApLocVersion<WebDataInput, String> {

    public LocVersionPageRequester(Context context, WebDataInput input) {
        // A null input appends nothing, so the bare configured URL is requested.
        super(context, LocPageObtainUrlConfig.instance().getConfig()
                + (input == null ? "" : input.toUrl()), input);
    }

    @Override
    protected byte[] serialize(WebDataInput output) throws IOException {
        String webString = null;
        if (output != null) {
            webString = output.toWebString();
        }
        // A null input or null web string gives an empty body rather than null.
        byte[] postContent = webString != null ? webString.getBytes()
                : (new byte[0]);
        return postContent;
    }

    @Override
    protected String deserialize(InputStream inStream)
            throws IOException, LocVerProtocolException {
        byte[] readToEnd = InputStreamHelper.readToEnd(inStream);
        return new String(readToEnd, "UTF-8");
    }

    @Override
    public String[] getMapCenterInfo() {
        // The parser fills this seven-slot array in place.
        String[] mLocMapInfo = new String[7];
        CenterCityHelper.parseToCityInfoArray(SwitchedCurrentCityHelp
                .getInstance().getSwitchCityInfo(), mLocMapInfo);
        return mLocMapInfo;
    }

}
