package com.obnofen.api.service;

import com.obnofen.api.bean.DeviceInfo;
import com.obnofen.api.bean.NetInfo;
import com.obnofen.api.location.option.NetOption;
import com.obnofen.api.requester.factory.RequestBodyFactory;
import com.obnofen.api.requester.request.JsonHttpTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the network location service. Its address is the setting "obnofen.location.server"
 * (a system property), by default this machine's http://127.0.0.1:18080/loc/.
 */
public class LocationServcie {

    public static String getServerUrl() {
        return System.getProperty("obnofen.location.server", "http://127.0.0.1:18080/loc/");
    }

    /**
     * A location request for the networks seen, sending the device's MAC address as a parameter.
     */
    public static JsonHttpTask netLocation(NetInfo netInfo, DeviceInfo deviceInfo, NetOption option, String mac) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mac", mac);
        return new JsonHttpTask(getServerUrl() + "location",
                RequestBodyFactory.locationBody(netInfo, deviceInfo, option, params));
    }
}
