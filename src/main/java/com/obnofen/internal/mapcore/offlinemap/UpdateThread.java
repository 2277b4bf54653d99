package com.obnofen.internal.mapcore.offlinemap;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obnofen.internal.driver.base.HttpTool;
import com.obnofen.internal.mapcore.MapJni;

/**
 * Brings the engine's offline city list up to date, and checks the service version the file
 * URL service reports against the one this SDK speaks.
 */
public class UpdateThread {
    public static final String TAG = UpdateThread.class.getName();
    /** The service version this SDK speaks, as "major.minor". */
    public static final String SERVICE_NUMBER = "1.0";

    private final Handler mHandler;
    private final String mName;

    /**
     * @param handler told, when given, the progress reached once a list is stored (message what)
     * @param name    the item the update was asked for, passed along as "name"
     */
    public UpdateThread(Handler handler, String name) {
        mHandler = handler;
        mName = name;
    }

    /**
     * Fetches the city list from listUrl and hands it to the engine, which keeps the states and
     * progress of items it already knew. offlineUrl, the file URL service, is only logged.
     * @return whether a list was stored
     */
    public boolean updateCityList(String offlineUrl, String listUrl, int progress) {
        byte[] data = HttpTool.GetMapData(listUrl, false);
        Log.i(TAG, "citylist from " + listUrl + " (files: " + offlineUrl + "): " + (data == null ? -1 : data.length));
        if (data == null || data.length == 0 || !MapJni.updateCityList(data)) {
            return false;
        }
        if (mHandler != null) {
            Message message = Message.obtain(mHandler, progress);
            message.getData().putString("name", mName);
            mHandler.sendMessage(message);
        }
        return true;
    }

    /**
     * A service of another major version needs a newer app; another minor version means the data
     * should be updated.
     */
    public static void checkVersion(String serviceVersion, String sdkVersion) {
        String serviceMajor = serviceVersion.split("\\.")[0];
        String sdkMajor = sdkVersion.split("\\.")[0];
        if (!serviceMajor.equals(sdkMajor)) {
            DownloadInstance.VERSION_STATE_2 = DownloadInstance.VERSION_STATE.UPDATE_APP;
        } else if (!serviceVersion.equals(sdkVersion)) {
            DownloadInstance.VERSION_STATE_2 = DownloadInstance.VERSION_STATE.OK_UPDATE;
        } else {
            DownloadInstance.VERSION_STATE_2 = DownloadInstance.VERSION_STATE.OK_DOWNLOAD;
        }
    }
}
