package com.cmcc.phonealert.dialreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.telephony.TelephonyManager;

import com.cmcc.phonealert.dialreport.bean.ConfigResultBean;
import com.cmcc.phonealert.dialreport.bean.NetInfo;
import com.cmcc.phonealert.dialreport.bean.SQLiteBean;
import com.cmcc.phonealert.dialreport.http.SearchStatus;
import com.cmcc.phonealert.dialreport.http.task.JsonHttpTask;
import com.cmcc.phonealert.dialreport.util.ConvertHelper;
import com.cmcc.phonealert.dialreport.util.GetConfigTask;
import com.cmcc.phonealert.dialreport.util.LocationController;
import com.cmcc.phonealert.dialreport.util.NetInfoUtil;
import com.cmcc.phonealert.dialreport.util.SDKLogger;
import com.cmcc.phonealert.dialreport.util.SQLiteBaseUtil;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拨号上报：初始化时取配置（救援号码、上报地址和令牌），开启上报后，拨出配置中的号码时采集位置、
 * 基站和 wifi 信息，先存入本地库，上报成功后删除
 */
public class DialReport {
    private static DialReport instance;

    private Context mContext;
    private boolean mReportEnabled;
    private ConfigResultBean mConfig;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private final BroadcastReceiver mDialReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDial(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
        }
    };

    private DialReport() {
    }

    public static synchronized DialReport getInstance() {
        if (instance == null) {
            instance = new DialReport();
        }
        return instance;
    }

    /**
     * 只初始化一次：监听拨号并在后台取配置
     */
    public synchronized void init(Context context) {
        if (mContext != null) {
            return;
        }
        mContext = context.getApplicationContext();
        mContext.registerReceiver(mDialReceiver, new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL));
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SearchStatus status = new SearchStatus();
                mConfig = (ConfigResultBean) new GetConfigTask(mContext).execute(status);
                SDKLogger.create("配置").info("config " + status.getCode() + " " + status.getMessage());
            }
        });
    }

    public void setReportEnabled(boolean enabled) {
        mReportEnabled = enabled;
    }

    void onDial(final String number) {
        final ConfigResultBean config = mConfig;
        if (!mReportEnabled || config == null || number == null || !config.getValues().contains(number)) {
            return;
        }
        new LocationController().start(mContext, new LocationController.LocationControllerListener() {
            @Override
            public void onLocationResult(final int type, final Location loc) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        report(config, number, type, loc);
                    }
                });
            }
        });
    }

    private void report(ConfigResultBean config, String number, int type, Location loc) {
        NetInfo netInfo = NetInfoUtil.collectNetInfo(mContext, true);
        SQLiteBean record = new SQLiteBean().setPhone(number).setLocationType(String.valueOf(type)).setState("0")
                .setTimestamp(String.valueOf(System.currentTimeMillis()))
                .setPos(loc == null ? "" : loc.getLongitude() + "," + loc.getLatitude());
        if (!netInfo.getCellItems().isEmpty()) {
            record.setLac(String.valueOf(netInfo.getCellItems().get(0).getLac()))
                    .setCellId(String.valueOf(netInfo.getCellItems().get(0).getTimestamp()));
        }
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            record.setImei(tm.getDeviceId()).setImsi(tm.getSubscriberId());
        } catch (SecurityException e) {
            SDKLogger.create("上报").info("no phone state permission");
        }
        SQLiteBaseUtil db = SQLiteBaseUtil.getInstance(mContext);
        db.insertRecord(record.getLac(), record.getImei(), record.getImsi(), record.getPos(), record.getTimestamp(),
                record.getPhone(), record.getLocationType(), record.getState(), record.getCellId());

        Gson gson = new Gson();
        final String body;
        try {
            JSONObject json = new JSONObject(gson.toJson(record));
            json.put("token", config.getFirstValue());
            json.put("netinfo", new JSONObject(gson.toJson(netInfo)));
            body = "JSON=" + URLEncoder.encode(ConvertHelper.encryptWithDes(json.toString()), "utf-8");
        } catch (Exception e) {
            SDKLogger.create("上报").info("build report failed: " + e);
            return;
        }
        final String url = config.getSecondValue();
        SearchStatus status = new SearchStatus();
        Object sent = new JsonHttpTask(mContext) {
            @Override
            public byte[] getBody() {
                return body.getBytes();
            }

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            protected Object parseJson(JSONObject json, SearchStatus searchStatus) throws JSONException {
                return json;
            }
        }.execute(status);
        if (sent != null) {
            db.deleteByTimestamp(record.getTimestamp());
        }
        SDKLogger.create("上报").info("report " + number + " result " + status.getCode());
    }
}
