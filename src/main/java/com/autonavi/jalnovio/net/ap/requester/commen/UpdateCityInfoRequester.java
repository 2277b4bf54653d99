/*
 * Asks the "commen" service for city data newer than a given version through "update_cityinfo". It
 * sends the version as a query parameter and gives City as the result element type to the JSON
 * array base class.
 */
package com.autonavi.jalnovio.net.ap.requester.commen;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.BaseJsonArrayResultAprequester;
import com.autonavi.dataset.dao.cityinfo.City;

import java.io.IOException;
import java.util.Map;

public class UpdateCityInfoRequester extends BaseJsonArrayResultAprequester<Void,City> {
    String mVersion = "";
    public UpdateCityInfoRequester(Context context,String version) {
        super(context);
        mVersion = version;
    }

    @NonNull
    @Override
    public Class getResultType() {
        // City is the element type that the array base class uses for each item of the reply.
        return City.class;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        Map<String, String> params = super.getUrlParam();
        // The version is added as given, with no blank check.
        params.put("version",mVersion);
        return params;
    }

    @Override
    protected String getType() {
        return "commen";
    }

    @Override
    protected String getFunction() {
        return "update_cityinfo";
    }

    @Override
    protected String serialize(Void voids) throws IOException {
        // The input type is Void, so there is nothing to encode and null is returned.
        return null;
    }
}
