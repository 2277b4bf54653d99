/*
 * Fetches the user's labelled POIs. The input type is Void and serialize returns no text.
 * getResultType names POIResultBean as the result class, and type and function come from
 * SiteLabelDataEntry.
 */
package com.autonavi.cmccmap.net.ap.requester.site_label;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.BaseJsonResultApRequester;
import com.autonavi.jalnovio.net.ap.dataentry.site_label.POIResultBean;
import com.autonavi.jalnovio.net.ap.dataentry.site_label.SiteLabelDataEntry;

import java.io.IOException;

/**
 * 获取用户标注POI
 *
 */

public class GetUserPoiForLabelRequester extends BaseJsonResultApRequester<Void, POIResultBean> {

    public GetUserPoiForLabelRequester(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class<POIResultBean> getResultType() {
        return POIResultBean.class;
    }

    @Override
    protected String serialize(Void entity) throws IOException {
        return null;
    }


    @Override
    protected String getType() {
        return SiteLabelDataEntry.AP_REQUEST_TYPE;
    }

    @Override
    protected String getFunction() {
        return SiteLabelDataEntry.AP_REQUEST_SITE_LABEL_FUNCTION;
    }
}
