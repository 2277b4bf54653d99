/*
 * Stores and reads an EncPhoneBean as JSON through an EncPhoneNumberCacher. getInstance builds a
 * new saver, with its own new cacher, on every call. Callers therefore share no state except the
 * stored cache entry itself.
 */
package com.autonavi.cmccmap.cache.util;

import android.util.Log;

import com.autonavi.cmccmap.cache.EncPhoneNumberCacher;
import com.autonavi.cmccmap.cache.bean.EncPhoneBean;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.IOException;

public class EncPhoneNumberSaver {
    EncPhoneNumberCacher mEncCacher;

    private EncPhoneNumberSaver() { mEncCacher = EncPhoneNumberCacher.newInstance(); }

    public static final EncPhoneNumberSaver getInstance() { return new EncPhoneNumberSaver(); }

    public void save(String phoneNumber, String encPhone) {
        save(new EncPhoneBean(phoneNumber, encPhone));
    }

    public void save(EncPhoneBean bean) {
        if (null != bean) {
            ObjectMapper mapper = new ObjectMapper();
            // If Jackson fails, json stays empty and that empty string is still saved, replacing
            // any earlier value; get then returns null for it.
            String json = "";
            try {
                json = mapper.writeValueAsString(bean);
            } catch (JsonProcessingException e) {
                printLog(e.toString());
            }
            mEncCacher.saveCache(json);
        }
    }

    public EncPhoneBean get() {
        String json = mEncCacher.getCache();
        // Blank JSON and unparsable JSON both give null; parse errors are logged under the
        // ENCPHONE tag.
        if (!StringUtils.isBlank(json)) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                return mapper.readValue(json, EncPhoneBean.class);
            } catch (IOException e) {
                printLog(e.toString());
                return null;
            }
        }

        return null;
    }

    private void printLog(String str) { Log.d("ENCPHONE", str); }
}
