// Stand-in for the CMCC positioning SDK client (not served): it reads the phone's serving cell and the Wi-Fi access points in view and asks the positioning server for their position (the setting "cmcc.fpp.server", a system property, by default this machine's http://127.0.0.1:18080/fpp/). A stopped or paused client, or no answer, gives ERROR_SERVICE_UNAVAILABLE with no position.
package com.cmcc.api.fpp.login;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.cmcc.api.fpp.bean.CmccLocation;
import com.cmcc.api.fpp.bean.LocationParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SecurityLogin {
    public static final int ERROR_SERVICE_UNAVAILABLE = 500;

    private final Context context;
    private LocationParam param;
    private boolean started;
    private boolean paused;

    public SecurityLogin(Context context) {
        this.context = context.getApplicationContext();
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
        if (!started || paused) {
            return new CmccLocation(ERROR_SERVICE_UNAVAILABLE, 0, 0, 0);
        }
        try {
            TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = phone.getNetworkOperator();
            CellLocation cell = phone.getCellLocation();
            String cellKey = "";
            if (cell instanceof GsmCellLocation && operator != null && operator.length() > 3) {
                cellKey = operator.substring(0, 3) + "," + Integer.parseInt(operator.substring(3)) + ","
                        + ((GsmCellLocation) cell).getLac() + "," + ((GsmCellLocation) cell).getCid();
            }
            StringBuilder wifi = new StringBuilder();
            List<ScanResult> scan = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getScanResults();
            for (ScanResult ap : scan == null ? new ArrayList<ScanResult>() : scan) {
                wifi.append(wifi.length() == 0 ? "" : ",").append(ap.BSSID);
            }
            String server = System.getProperty("cmcc.fpp.server", "http://127.0.0.1:18080/fpp/");
            JSONObject reply = new JSONObject(read(new URL(server + "?cell=" + URLEncoder.encode(cellKey, "UTF-8")
                    + "&wifi=" + URLEncoder.encode(wifi.toString(), "UTF-8")).openStream()));
            return new CmccLocation(reply.getInt("errorCode"), reply.optDouble("lon", 0), reply.optDouble("lat", 0),
                    reply.optDouble("radius", 0));
        } catch (IOException | JSONException | RuntimeException e) {
            return new CmccLocation(ERROR_SERVICE_UNAVAILABLE, 0, 0, 0);
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = stream.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
