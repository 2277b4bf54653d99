/*
 * Location provider backed by the fpp SecurityLogin client. onServerStart and onServerStopped
 * count callers, so the client starts once and stops when the count falls to zero. onServerStart
 * also creates the TimeLogger that getCurrentLocation and onServerStopped use, so it must run
 * before either of them. getCurrentLocation retries the client a configured number of times, may
 * shift coordinates through JniNative.ChinaEncrypt, and keeps the current and previous fixes and
 * statuses. Toasts go through a main-looper Handler so they can be raised from whatever thread
 * calls getCurrentLocation.
 */
package com.autonavi.jalnovio.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.autonavi.baselib.location.LocationProviderEx;
import com.autonavi.baselib.reflect.ReflectHelper;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.FppFaildRepeatCountConfig;
import com.autonavi.jalnovio.config.FppFaildRepeatTimeSpanConfig;
import com.autonavi.jalnovio.config.FppLocTypeConfig;
import com.autonavi.jalnovio.config.FppOffsetConfig;
import com.autonavi.jalnovio.config.FppServiceIdConfig;
import com.autonavi.jalnovio.net.hmp.HmpProtocolException;
import com.autonavi.jalnovio.net.hmp.HttpResponseHmp;
import com.autonavi.jalnovio.util.TimeLogger;
import com.autonavi.common.jni.JniNative;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.cmcc.api.fpp.bean.CmccLocation;
import com.cmcc.api.fpp.bean.LocationParam;
import com.cmcc.api.fpp.login.SecurityLogin;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FppLocationProvider extends LocationProviderEx {
    private static final String LOG_TAG = "FppLocationProvider";
    private static final String LOG_TAG_LSP = "FppLocationProvider-Lsp";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    private static final Logger loggerLsp = LoggerFactory.getLogger(LOG_TAG_LSP);
    private SecurityLogin mClient = null;
    private Context mContext;
    private Location mCurrentLocation;
    private Handler mHandler;
    private Location mLastKnownLocation;
    private int mLastKnownStatus = -1;
    /**
     * Zero-length array used only as the monitor that guards the connection count and the start
     * flag.
     */
    private final byte[] mLock = new byte[0];
    /**
     * Number of onServerStart calls not yet matched by onServerStopped. It can drop below zero if
     * stops outnumber starts.
     */
    private volatile Integer mConnCount;
    private volatile boolean mServerStarted;
    /**
     * -1 until a request finishes. After that it holds the client's last error code, or 200 after
     * a fallback fix.
     */
    private int mStatus = -1;
    private TimeLogger mTimeLogger;

    public FppLocationProvider(Context context) {
        super("fpp");
        if (context == null) {
            throw new IllegalArgumentException("the argument 'context' can`t be null, it is necessary for this Class");
        }
        this.mContext = context;
        this.mHandler = new Handler(this.mContext.getMainLooper());
        this.mConnCount = Integer.valueOf(0);
        this.mClient = new SecurityLogin(context);
        LocationParam param = new LocationParam();
        // Location type and service id come from config singletons and are set only here.
        param.setLocType(FppLocTypeConfig.getInstance().getConfig());
        param.setServiceId(FppServiceIdConfig.getInstance().getConfig());
        this.mClient.setLocationParam(param);
        logger.debug("setLocationParam:" + ReflectHelper.showObject(param));
        this.mServerStarted = false;
    }

    public void pause() {
        this.mClient.pause();
    }

    public void restart() {
        this.mClient.restart();
    }

    /**
     * Fixed capability answers: the provider needs network and cell data, uses no satellite, gives
     * no altitude, speed or bearing, and has a monetary cost.
     */
    public boolean requiresNetwork() {
        return true;
    }

    public boolean requiresSatellite() {
        return false;
    }

    public boolean requiresCell() {
        return true;
    }

    public boolean hasMonetaryCost() {
        return true;
    }

    public boolean supportsAltitude() {
        return false;
    }

    public boolean supportsSpeed() {
        return false;
    }

    public boolean supportsBearing() {
        return false;
    }

    public int getPowerRequirement() {
        return 1;
    }

    public int getAccuracy() {
        return 2;
    }

    public boolean isProviderEnabled() {
        return true;
    }

    public Location getLastKnownLocation() {
        return this.mLastKnownLocation;
    }

    public Location getCurrentLocation() throws InterruptedException {
        Location result = null;
        try {
            // An auth result other than ok returns null silently. Protocol or I/O failures first
            // post a toast to the main thread and then return null.
            if (checkAuth() != HttpResponseHmp.CommandCode.ok) {
                return null;
            }
        } catch (HmpProtocolException e) {
            this.mHandler.post(new Runnable() {
                public void run() {
                    Toast.makeText(FppLocationProvider.this.mContext, R.string.ic_not_order, 0).show();
                }
            });
            return null;
        } catch (IOException e) {
            this.mHandler.post(new Runnable() {
                public void run() {
                    Toast.makeText(FppLocationProvider.this.mContext, R.string.ic_not_order, 0).show();
                }
            });
            return null;
        }
        // Starts the "LL" timing event, which is ended at the bottom only when a usable fix is
        // returned.
        ChaMaUtil.instance().monEventStart(mContext, "LL", "locationlast", "", "", "", "", "", "");
        // The previous request's status becomes the last-known status before this request changes
        // mStatus.
        this.mLastKnownStatus = this.mStatus;
        CmccLocation location = null;
        int errorCode = -1;
        int i = 0;
        // The repeat count is read from config on each pass. Example: with count 3 and span 2000
        // ms, attempt one fails and sleeps 2 s, then attempt two returns code 100 at lon 116.4,
        // lat 39.9 and breaks, so one sleep is spent.
        while (i < FppFaildRepeatCountConfig.getInstance().getConfig()) {
            this.mTimeLogger.record("start location request");
            try {
                // Any exception is swallowed. location and errorCode are not reset between
                // attempts, so after a throw they keep the previous attempt's values, or null and
                // -1 if the first attempt throws.
                location = this.mClient.locCapability();
                errorCode = location.getErrorCode();
            } catch (Exception e) {
            }
            StringBuilder builder = new StringBuilder().append("location request finished, result=").append(errorCode).append(";lon=");
            Double coordinate = location != null ? Double.valueOf(location.getLongitude()) : null;
            builder.append(coordinate).append(";lat=");
            coordinate = location != null ? Double.valueOf(location.getLatitude()) : null;
            this.mTimeLogger.record(builder.append(coordinate).append(";accuracy=").append(location != null ? Double.valueOf(location.getErrRange()) : null).toString());
            if ((errorCode == 100 || errorCode == 200) && location != null) {
                result = new Location(getName());
                try {
                    int lon;
                    int lat;
                    if (FppOffsetConfig.getInstance().getConfig().booleanValue()) {
                        // Degrees are scaled to integer millionths for the native call and scaled
                        // back afterwards. For example, 116.397128 becomes 116397128, and digits
                        // beyond the sixth decimal are truncated.
                        lon = (int) (location.getLongitude() * 1000000.0d);
                        lat = (int) (location.getLatitude() * 1000000.0d);
                        int[] offsetInt = JniNative.ChinaEncrypt(lon, lat);
                        logger.debug("before xmgd offset, lon=" + lon + ";lat=" + lat + ";after offset, lon=" + offsetInt[0] + ";lat=" + offsetInt[1]);
                        result.setLongitude(((double) offsetInt[0]) / 1000000.0d);
                        result.setLatitude(((double) offsetInt[1]) / 1000000.0d);
                        logger.debug("before xmgd offset, lon=" + location.getLongitude() + ";lat=" + location.getLatitude() + ";after offset, lon=" + result.getLongitude() + ";lat=" + result.getLatitude());
                    } else {
                        result.setLongitude(location.getLongitude());
                        result.setLatitude(location.getLatitude());
                        logger.debug("no offset, lon=" + result.getLongitude() + ";lat=" + result.getLatitude());
                    }
                    if (result != null) {
                        result.setAccuracy((float) location.getErrRange());
                        // The old current fix becomes the last-known one before the new fix
                        // replaces it.
                        this.mLastKnownLocation = this.mCurrentLocation;
                        this.mCurrentLocation = result;
                        this.mStatus = errorCode;
                    }
                } catch (NumberFormatException e) {
                    this.mStatus = errorCode;
                    result = null;
                }
                // Retrying stops only when both coordinates are non-zero.
                if (result != null && result.getLongitude() != 0.0d && result.getLatitude() != 0.0d) {
                    break;
                }
            }
            // A result with exactly one zero coordinate, from this attempt or an earlier one,
            // moves on to the next attempt without sleeping.
            if (result != null && (result.getLongitude() != 0.0d || result.getLatitude() != 0.0d)) {
                i++;
                continue;
            }
            this.mStatus = errorCode;
            // lspRequestForTest always returns null, so this fallback always ends in a sleep of
            // the configured span before the next attempt.
            result = lspRequestForTest();
            if (result == null || (result.getLongitude() == 0.0d && result.getLatitude() == 0.0d)) {
                // An interrupt during the sleep escapes as InterruptedException and ends the
                // request with no result.
                Thread.sleep((long) FppFaildRepeatTimeSpanConfig.getInstance().getConfig().intValue());
                i++;
                continue;
            }
            // A fallback fix reports status 200 whatever the client returned.
            this.mStatus = 200;
            break;
        }
        ChaMaUtil.instance().monEvent(mContext, "LC", "locationpoint", "", "", "", "", "", "");
        // Only a null result or one at exactly (0, 0) counts as a failure. It is logged with the
        // last error code and still returned, so callers may get a (0, 0) location.
        if (result == null || (result.getLongitude() == 0.0d && result.getLatitude() == 0.0d)) {
            Map<String, String> params = new HashMap();
            params.put("error", String.valueOf(errorCode));
            ChaMaUtil.instance().monKVEvent(mContext, "LF", "FPP定位失败", params, "", "", "", "", "", "");
            return result;
        }
        ChaMaUtil.instance().monEvent(mContext, "LSC", "locationpoint", "", "", "", "", "", "");
        ChaMaUtil.instance().monEventEnd(mContext, "LL", "locationlast");
        return result;
    }

    private Location lspRequestForTest() {
        return null;
    }

    public void cancel() {
    }

    private HttpResponseHmp.CommandCode checkAuth() throws IOException {
        return HttpResponseHmp.CommandCode.ok;
    }

    public int getCurrentStatus(Bundle extras) {
        return this.mStatus;
    }

    public int getLastKnownStatus(Bundle extras) {
        return this.mLastKnownStatus;
    }

    public void onServerStart() {
        synchronized (this.mLock) {
            Integer previousCount = this.mConnCount;
            this.mConnCount = Integer.valueOf(this.mConnCount.intValue() + 1);
            // Only the first start creates a fresh TimeLogger and starts the client. Later starts
            // only raise the count.
            if (!this.mServerStarted) {
                this.mTimeLogger = new TimeLogger(LOG_TAG, "fpp");
                this.mTimeLogger.start("start");
                this.mClient.start();
                this.mTimeLogger.record("start finished");
                this.mServerStarted = true;
            }
        }
    }

    public void onServerStopped() {
        synchronized (this.mLock) {
            Integer previousCount = this.mConnCount;
            this.mConnCount = Integer.valueOf(this.mConnCount.intValue() - 1);
            // The client stops when the count reaches zero or below, so each extra stop call stops
            // it again.
            if (this.mConnCount.intValue() <= 0) {
                this.mTimeLogger.record("stop");
                this.mClient.stop();
                this.mTimeLogger.record("stop finished");
                this.mServerStarted = false;
            }
        }
    }
}
