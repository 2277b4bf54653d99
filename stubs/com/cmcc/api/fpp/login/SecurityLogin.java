// Stand-in for the CMCC positioning SDK client (not served): there is no CMCC positioning service here, so every request answers ERROR_SERVICE_UNAVAILABLE with no position.
package com.cmcc.api.fpp.login;

import android.content.Context;

import com.cmcc.api.fpp.bean.CmccLocation;
import com.cmcc.api.fpp.bean.LocationParam;

public class SecurityLogin {
    public static final int ERROR_SERVICE_UNAVAILABLE = 500;

    private LocationParam param;
    private boolean started;
    private boolean paused;

    public SecurityLogin(Context context) {
    }

    public void setLocationParam(LocationParam param) {
        this.param = param;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void pause() {
        paused = true;
    }

    public void restart() {
        paused = false;
    }

    public CmccLocation locCapability() {
        return new CmccLocation(ERROR_SERVICE_UNAVAILABLE, 0, 0, 0);
    }
}
