package com.autonavi.jalnovio.net.ap.builder.commen;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.jalnovio.net.ap.requester.commen.GetShortURLRequester;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class GetShortURLRequesterBuilder extends
        BaseApRequesterBuilder<GetShortURLRequester> {

    /**
     * mData starts as an empty string, so build() without setData never passes null.
     */
    String mData = "";

    public GetShortURLRequesterBuilder(Context context) {
        super(context);
    }

    public GetShortURLRequesterBuilder setData(String data) {
        mData = data;
        return this;
    }

    /**
     * A new ObjectMapper is made on each call. If serialization fails, the
     * JsonProcessingException, an IOException, goes to the caller and mData keeps its previous value.
     */
    public GetShortURLRequesterBuilder setDataForJson(Object data) throws JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();
        setData(mapper.writeValueAsString(data));

        return this;
    }

    @Override
    public GetShortURLRequester build() {
        return new GetShortURLRequester(mContext, mData);
    }

}
